/*
 * Encodes a Schema as a constructor call on its name, then one addTable statement per table. Only
 * after all the tables does it write one addConnection statement for each connection gathered from
 * the tables' starting connections. Because of this order, a decoder adds both tables of a
 * connection before the connection itself.
 */
package edu.belvaren.jdbv.diagram.xmlPersist;

import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SchemaPersistenceDelegate extends PersistenceDelegate {
	
	/* (non-Javadoc)
	 * @see java.beans.PersistenceDelegate#instantiate(java.lang.Object, java.beans.Encoder)
	 */
	protected Expression instantiate(Object oldInstance, Encoder encoder) {
		if(oldInstance.getClass() != Schema.class)
			throw new IllegalArgumentException("Expected a Schema as oldInstance!");

		Schema schema = (Schema) oldInstance;
		Object[] args = { schema.getName() };

		return new Expression(schema, Schema.class, "new", args);
	}

	/* (non-Javadoc)
	 * @see java.beans.PersistenceDelegate#initialize(java.lang.Class, java.lang.Object, java.lang.Object, java.beans.Encoder)
	 */
	protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
		super.initialize(type, oldInstance, newInstance, out);
		
		// No class check here; instantiate has already rejected any object that is not a Schema.
		Schema schema = (Schema) oldInstance;
		// Holds connections until every table has been written; the initial capacity of 10 is only
		// a starting size.
		List connList = new ArrayList(10);

		// Write statements for all the tables
		Table[] tabs = schema.getTables();
		for(int i = 0; i < tabs.length; i++) {
			Object[] args = { tabs[i] };
			out.writeStatement(new Statement(oldInstance, "addTable", args));
			// Only each table's starting connections are gathered, not its ending ones.
			connList.addAll(Arrays.asList(tabs[i].getStartingConnections()));
		}
		
		// Write statements for all the connections
		Iterator it = connList.iterator();
		// Example: tables A and B with one connection from A give addTable(A), addTable(B), then
		// addConnection for that connection.
		while(it.hasNext()) {
			Object[] args = { it.next() };
			out.writeStatement(new Statement(oldInstance, "addConnection", args));
		}
	}

}
