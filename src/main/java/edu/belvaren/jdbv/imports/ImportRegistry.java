package edu.belvaren.jdbv.imports;

import edu.belvaren.jdbv.JDBV;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Maintains a directory of ImportDefinitions that are accessible by
 * users when importing a new Schema.
 *
 **/
public class ImportRegistry {
	private static final Logger LOG = Logger.getLogger("jdbv.imports.ImportRegistry");

	private Vector definitionList;
	private JDBV jdbv;


	/**
	 * The properties file maps an import name to an ImportDefinition class name. Registration
	 * follows the Properties enumeration order, not the order in the file.
	 */
	public ImportRegistry(JDBV jdbv, String fileLocation) {
		this.jdbv = jdbv;
		definitionList = new Vector();

		// load property list
		Properties defaultProps = new Properties();
		try {
			URL fileURL = ClassLoader.getSystemResource(fileLocation);
			InputStream in = new BufferedInputStream(fileURL.openStream());
			defaultProps.load(in);
			in.close();
		} catch (Exception e) {
			LOG.error("Couldn't load import properties file: " + fileLocation, e);
			// If the file cannot be read, the registry stays empty.
			return;
		}

		// register each importer in the list
		Enumeration names = defaultProps.propertyNames();
		while (names.hasMoreElements()) {
			String importName = (String)names.nextElement();
			String importClassName = defaultProps.getProperty(importName);

			try {
				registerImportDefinition(importClassName);
			} catch (Exception e) {
				// A class that fails to load is logged and skipped, so the remaining importers are
				// still registered.
				LOG.error("Error while loading importer: " + importClassName, e);
			}
		}
	}


	/**
	 * Use class name to create a new ImportDefinition and register it
	 * with the registry.
	 */
	private void registerImportDefinition(String importName)
		throws Exception
	{
		LOG.debug("Loading importer: " + importName);

		// instantiate and register
		Class importClass = Class.forName(importName);
		// The class needs a public no-argument constructor and must extend ImportDefinition.
		registerImportDefinition((ImportDefinition)importClass.newInstance());
	}


	public void registerImportDefinition(ImportDefinition def) {
		definitionList.add(def);
	}


	public Vector getImporterList() {
		// This returns the live list, so changes made by callers affect the registry.
		return definitionList;
	}

}
