/*
 * Encodes a Connection as a call to linkTables on the Connection class instead of a constructor
 * call. Both tables and both column lists are passed, and each of them is written by its own
 * delegate.
 */
package edu.belvaren.jdbv.diagram.xmlPersist;

import edu.belvaren.jdbv.schema.Connection;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

public class ConnectionPersistenceDelegate extends PersistenceDelegate {


	/* (non-Javadoc)
	 * @see java.beans.PersistenceDelegate#instantiate(java.lang.Object, java.beans.Encoder)
	 */
	protected Expression instantiate(Object oldInstance, Encoder encoder) {
		if(oldInstance.getClass() != Connection.class)
			throw new IllegalArgumentException("Expected a Connection as oldInstance!");

		Connection conn = (Connection) oldInstance;
		Object[] args = {
				conn.getIndependantTable(),
				conn.getDependantTable(),
				conn.getIndependantColumns(),
				conn.getDependantColumns()
		};
		// The argument order must match linkTables' parameters: the independent table, the
		// dependent table, then the two column lists in that same order.
		return new Expression(conn, Connection.class, "linkTables", args);
	}

}
