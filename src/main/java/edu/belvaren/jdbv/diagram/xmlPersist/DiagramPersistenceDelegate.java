/*
 * Encodes a Diagram as a constructor call on its schema, followed by setter statements for its
 * filename, graph data and auto-arrange mode, so a decoded diagram gets them back. The schema
 * argument is written by SchemaPersistenceDelegate, which JDBVXMLEncoder registers.
 */
package edu.belvaren.jdbv.diagram.xmlPersist;

import edu.belvaren.jdbv.diagram.Diagram;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

public class DiagramPersistenceDelegate extends PersistenceDelegate {


	/* (non-Javadoc)
	 * @see java.beans.PersistenceDelegate#instantiate(java.lang.Object, java.beans.Encoder)
	 */
	protected Expression instantiate(Object oldInstance, Encoder out) {
		// Unlike initialize, this method has no class check, so a non-Diagram fails here with
		// ClassCastException.
		Diagram diagram = (Diagram) oldInstance;
		Object[] args = { diagram.getSchema() };
		return new Expression(diagram, Diagram.class, "new", args);
	}

	/* (non-Javadoc)
	 * @see java.beans.PersistenceDelegate#initialize(java.lang.Class, java.lang.Object, java.lang.Object, java.beans.Encoder)
	 */
	protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
		// Writes the state of the superclass first, through that class's delegate, before the
		// diagram's own setters. The class check comes after this, so those statements are already
		// written when a wrong type throws.
		super.initialize(type, oldInstance, newInstance, out);
		if(oldInstance.getClass() != Diagram.class)
			throw new IllegalArgumentException("Expected a Diagram as oldInstance!");

		Diagram diagram = (Diagram) oldInstance;
		
		// Statements target oldInstance, and the encoder maps it onto the instance it creates.
		// They are replayed in this order: filename, graph data, auto-arrange mode.
		Object[] args = { diagram.getFilename() };
		out.writeStatement(new Statement(oldInstance, "setFilename", args));
		
		args = new Object[] { diagram.getGraphData() };
		out.writeStatement(new Statement(oldInstance, "setGraphData", args));
		
		args = new Object[] { diagram.getAutoArrangeMode() };
		out.writeStatement(new Statement(oldInstance, "setAutoArrangeMode", args));
	}

}
