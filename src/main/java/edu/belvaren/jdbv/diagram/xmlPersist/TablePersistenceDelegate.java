/*
 * Encodes a Table as a constructor call on its name, followed by one addColumn statement per
 * column in the order getColumns returns. Each column is written by ColumnPersistenceDelegate.
 * Connections are not written here; SchemaPersistenceDelegate writes them after all the tables.
 */
package edu.belvaren.jdbv.diagram.xmlPersist;

import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Table;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

public class TablePersistenceDelegate extends PersistenceDelegate {


	/* (non-Javadoc)
	 * @see java.beans.PersistenceDelegate#instantiate(java.lang.Object, java.beans.Encoder)
	 */
	protected Expression instantiate(Object oldInstance, Encoder encoder) {
		if(oldInstance.getClass() != Table.class)
			throw new IllegalArgumentException("Expected a Table as oldInstance!");

		Table tab = (Table) oldInstance;
		Object[] args = { tab.getName() };

		return new Expression(tab, Table.class, "new", args);
	}

	/* (non-Javadoc)
	 * @see java.beans.PersistenceDelegate#initialize(java.lang.Class, java.lang.Object, java.lang.Object, java.beans.Encoder)
	 */
	protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
		// Writes any state of the superclass before the columns are added.
		super.initialize(type, oldInstance, newInstance, out);
		Table tab = (Table) oldInstance;

		// Write statements for all the columns
		Column[] cols = tab.getColumns();
		// A table with no columns produces only the constructor call.
		for(int i = 0; i < cols.length; i++) {
			Object[] args = { cols[i] };
			out.writeStatement(new Statement(oldInstance, "addColumn", args));
		}
	}

}
