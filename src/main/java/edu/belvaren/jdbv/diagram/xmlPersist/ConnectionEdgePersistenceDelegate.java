/*
 * Has the XML encoder rebuild a ConnectionEdge through its constructor, passing the edge's
 * connection. Any further properties are left to the initialize step inherited from
 * DefaultPersistenceDelegate.
 */
package edu.belvaren.jdbv.diagram.xmlPersist;

import edu.belvaren.jdbv.diagram.ConnectionEdge;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

public class ConnectionEdgePersistenceDelegate extends DefaultPersistenceDelegate {


	/* (non-Javadoc)
	 * @see java.beans.DefaultPersistenceDelegate#instantiate(java.lang.Object, java.beans.Encoder)
	 */
	protected Expression instantiate(Object oldInstance, Encoder encoder) {
		// This is an exact class match, so a subclass instance is refused with
		// IllegalArgumentException.
		if(oldInstance.getClass() != ConnectionEdge.class)
			throw new IllegalArgumentException("Expected a ConnectionEdge as oldInstance!");

		ConnectionEdge conn = (ConnectionEdge) oldInstance;
		Object[] args = { conn.getConnection() };

		return new Expression(conn, ConnectionEdge.class, "new", args);
	}
}
