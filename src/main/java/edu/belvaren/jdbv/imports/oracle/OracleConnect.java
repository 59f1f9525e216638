/*
 * Opens an Oracle connection: it loads the thin driver, prefixes the connection string with the
 * thin URL, and asks DriverManager. Any failure is logged and null is returned, so callers must
 * check for null.
 */
package edu.belvaren.jdbv.imports.oracle;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

/*
 * Connects to an Oracle database through the thin JDBC driver.
 */

public class OracleConnect{

        private static final Logger LOG = Logger.getLogger("jdbv.imports.oracle.OracleConnect");

        public static Connection connectDB(String connString,String user,String passwd){

        Connection conn = null;
        try{
	
			Class.forName ("oracle.jdbc.driver.OracleDriver");
			System.out.println("Class loaded");
			// For example "db1:1521:ORCL" becomes "jdbc:oracle:thin:@db1:1521:ORCL".
			String url = "jdbc:oracle:thin:@"+connString ;
			conn = DriverManager.getConnection(url,user,passwd);

		}

		catch (Exception ex)
		{
			LOG.error("Could not connect to " + connString, ex);
		}
            return conn;
	}
  }
