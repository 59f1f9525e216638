/*
 * Rebuilds a JGraph with its no-argument constructor. It then writes setter statements for six
 * properties: name, anti-aliasing, grid enabled, grid visible, moveable and sizeable.
 */
package edu.belvaren.jdbv.diagram.xmlPersist;

import org.jgraph.JGraph;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

public class JGraphPersistenceDelegate extends PersistenceDelegate {


	/* (non-Javadoc)
	 * @see java.beans.PersistenceDelegate#instantiate(java.lang.Object, java.beans.Encoder)
	 */
	protected Expression instantiate(Object oldInstance, Encoder encoder) {
		Object[] args = new Object[0];
		
		// The target is always JGraph.class, whatever the runtime class of oldInstance.
		return new Expression(oldInstance, JGraph.class, "new", args);
	}
	
	protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
		super.initialize(type, oldInstance, newInstance, out);
		// Uses instanceof, unlike the exact class checks in the other delegates, so subclasses are
		// accepted here.
		if(!(oldInstance instanceof JGraph))
			throw new IllegalArgumentException("Expected a JGraph as oldInstance!");
		
		JGraph jGraph = (JGraph) oldInstance;
		Object[] args;

		// Write statements for essential JGraph properties
		args = new Object[] { jGraph.getName() };
		// Each setter is written with the value read from the old graph. The boolean getters below
		// are autoboxed into the argument arrays.
		out.writeStatement(new Statement(oldInstance, "setName", args));

		args = new Object[] { jGraph.isAntiAliased() };
		out.writeStatement(new Statement(oldInstance, "setAntiAliased", args));
		
		args = new Object[] { jGraph.isGridEnabled() };
		out.writeStatement(new Statement(oldInstance, "setGridEnabled", args));
		
		args = new Object[] { jGraph.isGridVisible() };
		out.writeStatement(new Statement(oldInstance, "setGridVisible", args));
		
		args = new Object[] { jGraph.isMoveable() };
		out.writeStatement(new Statement(oldInstance, "setMoveable", args));
		
		args = new Object[] { jGraph.isSizeable() };
		out.writeStatement(new Statement(oldInstance, "setSizeable", args));
	}

}
