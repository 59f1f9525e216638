package edu.belvaren.jdbv.imports;

import edu.belvaren.jdbv.schema.Schema;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Defines an Import source, which includes the set of options and
 * properties used to import from that source.  It converts properties
 * (specified by the user using a setter-getter GUI) into an actual
 * Schema object.
 *
 **/
public abstract class ImportDefinition {
	private static final Logger LOG = Logger.getLogger("jdbv.imports.ImportDefinition");
	protected static final String DEFAULT_ICON_PATH = "resources/icons/importDefault.gif";
	/**
	 * This stays null if the icon resource cannot be found, so getIcon() may return null.
	 */
	public static Icon DEFAULT_ICON;
	static
	{
		URL iconUrl = ClassLoader.getSystemResource(DEFAULT_ICON_PATH);
		if (iconUrl == null) {
			LOG.error("Couldn't load Default Icon: " + DEFAULT_ICON_PATH);
			DEFAULT_ICON = null;
		} else {
			DEFAULT_ICON = new ImageIcon(iconUrl);
		}
	}


	public abstract String getName();
	public abstract String getDescription();
	public Icon getIcon() { return DEFAULT_ICON; };	// default

	public abstract Schema importSchema() throws ImportException;
	public abstract JPanel getGuiPanel();
	/**
	 * TestImportDefinition, which has no options, returns null here.
	 */
	public abstract String checkValidity();
}
