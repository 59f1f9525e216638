/*
 * Backs the table checkbox list: its rows are the tables of the current schema, and a row is
 * checked when the current diagram contains that table. Setting a diagram also switches to that
 * diagram's schema. Ticking a box doesn't change the model directly; it fires the application's
 * add-table or remove-table action instead.
 */
package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.JDBV;
import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import net.allano.ui.AbstractCheckBoxListModel;

/**
 * Model for a table list where each row represents a table of a
 * Schema and the checkbox indicates if the table is present in a
 * Diagram.
 *
 **/
public class TableListModel extends AbstractCheckBoxListModel
{
	private Schema schema = null;
	private Diagram diagram = null;
	/**
	 * Filled from schema.getTables() and read only while schema is non-null.
	 */
	private Table[] tables = null;

	public Object getElementAt(int index)
		{
			if (schema != null) {
				return tables[index];
			} else {
				return null;
			}
		}


	public int getSize()
		{
			if (schema != null) {
				return tables.length;
			} else {
				return 0;
			}
		}


	public boolean isElementChecked(int index)
		{
			if ( (schema != null) && (diagram != null) ) {
				Table table = tables[index];
				return diagram.containsTable(table);
			} else {
				return false;
			}
		}


	/**
	 * The index is not used; the chosen action is fired with this model as the event source.
	 */
	public void setElementChecked(final int index, boolean checked)
		{
			ActionEvent ae;
			Action a;

			if (checked) {
				ae = new ActionEvent(this, 0, "Add Table");
				a = JDBV.getInstance().ADD_TABLE_ACTION;
			} else {
				ae = new ActionEvent(this, 0, "Remove Table");
				a = JDBV.getInstance().REMOVE_TABLE_ACTION;			
			}

			a.actionPerformed(ae);
		}


	public int getCheckedElementsCount()
		{
			if (diagram == null) {
				return 0;
			} else {
				// Asks the diagram for its table count instead of scanning the rows.
				return diagram.getNumTables();
			}
		}


	public void setSchema(Schema schema)
		{
			// The old rows are reported as removed before the schema changes, while getSize still
			// counts them; for example, 5 old tables fire removal of 0..4.
			if (getSize() > 0) fireIntervalRemoved(this, 0, getSize()-1);		// remove old list

			this.schema = schema;

			if (schema != null) {
				this.tables = schema.getTables();
			}

			if (getSize() > 0) fireIntervalAdded(this, 0, getSize()-1);
		}


	public Schema getSchema()
		{
			return schema;
		}


	public void setDiagram(Diagram diagram)
		{
			if (diagram == null) {
				setSchema(null);
			} else {
				setSchema(diagram.getSchema());
			}
			this.diagram = diagram;

			fireContentsChanged(this, 0, getSize()-1);		// update all checkboxes
		}


	public Diagram getDiagram()
		{
			return diagram;
		}

}
