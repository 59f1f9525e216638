/*
 * Exercises the import side: the registry holds exactly three importers, the built-in test schema
 * links dep to indi, and SQL files become tables, typed columns, keys and connections. It also
 * runs the command-line main methods of the SQL importer and of Schema while capturing standard
 * output, and it checks the SQL importer's validity messages and import failures. The helpers
 * write SQL to a temporary file and put its path in the importer's path field, component 0 of its
 * GUI panel. They then call checkValidity and importSchema, in that order.
 */
package edu.belvaren.jdbv.imports;

import static org.junit.Assert.*;

import edu.belvaren.jdbv.JDBV;
import edu.belvaren.jdbv.imports.sql.SqlImportDefinition;
import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JTextField;

import org.junit.Test;

/** The registry's importers, the test schema, SQL files and the command-line entries. */
public class ImportTest
{
  @Test
  public void registryListsTheThreeImporters()
  {
    Vector importers = JDBV.getInstance().IMPORT_REGISTRY.getImporterList();
    assertEquals( 3, importers.size() );
    StringBuffer names = new StringBuffer();
    for( int i = 0; i < importers.size(); i++ )
      names.append( ((ImportDefinition)importers.get( i )).getName() ).append( ';' );
    assertTrue( names.indexOf( "Test Schema;" ) >= 0 );
    assertTrue( names.indexOf( "Load a SQL File;" ) >= 0 );
    assertTrue( names.indexOf( "Connect to Database using JDBC;" ) >= 0 );
  }

  @Test
  public void testSchemaLinksDepToIndiOnTwoColumnPairs() throws Exception
  {
    Schema schema = new TestImportDefinition().importSchema();
    assertEquals( 2, schema.getTables().length );
    Connection[] conns = schema.getTable( "dep" ).getStartingConnections();
    assertEquals( 1, conns.length );
    assertSame( schema.getTable( "indi" ), conns[0].getIndependantTable() );
    // The columns are paired by index: the second pair runs from Buler's in dep to Jones in indi.
    assertEquals( "Buler's", conns[0].getDependantColumns()[1].getName() );
    assertEquals( "Jones", conns[0].getIndependantColumns()[1].getName() );
  }

  @Test
  public void sqlFileGivesTablesTypedColumnsKeysAndOneConnectionPerForeignKey() throws Exception
  {
    Schema schema = importSql( "CREATE TABLE Student (id INTEGER NOT NULL, name VARCHAR(40),"
        + " PRIMARY KEY (id));\n"
        + "CREATE TABLE Course (code CHAR(6) NOT NULL, PRIMARY KEY (code));\n"
        + "CREATE TABLE Student_Course (student_id INTEGER NOT NULL, course CHAR(6) NOT NULL,"
        + " PRIMARY KEY (student_id, course),"
        + " FOREIGN KEY (student_id) REFERENCES Student (id),"
        + " FOREIGN KEY (course) REFERENCES Course (code));\n" );
    assertEquals( 3, schema.getTables().length );
    Table student = schema.getTable( "Student" );
    Column name = student.getColumn( "name" );
    // The type keeps its length as written in the DDL.
    assertEquals( "VARCHAR(40)", name.getType() );
    assertFalse( name.isKey() );
    assertTrue( student.getColumn( "id" ).isKey() );

    Table link = schema.getTable( "Student_Course" );
    assertTrue( link.getColumn( "course" ).isKey() );
    Connection[] conns = link.getStartingConnections();
    assertEquals( 2, conns.length );
    // The order of the two connections is not fixed, so each one is matched by its independent
    // table.
    for( int i = 0; i < conns.length; i++ )
    {
      Table other = conns[i].getIndependantTable();
      String expected = other == student ? "student_id -> id" : "course -> code";
      assertEquals( expected, conns[i].getDependantColumns()[0].getName() + " -> "
                              + conns[i].getIndependantColumns()[0].getName() );
    }
    // Course is referenced by one foreign key, so it ends exactly one connection.
    assertEquals( 1, schema.getTable( "Course" ).getEndingConnections().length );
  }

  @Test
  public void commandLineEntriesPrintTheSchemas() throws Exception
  {
    File file = write( "CREATE TABLE Student_Course (id INTEGER NOT NULL, PRIMARY KEY (id));" );
    // Standard output is swapped for a buffer and restored in finally, so a failing main still
    // leaves System.out working for later tests.
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut( new PrintStream( printed, true ) );
    try
    {
      SqlImportDefinition.main( new String[] { file.getPath() } );
      // With no arguments, Schema.main prints the test schema, as the dep and indi lines below
      // show.
      Schema.main( new String[0] );
    }
    finally
    {
      System.setOut( console );
    }
    assertTrue( printed.toString().contains( "The Real Schema is sqlSchema" ) );
    assertTrue( printed.toString().contains( "The Table is Student_Course" ) );
    assertTrue( printed.toString().contains( "Schema: Test Schema" ) );
    assertTrue( printed.toString().contains( "From: dep\tTo: indi" ) );
  }

  @Test
  public void sqlImportTellsWhatIsWrong() throws Exception
  {
    SqlImportDefinition def = new SqlImportDefinition();
    JTextField path = (JTextField)def.getGuiPanel().getComponent( 0 );
    // With the path empty, the importer asks for a file; for a missing file, the message names
    // only the file's last path element.
    assertEquals( "Please select a valid file.", def.checkValidity() );
    path.setText( "/no/such/file.sql" );
    assertEquals( "File does not exist: file.sql", def.checkValidity() );

    // A missing opening parenthesis, a file holding only a comment, and a foreign key to a table
    // the file never defines must each fail.
    assertImportFails( def, "CREATE TABLE broken id INTEGER);", "Syntax error in file" );
    assertImportFails( def, "-- nothing here\n", "No table definitions found in file." );
    assertImportFails( def, "CREATE TABLE book (author_id INTEGER,"
        + " FOREIGN KEY (author_id) REFERENCES author (id));",
        "Foreign key to a table or column not defined in file" );
  }

  /**
   * Writes sql to a temp file and expects the path to pass checkValidity, then expects
   * importSchema to throw an ImportException whose message starts with message; the message also
   * serves as the assertion text, so a mismatch shows it.
   */
  private static void assertImportFails( SqlImportDefinition def, String sql, String message )
      throws Exception
  {
    File file = write( sql );
    ((JTextField)def.getGuiPanel().getComponent( 0 )).setText( file.getPath() );
    assertNull( def.checkValidity() );
    try
    {
      def.importSchema();
      fail( "imported " + sql );
    }
    catch( ImportException expected )
    {
      assertTrue( expected.getMessage(), expected.getMessage().startsWith( message ) );
    }
  }

  private static Schema importSql( String sql ) throws Exception
  {
    SqlImportDefinition def = new SqlImportDefinition();
    ((JTextField)def.getGuiPanel().getComponent( 0 )).setText( write( sql ).getPath() );
    // checkValidity returns null for an acceptable path, and importSchema is called only after
    // that.
    assertNull( def.checkValidity() );
    return def.importSchema();
  }

  private static File write( String sql ) throws Exception
  {
    File file = File.createTempFile( "ddl", ".sql" );
    // The file is removed when the JVM exits; the writer is closed before returning so the content
    // is on disk when the importer reads it.
    file.deleteOnExit();
    FileWriter out = new FileWriter( file );
    out.write( sql );
    out.close();
    return file;
  }
}
