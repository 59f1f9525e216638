package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.JDBV;
import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.diagram.TableGraphCell;
import edu.belvaren.jdbv.schema.Column;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;

import net.allano.ui.AbstractCheckBoxListModel;

/**
 * Check-box list of one table cell's columns. A checked box means that column is visible in the
 * cell.
 */
public class ColumnListModel extends AbstractCheckBoxListModel {
	
	/**
	 * columns is only replaced when a non-null cell is set. While tableCell is null, every query
	 * answers empty, false or 0 instead of reading columns.
	 */
	private TableGraphCell tableCell = null;
	private Column[] columns = null;
	
	public ColumnListModel() {
		super();
	}
	
	public Object getElementAt(int index) {
		if(tableCell != null)
			return columns[index];
		else
			return null;
	}

	public int getSize() {
		if(tableCell != null)
			return columns.length;
		else
			return 0;
	}
	
	public boolean isElementChecked(int index) {
		if(tableCell == null)
			return false;
		
		return tableCell.isColumnVisible(columns[index]);
	}
	
	/**
	 * index is looked up in the given cell's own columns, so an undo still reaches the right
	 * column after another table was selected. With a null cell, only the repaint happens.
	 */
	public void setColumnVisible(TableGraphCell tableCell, int index, boolean checked) {
		if(tableCell != null) {
			tableCell.setColumnVisible(tableCell.getTable().getColumns()[index], checked);
			// The drawn table and its connection lines follow the visible columns at once.
			Diagram diagram = JDBV.getInstance().getCurrentDiagram();
			diagram.getGraphLayoutCache().update(diagram.getGraphLayoutCache().getAllViews());
			diagram.refresh();
		}
		
		JDBV.getInstance().MAIN_WINDOW.repaint();
	}
	
	public void setElementChecked(int index, boolean checked) {
		// Skip out if we are updating the list
		if(index == -1) return;
		
		setColumnVisible(tableCell, index, checked);
		
		// The edit is recorded after the change is applied, so the undo entry starts from the new
		// visibility.
		JDBV.getInstance().undoableEditHappened(
				new UndoableEditEvent(this, new UndoSetColumnVisible(tableCell, index, checked)));
	}
	
	public int getCheckedElementsCount() {
		if(tableCell == null) return 0;

		return tableCell.getNumVisibleColumns();
	}

	public void setTableCell(TableGraphCell tableCell) {
		// Rows are removed using the old size before the cell is swapped, then added with the new
		// size. For example, 5 columns to 3 fires removed 0..4, then added 0..2.
		if (getSize() > 0) fireIntervalRemoved(this, 0, getSize()-1);
		
		this.tableCell = tableCell;
		if(tableCell != null)
			columns = tableCell.getTable().getColumns();
		
		if (getSize() > 0) fireIntervalAdded(this, 0, getSize()-1);
	}
	

	/**
	 * Undo record for one visibility toggle. It keeps the cell, index and flag, plus the column
	 * name for the menu label.
	 */
	private class UndoSetColumnVisible extends AbstractUndoableEdit {
		
		TableGraphCell modifiedCell;
		int index;
		boolean checked;
		String columnName;
		
		public UndoSetColumnVisible(TableGraphCell tableCell, int index, boolean checked) {
			super();
			modifiedCell = tableCell;
			this.index = index;
			this.checked = checked;
			// The name is captured at creation, so the label does not depend on which cell the
			// model shows later.
			columnName = ColumnListModel.this.columns[index].getName();
		}

		public String getPresentationName() {
			if(checked)
				return "Show column: " + columnName;
			else
				return "Hide column: " + columnName;
		}

		public void redo() {
			super.redo();
			ColumnListModel.this.setColumnVisible(modifiedCell, index, checked);
		}

		public void undo() {
			super.undo();
			// Undo applies the opposite of checked; redo reapplies checked.
			ColumnListModel.this.setColumnVisible(modifiedCell, index, !checked);
		}
		
	}

}
