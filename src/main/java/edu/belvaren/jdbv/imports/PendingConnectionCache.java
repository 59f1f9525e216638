package edu.belvaren.jdbv.imports;

import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * Table names are currently case-sensitive.
 *
 **/
public class PendingConnectionCache
{
	/**
	 * Each PendingConnection is both the key and the value, so a probe built from just the two
	 * table names can find it.
	 */
	Map pendConnMap = new HashMap(53);


	/**
	 *
	 * To enable hashing, make sure the case of your table and
	 * column names are consistent.
	 */
	public void addConnection(String pkTable, String pkCol,
														String fkTable, String fkCol)
	{
		// get existing PendingConnection or create a new one
		PendingConnection pendConn = getPendingConnection(pkTable, fkTable);
		if (pendConn == null) {
			// The first column pair for a table pair creates the entry.
			pendConn = new PendingConnection(pkTable, fkTable);
			pendConnMap.put(pendConn, pendConn);
		}

		// add columns if they haven't already been added
		if ( !pendConn.containsPKColumn(pkCol) ) {
			pendConn.addColumns(pkCol, fkCol);
		}
	}


	public PendingConnection getPendingConnection(String pkTable, String fkTable)
	{
		// This is a throwaway probe. Only its table names matter for the lookup.
		PendingConnection searchConn = new PendingConnection(pkTable, fkTable);
		return (PendingConnection)pendConnMap.get(searchConn);
	}


	public void addConnection(PendingConnection pendConn)
	{
		pendConnMap.put(pendConn, pendConn);
	}


	/**
	 * Attempts to make a the connections using the supplied schema and
	 * the information in the PendingConnection objects stored in the
	 * cache.
	 *
	 */
	public void createAllConnections(Schema schema)
	{
		// Names are resolved only here, once the schema holds all the tables. Until then
		// connections are held as strings.
		Iterator it = pendConnMap.keySet().iterator();

		while (it.hasNext()) {
			PendingConnection conn = (PendingConnection)it.next();
			
			Table pkTable = schema.getTable(conn.getPKTable());
			Table fkTable = schema.getTable(conn.getFKTable());

			Column[] pkCols = getColumns(conn.getPKCols(), pkTable);
			Column[] fkCols = getColumns(conn.getFKCols(), fkTable);

			Connection.linkTables(pkTable, fkTable, pkCols, fkCols);
		}
	}


	private static Column[] getColumns(String[] colNames, Table table)
	{
		Column[] cols = new Column[colNames.length];

		// The columns keep the same order as the names, so the key and foreign-key columns stay
		// paired by index.
		for (int i = colNames.length - 1; i >= 0; i--) {
			cols[i] = table.getColumn(colNames[i]);
		}

		return cols;
	}

}
