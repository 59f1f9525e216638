/*
 * Backs a check-box list of every connection that touches the selected table; a box is checked
 * when both ends of the connection are shown in the diagram. Checking a box adds the far table
 * through the add-table action and records an undo edit. Unchecking selects the far table's cell
 * and fires the remove-table action. Until setTableCellAndDiagram supplies a cell, the list is
 * empty and checking does nothing.
 */
package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.AddTableAction;
import edu.belvaren.jdbv.JDBV;
import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.diagram.TableGraphCell;
import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Table;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;

import net.allano.ui.AbstractCheckBoxListModel;

public class ConnectionListModel extends AbstractCheckBoxListModel {
	
	private TableGraphCell tableCell = null;
	/**
	 * Holds the selected table's starting connections first, then its ending ones. It is rebuilt
	 * on every setTableCellAndDiagram call.
	 */
	private Connection[] connections = null;
	private Diagram diagram = null;
	
	
	public ConnectionListModel() {
		super();
	}

	/**
	 * With no cell this returns null; otherwise index must lie in 0..getSize()-1.
	 */
	public Object getElementAt(int index) {
		if(tableCell != null)
			return connections[index];
		else
			return null;
	}

	public int getSize() {
		if(tableCell != null)
			return connections.length;
		else
			return 0;
	}

	public boolean isElementChecked(int index) {
		if( (tableCell == null) || (diagram == null))
			return false;
		
		Connection conn = connections[index];
		Table indT = conn.getIndependantTable();
		Table depT = conn.getDependantTable();
		// A connection counts as shown only when both of its tables are in the diagram, including
		// the selected one.
		if(!diagram.containsTable(indT) || !diagram.containsTable(depT))
			return false;
		else
			return true;
	}

	public void setElementChecked(int index, boolean checked) {
		if(tableCell != null) {
			// Get the other end of the connection
			Connection conn = connections[index];
			Table t = conn.getIndependantTable();
			// Identity comparison picks the end that is not the selected table. For a connection
			// from the table to itself, t ends up as the selected table.
			if(t == getTable())
				t = conn.getDependantTable(); // Look at the other end
			
			if(checked) {
				AddTableAction addAction = JDBV.getInstance().ADD_TABLE_ACTION;
				// The table is added first, then an undo edit for that same addition is posted.
				addAction.addTable(diagram, t);
				
				JDBV.getInstance().undoableEditHappened(new UndoableEditEvent(
						this, addAction.new UndoAddTable(diagram, t)));		
			} else {
				// The remove action receives no table, so the far table's cell is selected first
				// to give it something to act on.
				diagram.setSelectionCell( diagram.getCellForTable(t) );

				ActionEvent ae = new ActionEvent(this, 0, "Remove Table");
				Action action = JDBV.getInstance().REMOVE_TABLE_ACTION;
				action.actionPerformed(ae);
			}
		}
	}
	
	public int getCheckedElementsCount() {
		if(tableCell == null) return 0;

		int count = 0;
		// Re-tests every row, so the count reflects the diagram's current contents.
		for(int i = getSize()-1; i >= 0; i--) {
			if(isElementChecked(i)) {
				count++;
			}
		}
		return count;
	}

	public void setTableCellAndDiagram(TableGraphCell tableCell, Diagram diagram) {
		// Signal deletion of all elements
		if (getSize() > 0) fireIntervalRemoved(this, 0, getSize()-1);

		this.tableCell = tableCell;
		this.diagram = diagram;
		// With a null cell, the old connections array is kept but getSize returns 0, so it is
		// never read.
		if(tableCell != null) {
			Table table = tableCell.getTable();
			Connection[] startConns = table.getStartingConnections();
			Connection[] endConns = table.getEndingConnections();
			// Combine starting and ending connections into one array
			int numConnections = startConns.length + endConns.length;
			connections = new Connection[numConnections];
			System.arraycopy(startConns, 0, connections, 0, startConns.length);
			System.arraycopy(endConns, 0, connections, startConns.length, endConns.length);
		}
		
		if (getSize() > 0) fireIntervalAdded(this, 0, getSize()-1);
	}

	/**
	 * Returns null when no cell is set.
	 */
	public Table getTable() {
		if(tableCell != null)
			return tableCell.getTable();
		else
			return null;
	}

}
