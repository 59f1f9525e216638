/*
 * Has the XML encoder rebuild a TableGraphCell by passing its table to the constructor. Any other
 * properties are left to the initialize step inherited from DefaultPersistenceDelegate.
 */
package edu.belvaren.jdbv.diagram.xmlPersist;

import edu.belvaren.jdbv.diagram.TableGraphCell;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

public class TableCellPersistenceDelegate extends DefaultPersistenceDelegate {


	/* (non-Javadoc)
	 * @see java.beans.DefaultPersistenceDelegate#instantiate(java.lang.Object, java.beans.Encoder)
	 */
	protected Expression instantiate(Object oldInstance, Encoder encoder) {
		// This is an exact class match, so a subclass instance is refused with
		// IllegalArgumentException.
		if(oldInstance.getClass() != TableGraphCell.class)
			throw new IllegalArgumentException("Expected a TableGraphCell as oldInstance!");

		TableGraphCell tableCell = (TableGraphCell) oldInstance;
		Object[] args = { tableCell.getTable() };

		return new Expression(tableCell, TableGraphCell.class, "new", args);
	}

}
