package edu.belvaren.jdbv.imports.sql;

import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Schema;

import java.util.Iterator;

import org.apache.torque.engine.database.model.Column;
import org.apache.torque.engine.database.model.ForeignKey;
import org.apache.torque.engine.database.model.Table;

/**
 *  Helper class responsible for taking the tables created by the Torque database
 *  generator and converting them to their equivalent DBviz objects.  For example, 
 *  Torque's Tables become DBviz Tables, Torque's columns become DBviz columns etc.
 *
 **/

public class TorqueToDbviz {

    private Table [] tablesArray;
    private Schema sqlSchema;

    /**
     * The resulting schema is always named "sqlSchema", whatever the source file is.
     */
    public TorqueToDbviz(Table[] tablesArray) {
	this.tablesArray = tablesArray;
	sqlSchema = new Schema("sqlSchema");
    }

    /** Method responsible for transferring the Torque tables in the TableArray to DBviz versions **/
    
    public void convertTables() {
	// Must run before the column and key steps, which look tables up by name in sqlSchema.
	for (int i = 0; i < tablesArray.length; i++) {
	    Table currTable = tablesArray[i]; //current table in TableArray
	    edu.belvaren.jdbv.schema.Table schemaTable = new edu.belvaren.jdbv.schema.Table(currTable.getName());
	    sqlSchema.addTable(schemaTable);
	}
    }

    public void convertColumns() {
	for (int i = 0; i < tablesArray.length; i++) {
	    Table currTable = tablesArray[i];
	    Column [] columnsArray = currTable.getColumns();
	    for (int j = 0; j < columnsArray.length; j++) {
		StringBuffer dataType = new StringBuffer();
		// The Torque type name followed by whatever printSize gives for the column's size.
		dataType.append(columnsArray[j].getType().toString()).
		    append(columnsArray[j].printSize());
		
		edu.belvaren.jdbv.schema.Column schemaCol = new edu.belvaren.jdbv.schema.
		    Column(columnsArray[j].getName(), dataType.toString()
			   , columnsArray[j].isPrimaryKey());
		sqlSchema.getTable(currTable.getName()).addColumn(schemaCol);
	    }
	}
    }
	
    public void convertForeignKeys() {
	for (int i = 0; i < tablesArray.length; i++) {
	    Table currTable = tablesArray[i];
	    //find foreign keys
	    ForeignKey [] fkArray = currTable.getForeignKeys();
	    for (int k = 0; k < fkArray.length; k++) {
		ForeignKey currFK = fkArray [k];

		// Both arrays are filled in iteration order, so entry i of the foreign columns pairs with
		// entry i of the local columns.
		Iterator foreignCols = currFK.getForeignColumns().iterator();
		edu.belvaren.jdbv.schema.Column [] foreignColArray = 
		    new edu.belvaren.jdbv.schema.Column[currFK.getForeignColumns().size()];
		int l = 0;
		while (foreignCols.hasNext()) {
		    // The referenced table has to be one of the parsed tables, because it is looked up in
		    // sqlSchema by name.
		    foreignColArray[l] =
			sqlSchema.getTable(currFK.getForeignTableName()).
			getColumn((String)foreignCols.next());
		    l++;
		}
		
		Iterator localCols = currFK.getLocalColumns().iterator();
		edu.belvaren.jdbv.schema.Column [] localColArray = 
		    new edu.belvaren.jdbv.schema.Column[currFK.getLocalColumns().size()];
		int m = 0;
		while (localCols.hasNext()) {
		    localColArray[m] = sqlSchema.getTable(currFK.getTableName()).
			getColumn((String)localCols.next());
		    m++;
		}
		// Argument order is referenced table first, then the table that holds the foreign key.
		Connection.
		    linkTables(sqlSchema.getTable(currFK.getForeignTableName()),
			       sqlSchema.getTable(currFK.getTableName()),
			       foreignColArray,
			       localColArray);
	    }
	}
    }
    /** Method responsible actually calling the converting methods **/
    public Schema convert() {
	// Order matters: tables, then columns, then foreign keys, since each step looks up what the
	// one before it added.
	convertTables();
	convertColumns();
  	convertForeignKeys();
 	return sqlSchema;
    }
}
