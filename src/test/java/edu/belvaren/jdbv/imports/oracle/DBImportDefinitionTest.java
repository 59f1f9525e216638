/*
 * Runs the JDBC importer against an H2 database served over TCP. startServer builds database ORCL
 * with a SCOTT user owning three linked tables, plus one table in PUBLIC, then starts a TCP server
 * on a free port that the tests read from the static port field. fill sets the dialog's private
 * text fields by reflection and calls focusLost so the panel passes them to the definition. The
 * tests check the imported tables, key flags and connections of only the user's schema, that no
 * session is left open, and the messages for missing or wrong details; stopServer removes
 * everything afterwards.
 */
package edu.belvaren.jdbv.imports.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTextField;

import org.h2.tools.DeleteDbFiles;
import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Imports a schema over JDBC from an H2 TCP server on loopback, reached through the stand-in
 * Oracle driver, filling the connection dialog's fields as a user would.
 */
public class DBImportDefinitionTest {

  /**
   * Temp directory holding the database files and serving as the server's -baseDir, so the
   * instance name ORCL resolves to the database created here.
   */
  private static File baseDir;
  private static Server server;
  /**
   * The port the server actually bound, kept as a string to pass into fill.
   */
  private static String port;

  @BeforeClass
  public static void startServer() throws Exception {
    // The database is created first, in-process, so the server needs no -ifNotExists.
    baseDir = Files.createTempDirectory("jdbv-h2").toFile();
    // Opens the database file ORCL under baseDir in-process; the first connection creates it with
    // sa as admin, and that account checks sessions later.
    java.sql.Connection c = DriverManager.getConnection(
        "jdbc:h2:" + new File(baseDir, "ORCL").getAbsolutePath(), "sa", "sa");
    Statement st = c.createStatement();
    st.execute("CREATE USER SCOTT PASSWORD 'tiger'");
    st.execute("CREATE SCHEMA SCOTT AUTHORIZATION SCOTT");
    st.execute("CREATE TABLE SCOTT.DEPT(DEPTNO INT PRIMARY KEY, DNAME VARCHAR(30))");
    // PROJ has a composite key whose first column also refers to DEPT; EMP refers to that
    // composite key with two columns.
    st.execute("CREATE TABLE SCOTT.PROJ(DEPTNO INT REFERENCES SCOTT.DEPT, PROJNO INT,"
        + " PNAME VARCHAR(30), PRIMARY KEY(DEPTNO, PROJNO))");
    st.execute("CREATE TABLE SCOTT.EMP(EMPNO INT PRIMARY KEY, ENAME VARCHAR(30), DEPTNO INT,"
        + " PROJNO INT, FOREIGN KEY(DEPTNO, PROJNO) REFERENCES SCOTT.PROJ(DEPTNO, PROJNO))");
    st.execute("CREATE TABLE PUBLIC.OTHER(ID INT PRIMARY KEY)"); // not the user's schema
    c.close();
    // Port 0 lets the system pick a free port, and getPort reads which one was bound.
    server = Server.createTcpServer("-tcpPort", "0", "-baseDir", baseDir.getPath()).start();
    port = String.valueOf(server.getPort());
  }

  @AfterClass
  public static void stopServer() {
    // server is still null if startServer failed before starting it.
    if (server != null)
      server.stop();
    // Deletes the database files in baseDir without logging, then the directory, which must be
    // empty for delete to succeed.
    DeleteDbFiles.execute(baseDir.getPath(), null, true);
    baseDir.delete();
  }

  /** Fills the dialog's fields and hands them over the way leaving a field does. */
  private static DBImportDefinition fill(String host, String port, String inst, String user,
      String pass) throws Exception {
    DBImportDefinition def = new DBImportDefinition();
    DBGuiPanel panel = (DBGuiPanel) def.getGuiPanel();
    String[] names = { "hostField", "portField", "instField", "userField", "passwdField" };
    String[] values = { host, port, inst, user, pass };
    for (int i = 0; i < names.length; i++) {
      // The fields are private, so each is found by name and opened with setAccessible; a name
      // that does not match DBGuiPanel's field makes getDeclaredField throw.
      Field f = DBGuiPanel.class.getDeclaredField(names[i]);
      f.setAccessible(true);
      ((JTextField) f.get(panel)).setText(values[i]);
    }
    panel.focusLost(null);
    return def;
  }

  @Test
  public void importsTablesKeysAndForeignKeysOfTheUsersSchema() throws Exception {
    DBImportDefinition def = fill("localhost", port, "ORCL", "scott", "tiger");
    assertNull(def.checkValidity());
    Schema schema = def.importSchema();
    // The schema name combines the user in upper case with host, port and instance.
    assertEquals("SCOTT@localhost:" + port + ":ORCL", schema.getName());
    assertEquals(3, schema.getTables().length);
    Table dept = schema.getTable("DEPT");
    Table proj = schema.getTable("PROJ");
    Table emp = schema.getTable("EMP");

    assertTrue(dept.getColumn("DEPTNO").isKey());
    assertFalse(dept.getColumn("DNAME").isKey());
    assertTrue(proj.getColumn("DEPTNO").isKey());
    assertTrue(proj.getColumn("PROJNO").isKey());
    assertFalse(proj.getColumn("PNAME").isKey());
    assertTrue(emp.getColumn("EMPNO").isKey());
    // EMP.DEPTNO is a foreign-key column outside EMP's primary key, so it is not a key column.
    assertFalse(emp.getColumn("DEPTNO").isKey());
    // All four EMP columns are imported, whether key or not.
    assertEquals(4, emp.getColumns().length);

    // PROJ.DEPTNO refers to DEPT: the connection starts at PROJ and ends at DEPT.
    assertEquals(0, dept.getStartingConnections().length);
    assertEquals(1, dept.getEndingConnections().length);
    Connection projToDept = dept.getEndingConnections()[0];
    assertSame(projToDept, proj.getStartingConnections()[0]);
    assertSame(dept, projToDept.getIndependantTable());
    assertSame(proj, projToDept.getDependantTable());
    assertSame(dept.getColumn("DEPTNO"), projToDept.getIndependantColumns()[0]);
    assertSame(proj.getColumn("DEPTNO"), projToDept.getDependantColumns()[0]);

    // EMP(DEPTNO, PROJNO) refers to the composite key of PROJ, columns paired in order.
    assertEquals(1, proj.getEndingConnections().length);
    assertEquals(1, emp.getStartingConnections().length);
    assertEquals(0, emp.getEndingConnections().length);
    Connection empToProj = emp.getStartingConnections()[0];
    assertSame(empToProj, proj.getEndingConnections()[0]);
    assertSame(proj, empToProj.getIndependantTable());
    assertSame(emp, empToProj.getDependantTable());
    assertEquals(2, empToProj.getDependantColumns().length);
    // Columns are paired by position: index 0 is DEPTNO on both sides, and index 1 is PROJNO.
    for (int i = 0; i < 2; i++) {
      String name = i == 0 ? "DEPTNO" : "PROJNO";
      assertSame(proj.getColumn(name), empToProj.getIndependantColumns()[i]);
      assertSame(emp.getColumn(name), empToProj.getDependantColumns()[i]);
    }

    // The import closed its connection: the server holds no session of the user.
    java.sql.Connection admin = DriverManager.getConnection(
        "jdbc:h2:tcp://localhost:" + port + "/ORCL", "sa", "sa");
    PreparedStatement sessions = admin.prepareStatement(
        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE USER_NAME = ?");
    sessions.setString(1, "SCOTT");
    ResultSet count = sessions.executeQuery();
    count.next();
    assertEquals(0, count.getInt(1));
    admin.close();
  }

  @Test
  public void reportsMissingOrWrongConnectionDetails() throws Exception {
    // An empty user counts as an unset connection string even when the other fields are filled.
    assertEquals("Connection String not set", fill("", "", "", "", "").checkValidity());
    assertEquals("Connection String not set",
        fill("localhost", port, "ORCL", "", "tiger").checkValidity());
    assertEquals("Could not connect to the database",
        fill("localhost", port, "ORCL", "scott", "wrong").checkValidity());
    // NOSUCHDB does not exist under baseDir, and the server was started without permission to
    // create it, so connecting fails.
    assertEquals("Could not connect to the database",
        fill("localhost", port, "NOSUCHDB", "scott", "tiger").checkValidity());
  }
}
