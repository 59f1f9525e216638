package edu.belvaren.jdbv.imports.sql;

import edu.belvaren.jdbv.imports.ImportDefinition;
import edu.belvaren.jdbv.imports.ImportException;
import edu.belvaren.jdbv.schema.Schema;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.apache.torque.engine.database.model.AppData;
import org.apache.torque.engine.database.model.Table;
import org.apache.torque.engine.database.transform.SQLToAppData;
import org.apache.torque.engine.sql.ParseException;

/**
 * Import definition used to convert CREATE TABLE ( ... ) statements
 * into DBViz Schema objects.
 * <P>
 * This class relies on the TORQUE database generation SQL parser.
 * 
 * @see edu.belvaren.jdbv.imports.sql.TorqueToDbviz
 */
public class SqlImportDefinition extends ImportDefinition {

  /** The global Logger for this class. */
  private static final Logger LOG = Logger
    .getLogger("jdbv.imports.sql.SqlImportDefinition");

  /** The relative path to the icon for this import method. */
  protected static final String ICON_PATH = "resources/icons/importSql.gif";

  /**
   * Created once and reused, so the file chooser keeps its state between imports.
   */
  private SqlGuiPanel guiPanel = null;
  private File file = null;
  
  /**
   * The ImportDefinition's Icon (Loaded dynamically the first time
   * needed).
   */
  private static Icon icon = null;

  //-------------------------------------------------------------------------
  //                          Accessor Methods                
  //-------------------------------------------------------------------------

  /**
   * Returns the Icon for this import definition.
   */
  public Icon getIcon() {
    // Loaded once and shared by all instances. A missing resource caches the default icon.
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

  //-------------------------------------------------------------------------
  //                        Inherited Methods                
  //-------------------------------------------------------------------------

  public String getName()  {
    return "Load a SQL File";
  }

  public String getDescription()  {
    return "Reads a text file containing SQL \"CREATE TABLE\" (DDL)" +
           " statements.";
  }

  public JPanel getGuiPanel()  {
    // Clearing the file means a new checkValidity must pick the selection up before importSchema
    // runs.
    file = null;
    if (guiPanel == null) {
      LOG.debug("Creating new SqlGuiPanel.");
      guiPanel = new SqlGuiPanel(this);
    }
    return guiPanel;
  }

  /**
   * Needs the file set by checkValidity. It parses the DDL with the Torque SQL parser and converts
   * the tables it finds.
   */
  public Schema importSchema() throws ImportException {
    LOG.info("Using file: " + file.getPath());
    SQLToAppData sqlParse = new SQLToAppData(file.getPath());
    try {
      AppData ad = sqlParse.execute();
      Table[] tablesArray = ad.getDatabase().getTables();
      LOG.info("Found " + tablesArray.length + " tables.");
      // A file with no CREATE TABLE statements is an error rather than an empty schema.
      if (tablesArray.length == 0) {
	throw new ImportException("No table definitions found in file.");
      }
      TorqueToDbviz createSchema = new TorqueToDbviz(tablesArray);
      return createSchema.convert();
    } catch (IOException ioE) {
      LOG.error("Error while reading SQL file: " + file.getPath(), ioE);
      // Both failure kinds name the file and carry the cause's message, so the user sees which
      // file failed and why.
      throw new ImportException("Error while reading file \"" +
				file.getPath() + "\":\n" +
				ioE.getMessage());
    } catch (ParseException pE) {
      LOG.error("Error when parsing SQL file: " + file.getPath(), pE);
      throw new ImportException("Syntax error in file \"" +
				file.getPath() + "\":\n" +
				pE.getMessage());
    } catch (NullPointerException npE) {
      // Torque's parser fails this way on a foreign key to a table or column the file lacks.
      LOG.error("Unresolved foreign key in SQL file: " + file.getPath(), npE);
      throw new ImportException("Foreign key to a table or column not defined in file \"" +
				file.getPath() + "\".");
    }
  }

  public String checkValidity() {
    // Reads the panel's current selection on every call. Returns null when the file exists and is
    // readable, otherwise a message.
    file = guiPanel.getSelectedFile();
    if (file == null) { return "Please select a valid file."; }
    if (!file.exists()) {
      return "File does not exist: " + file.getName();
    }
    if (!file.canRead()) {
      return "Cannot read file: " + file.getName();
    }
    return null;
  }

  /**
   * Manual test entry: imports the SQL file named by the first argument, which is expected to
   * hold a table named Student_Course.
   */
  public static void main(String[] args) {
    SqlImportDefinition ie = new SqlImportDefinition();
    ie.file = new File(args[0]);
    Schema schema = new Schema("Test Schema");
    try {
      schema = ie.importSchema();
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("The Real Schema is " + schema.getName());
    System.out.println("The Table is " + 
		       schema.getTable("Student_Course").getName());
  }
}
