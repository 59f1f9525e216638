/*
 * Imports a database schema over JDBC; only Oracle is accepted. The GUI panel stores the
 * connection string, user and password through setConnString. checkValidity then checks those
 * values and opens the connection into conn. importSchema reads tables, columns, primary keys and
 * foreign keys for that user from DatabaseMetaData, and closes conn when it finishes. So
 * checkValidity must succeed before each importSchema call.
 */
package edu.belvaren.jdbv.imports.oracle;

import edu.belvaren.jdbv.imports.ImportDefinition;
import edu.belvaren.jdbv.imports.ImportException;
import edu.belvaren.jdbv.imports.PendingConnectionCache;
import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class DBImportDefinition extends ImportDefinition {

  /** The global Logger for this class. */
  private static final Logger LOG = Logger
    .getLogger("jdbv.imports.oracle.DBImportDefinition");

  /** The relative path to the icon for this import method. */
  protected static final String ICON_PATH = "resources/icons/importJDBC.gif";
    
  private String connString;
  /**
   * Kept upper-case because it is used as the schema pattern in metadata lookups, and Oracle
   * stores unquoted names in upper case.
   */
  private String userName;
  private String passwd;
  private String database;
  /**
   * Opened by checkValidity and closed in importSchema's finally block.
   */
  private Connection conn;

  /**
   * The ImportDefinition's Icon (Loaded dynamically the first time
   * needed).
   */
  private static Icon icon = null;

  /**
   * Returns the Icon for this import definition.
   */
  public Icon getIcon() {
    // The icon is static, so the first call loads it for all instances; a missing resource falls
    // back to DEFAULT_ICON and is not retried.
    if (icon == null) {
      URL iconUrl =
            ClassLoader.getSystemResource
            (ICON_PATH);
      if (iconUrl == null) {
        LOG.error("Couldn't load Icon: " + ICON_PATH);
        icon = DEFAULT_ICON;
      } else {
        icon = new ImageIcon(iconUrl);
      }
    }
    return icon;
  }

  public void setConnString(String connstr, String user, String pass) {
    connString = connstr;
    // For example "scott" becomes "SCOTT"; the panel never passes null here.
    userName = user.toUpperCase();
    passwd = pass;
  }

  public void setDatabase(String db) {
    database = db;
  }

  /**
   * Returns null on success or a message for the first failing check; each successful call opens a
   * new connection and stores it in conn.
   */
  public String checkValidity() {
    if (database == null) 
	return "Database not selected";
    if (connString == null)
	return "Connection String not set";
    if (userName == null)
	return "User Name not set";
    if (database.equals("Oracle")) {
	LOG.debug("Connection String is: "+connString+"@"+userName);
	// connectDB logs any failure and returns null rather than throwing.
	conn = OracleConnect.connectDB(connString, userName, passwd);
 	if (conn == null)
	    return "Could not connect to the database";
	LOG.debug("Connection made");
	return null;
    }
    else
	return "Sorry, currently can connect to only Oracle database";
  }

  public String getName()  {
    return "Connect to Database using JDBC";
  }

  public String getDescription()  {
    return "Connects to a database and retrieves the metadata for all tables" +
           " in that schema.";
  }

  public JPanel getGuiPanel()  {
    return new DBGuiPanel(this);
  }

  public Schema importSchema() throws ImportException {
    PendingConnectionCache connCache = new PendingConnectionCache();

    // Schema name = USERNAME@connString
    StringBuffer schemaNameSb = new StringBuffer();
    schemaNameSb.append(userName);
    schemaNameSb.append("@");
    schemaNameSb.append(connString);

    // For example "SCOTT@db1:1521:ORCL".
    Schema dbSchema = new Schema(schemaNameSb.toString());
 
    try {
	DatabaseMetaData dbmeta = conn.getMetaData();
	// A null catalog and null type list, with "%" matching any table name, limit the result only
	// by schema; column 3 is TABLE_NAME.
	ResultSet rs = dbmeta.getTables(null,userName,"%",null);
	while (rs.next()) {
	    String tableName = rs.getString(3);
	    Table tab = new Table(tableName);
	    LOG.debug("Table "+tableName);
	    ResultSet cols = dbmeta.getColumns(null, userName, tableName, null);
	    while (cols.next()) {
		// Columns 4 and 6 are COLUMN_NAME and TYPE_NAME; every column starts as non-key, and key
		// flags are applied afterwards.
		Column col = new Column(cols.getString(4),cols.getString(6),false);
		tab.addColumn(col);
   		LOG.debug("- column "+cols.getString(4)+" of type "+cols.getString(6));
	    }
	    cols.close();

	    LOG.debug("- addding table to schema");

	    //set primary keys 
	    ResultSet pkRS = dbmeta.getPrimaryKeys(null, userName, tableName);
	    while (pkRS.next()) {
		// Column 4 is COLUMN_NAME; this lookup works only because the table's columns were added
		// just above.
		Column pkCol = tab.getColumn(pkRS.getString(4));
		pkCol.setKey(true);
	    }
	    pkRS.close();
	    dbSchema.addTable(tab);

	    //now find all foriegn keys for this table
	    ResultSet foreignkeys = dbmeta.getImportedKeys(null, userName, tableName);			
	    while (foreignkeys.next()) {
      		LOG.debug("- f-key:  " +foreignkeys.getString(3)+"."+foreignkeys.getString(4)
			    + " <-- " +foreignkeys.getString(7)+"."+foreignkeys.getString(8)
			    + "  (" + foreignkeys.getInt(9) + ")");
              	
 		// Columns 3, 4, 7 and 8 are the referenced table and column and the referencing table and
 		// column; column 9 is the position within the key.
 		String pkTable = foreignkeys.getString(3);
		String pkCol = foreignkeys.getString(4);
		String fkTable = foreignkeys.getString(7);
		String fkCol = foreignkeys.getString(8);
		// Cached rather than linked now because the referenced table may not have been imported
		// yet.
		connCache.addConnection(pkTable,pkCol,fkTable,fkCol);
	    }
	    foreignkeys.close();
	}
	rs.close();
        // wait to create all Connections until all Tables have been imported
        connCache.createAllConnections(dbSchema);  
	return dbSchema;
    } catch (Exception ex) {
      	LOG.error("Error while processing table list.", ex);
      	// Any SQL or runtime error is logged and rethrown wrapped in an ImportException.
      	throw new ImportException("Error importing schema.", ex);
    } finally {
	// Closing the connection also closes any result set left open by a failure.
	try {
	  // Runs on both success and failure, so every import uses up the connection that
	  // checkValidity opened.
	  conn.close();
	} catch (Exception ex) {
	  LOG.error("Error while closing the connection.", ex);
	}
    }
  }
}
