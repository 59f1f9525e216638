package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Table;

/**
 * Shows the name of the table at the other end of a connection; the model tells which end is the
 * table being shown.
 *
 **/
public class ConnectionListRenderer extends TableListRenderer
{
	private ConnectionListModel model;


	public ConnectionListRenderer(ConnectionListModel model)
		{
			this.model = model;
		}


	protected String getText(Object value)
		{
			Connection conn = (Connection) value;
			Table t = conn.getIndependantTable();
			if (t == model.getTable())
				t = conn.getDependantTable();
			return t.getName();
		}
}
