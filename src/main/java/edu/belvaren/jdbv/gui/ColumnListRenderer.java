package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.schema.Column;

/**
 * Shows a column's name and type; key columns are marked with "(key)".
 *
 **/
public class ColumnListRenderer extends TableListRenderer
{
	protected String getText(Object value)
		{
			Column col = (Column) value;
			String text = col.getName() + " : " + col.getType();
			return col.isKey() ? text + " (key)" : text;
		}
}
