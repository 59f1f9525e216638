/*
 * Has the XML encoder rebuild each Column through its three-argument constructor, passing the
 * column's name, type and key flag in that order.
 */
package edu.belvaren.jdbv.diagram.xmlPersist;

import edu.belvaren.jdbv.schema.Column;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

public class ColumnPersistenceDelegate extends PersistenceDelegate {


	/* (non-Javadoc)
	 * @see java.beans.PersistenceDelegate#instantiate(java.lang.Object, java.beans.Encoder)
	 */
	protected Expression instantiate(Object oldInstance, Encoder encoder) {
		// This is an exact class match, so a subclass of Column is rejected with
		// IllegalArgumentException.
		if(oldInstance.getClass() != Column.class)
			throw new IllegalArgumentException("Expected a Column as oldInstance!");

		Column col = (Column) oldInstance;
		Object[] args = {
				col.getName(),
				col.getType(),
				new Boolean(col.isKey())
		};
		return new Expression(col, Column.class, "new", args);
	}

}
