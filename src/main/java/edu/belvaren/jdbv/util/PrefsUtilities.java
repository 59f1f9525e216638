/*
 * Reads and writes the application's java.util.prefs settings, kept in a user tree and a system
 * tree. Each tree is rooted at the package node of the JDBV class, and getUserPrefsNode and
 * getSystemPrefsNode return a child of it named after a given class. importPrefs looks at the
 * prefsInitialized flag on the PrefsUtilities node of each tree; if the flag is not true, it loads
 * XML from a file (named by a system property or a default name) or else from a classpath
 * resource. exportPrefs writes each whole package subtree back to those same file names, using
 * getPrefsFile so that import and export pick the same files.
 */
package edu.belvaren.jdbv.util;

import edu.belvaren.jdbv.JDBV;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/** Utilities to support application user preferences.
 */
public class PrefsUtilities {
    private static final Logger logger =
            Logger.getLogger("jdbv.util.PrefsUtilities");
    
    /**
     * These default names are relative paths, so they resolve against the process's current
     * working directory.
     */
    public static final String DEFAULT_USER_PREFS_FILENAME = "userPrefs.xml";
    public static final String DEFAULT_SYSTEM_PREFS_FILENAME = "sysPrefs.xml";
    /**
     * These are system property keys; a property given with -D on the command line replaces the
     * matching default filename.
     */
    public static final String USER_PREFS_FILENAME_PROP = "userPrefsFile";
    public static final String SYSTEM_PREFS_FILENAME_PROP = "sysPrefsFile";
    /* Locations (relative to jdbv/jar root), of default prefs. files.
     */
    public static final String USER_DEFPREFS_PATH = 
            "resources/defUserPrefs.xml";
    public static final String SYSTEM_DEFPREFS_PATH = 
            "resources/defSysPrefs.xml";
    /**
     * Only the package of this class is used: it fixes the root node path shared by every node
     * these utilities touch.
     */
    public static final Class PREFERENCES_PACKAGE = JDBV.class;
    /**
     * This boolean key is read from the node named after PrefsUtilities, not from the package root
     * node.
     */
    public static final String PREFS_EXIST_PREF = "prefsInitialized";
    
    
    
    protected PrefsUtilities() {
    }
    
    
    /** Get reference to standard user preferences node for given class name.
     *
     * @param cl
     * @return the user preferences node named after the class
     */
    public static Preferences getUserPrefsNode(Class cl) {
        // node() creates the child if it is missing, so a new class name gets an empty node
        // instead of an error.
        Preferences prefs = Preferences.userNodeForPackage(PREFERENCES_PACKAGE);
        prefs = prefs.node( cl.getName() );
        return prefs;
    }
    
    
    /** Get reference to standard system preferences for given class name.
     *
     * @param cl
     * @return the system preferences node named after the class
     */
    public static Preferences getSystemPrefsNode(Class cl) {
        Preferences prefs = Preferences.systemNodeForPackage(PREFERENCES_PACKAGE);
        prefs = prefs.node( cl.getName() );
        return prefs;
    }
    
    
    /** Write current user & system preferences out to defined files.
     */
    public static void exportPrefs() {
        logger.info("Exporting user preferences...");
        // User and system export each have their own try block, so a failure writing the user file
        // still lets the system file be written.
        File prefsFile = getPrefsFile( USER_PREFS_FILENAME_PROP, 
                DEFAULT_USER_PREFS_FILENAME );
        try {
            Preferences prefs = 
                    Preferences.userNodeForPackage( PREFERENCES_PACKAGE );
            // exportSubtree covers the package node and all its class-named children, not only one
            // class's settings.
            writePrefsToFile( prefs, prefsFile );
        } catch( Exception e ) {
            logger.error( "Couldn't export user preferences to file: "
                    + prefsFile.getAbsolutePath(), e );
        }
        
        logger.info("Exporting system preferences...");
        prefsFile = getPrefsFile( SYSTEM_PREFS_FILENAME_PROP, 
                DEFAULT_SYSTEM_PREFS_FILENAME );
        try {
            Preferences prefs = 
                    Preferences.systemNodeForPackage( PREFERENCES_PACKAGE );
            writePrefsToFile( prefs, prefsFile );
        } catch( Exception e ) {
            logger.error( "Couldn't export system preferences to file: "
                    + prefsFile.getAbsolutePath(), e );
        }
        
    }
    
    
    /** Import preferences into user/system prefs nodes, for each node whose
     * prefsInitialized flag is not set yet.
     *
     * Reads the prefs file if it exists, otherwise our defaults from jar
     * resources ".../jdbv/resources/".
     *
     */
    public static void importPrefs(boolean useDefaults) {
        // Resource paths are resolved from the classpath root, which makes the relative
        // resources/... paths point inside the jar.
        ClassLoader classLoader = PrefsUtilities.class.getClassLoader();
        InputStream prefsStream = null;
        Preferences prefs;
        // This text is used only in log messages, to say where a failed import was reading from.
        String prefsSource = " ERROR no source set";
        
        prefs = getSystemPrefsNode( PrefsUtilities.class );
        // Import happens only while the flag is not stored as true; the imported defaults set it.
        if (!prefs.getBoolean(PREFS_EXIST_PREF, false) ) {
            logger.info("Importing default system preferences...");
            File prefsFile = getPrefsFile( SYSTEM_PREFS_FILENAME_PROP, 
                        DEFAULT_SYSTEM_PREFS_FILENAME );
            try {
                // A prefs file on disk wins over the defaults bundled as a resource.
                if ( prefsFile.exists() ) {
                    prefsSource = "file: " + prefsFile;
                    prefsStream = new FileInputStream( prefsFile );
                } else {
                    prefsSource = "url: " + SYSTEM_DEFPREFS_PATH;
                    prefsStream = classLoader.getResourceAsStream( SYSTEM_DEFPREFS_PATH );
                }
                prefsStream = new BufferedInputStream( prefsStream );
                // importPreferences is static: the XML document itself says whether it holds user
                // or system preferences and which nodes it fills, so the prefs variable is not the
                // target.
                Preferences.importPreferences( prefsStream );
            } catch ( IOException ioE ) {
                logger.error( "Couldn't import system prefs from " + prefsSource );
            } catch ( InvalidPreferencesFormatException ipfE ) {
                logger.error( "Invalid preferences in " + prefsSource, ipfE );
            } finally {
                // Closing the buffered wrapper also closes the file or resource stream beneath it.
                if ( prefsStream != null ) {
                    try {
                        prefsStream.close();
                    } catch ( IOException ioE ) {
                        logger.error( "Error closing prefs stream!", ioE );
                    }
                }
            }
        }
        
        // This repeats the system sequence for the user tree, and it checks its own flag
        // separately.
        prefs = getUserPrefsNode( PrefsUtilities.class );
        if (!prefs.getBoolean(PREFS_EXIST_PREF, false) ) {
            logger.info("Importing default user preferences...");
            File prefsFile = getPrefsFile( USER_PREFS_FILENAME_PROP, 
                        DEFAULT_USER_PREFS_FILENAME );
            try {
                if ( prefsFile.exists() ) {
                    prefsSource = "file: " + prefsFile;
                    prefsStream = new FileInputStream( prefsFile );
                } else {
                    prefsSource = "url: " + USER_DEFPREFS_PATH;
                    prefsStream = classLoader.getResourceAsStream( USER_DEFPREFS_PATH );
                }
                prefsStream = new BufferedInputStream( prefsStream );
                Preferences.importPreferences( prefsStream );
            } catch ( IOException ioE ) {
                logger.error( "Couldn't import user prefs from " + prefsSource );
            } catch ( InvalidPreferencesFormatException ipfE ) {
                logger.error( "Invalid preferences in " + prefsSource, ipfE );
            } finally {
                if ( prefsStream != null ) {
                    try {
                        prefsStream.close();
                    } catch ( IOException ioE ) {
                        logger.error( "Error closing prefs stream!", ioE );
                    }
                }
            }
        }
        
    }
    
    
    
    /** Save preferences to the given file.
     *
     * @param prefs
     * @param file
     * @throws java.lang.Exception
     */
    protected static void writePrefsToFile(Preferences prefs, File file)
            throws Exception { 
        // This check applies only to files that already exist; for a new file, a missing
        // permission shows up as an exception from the FileOutputStream constructor.
        if ( file.exists() && !file.canWrite() ) {
            throw new Exception("No write permission on file.");
        }
        OutputStream outStream = null;
        try {
            // Opening the stream truncates any existing file before the export writes to it.
            outStream = new FileOutputStream( file );
            outStream = new BufferedOutputStream( outStream );
            prefs.exportSubtree( outStream );
        } finally {
            
            if ( outStream != null ) {
                try {
                    // Closing the buffered stream flushes its buffer first; without the close, the
                    // end of the XML could be lost.
                    outStream.close();
                } catch ( IOException ioE ) {
                    logger.error( "Error closing systemPrefs stream!", ioE );
                }
            }
        }
    }
    
    
    /** Get prefs file based on default filename or from system properties
     *
     * @param filenameProp
     * @param defaultFilename
     * @return the prefs file
     */
    protected static File getPrefsFile( String filenameProp, String defaultFilename ) {
        // For example, with no sysPrefsFile property set, this returns sysPrefs.xml in the working
        // directory.
        String prefsFilename = 
                System.getProperty(filenameProp, defaultFilename);
        logger.info("... using filename: " + prefsFilename);
        return new File( prefsFilename );
    }
    
    
    
    
}
