/*
 * Importer with no options that returns a fixed schema of two tables. importSchema builds tables
 * "indi" and "dep" with four varChar2 columns each, links them through two column pairs, prints
 * the schema to standard output and returns it. A new Schema is built on each call. The GUI panel
 * only tells the user to press Finish, and checkValidity returns null on every call.
 */
package edu.belvaren.jdbv.imports;

import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TestImportDefinition extends ImportDefinition {
	public static final String DESCRIPTION = "Imports a very simple, hardcoded schema for testing.";

	public String checkValidity() {
		return null;
	}

	public Schema importSchema()
		throws ImportException
	{
		Schema schema = new Schema("Test Schema");

		Table table = new Table("indi");
		Column column = new Column("Dr.", "varChar2", false);
		table.addColumn(column);
		column = new Column("Henry", "varChar2", false);
		table.addColumn(column);
		column = new Column("Jones", "varChar2", false);
		table.addColumn(column);
		column = new Column("Junior", "varChar2", true);
		table.addColumn(column);
		schema.addTable(table);

		table = new Table("dep");
		column = new Column("Ferris", "varChar2", true);
		table.addColumn(column);
		column = new Column("Buler's", "varChar2", false);
		table.addColumn(column);
		column = new Column("Day", "varChar2", false);
		table.addColumn(column);
		column = new Column("Off", "varChar2", true);
		table.addColumn(column);
		schema.addTable(table);

		// Columns pair by position: indi.junior with dep.ferris and indi.jones with dep.buler's.
		// The names are looked up in lower case, although the columns were added with capitals.
		Connection.linkTables( schema.getTable("indi"), schema.getTable("dep"),
													 new Column[] { schema.getTable("indi").getColumn("junior"), schema.getTable("indi").getColumn("jones") },
													 new Column[] { schema.getTable("dep").getColumn("ferris"), schema.getTable("dep").getColumn("buler's") } );

		// The printed text comes from Schema.toString.
		System.out.println("TestImportDefinition creating test schema:");
		System.out.println(schema);

		return schema;
	}
	
	public JPanel getGuiPanel() {
		JPanel returnPanel = new JPanel( new BorderLayout() );
		
		returnPanel.add( new JLabel("No options to set."), BorderLayout.NORTH );
		returnPanel.add( new JLabel("Please press Finish."), BorderLayout.SOUTH );
		
		return returnPanel;
	}

	public String getName() {
		return "Test Schema";
	}

	public String getDescription() {
		return DESCRIPTION;
	}

}
