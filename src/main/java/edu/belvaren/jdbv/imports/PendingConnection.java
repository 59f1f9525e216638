/*
 * Collects, by table name, the column pairs of one primary-key to foreign-key link, so that the
 * link can be built after the tables exist. Identity rests only on the two table names, so a fresh
 * instance with the same names finds an existing one in a hash map, and columns can be added to it
 * afterwards.
 */
package edu.belvaren.jdbv.imports;

/**
 * Keeps track of the information needed to create a Connection once
 * tables have been created.
 *
 **/
public class PendingConnection
{
	private String pkTable;
	private String[] pkCols;
	private String fkTable;
	private String[] fkCols;
	/**
	 * Precomputed from "pk-fk"; for example, tables A and B hash the string "A-B". It agrees with
	 * equals, which also compares only the two table names.
	 */
	private int hashCode;


	public PendingConnection(String pkTable, String fkTable)
	{
		this.pkTable = pkTable;
		this.fkTable = fkTable;
		this.pkCols = new String[0];
		this.fkCols = new String[0];

		String hashString = pkTable + "-" + fkTable;
		hashCode = hashString.hashCode();
	}


	public void addColumns(String pkCol, String fkCol)
	{
		// Both arrays grow together, so pkCols[i] stays paired with fkCols[i].
		pkCols = addStringToArray(pkCol, pkCols);
		fkCols = addStringToArray(fkCol, fkCols);
	} 


	public boolean containsPKColumn(String pkCol)
	{
		for (int i = pkCols.length - 1; i >= 0; i--) {
			if (pkCol.equals(pkCols[i])) {
				return true;
			}
		}
		return false;
	}


	private static String[] addStringToArray(String addition,
																					 String[] oldArray)
	{
		String[] newArray = new String[oldArray.length + 1];
		System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
		newArray[oldArray.length] = addition;

		return newArray;
	}


	public boolean equals(Object o)
	{
		if (o instanceof PendingConnection) {
			PendingConnection oConn = (PendingConnection)o;
			if ( pkTable.equals(oConn.pkTable) &&
					 fkTable.equals(oConn.fkTable) ) {
				return true;
			} else {
				return false;
			}
		}
		else {
			return false;
		}
	}


	public int hashCode()
	{
		return hashCode;
	}


	public String getPKTable()
	{
		return pkTable;
	}

	public String[] getPKCols()
	{
		return pkCols;
	}

	public String getFKTable()
	{
		return fkTable;
	}

	public String[] getFKCols()
	{
		return fkCols;
	}

}
