package edu.belvaren.jdbv.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter files based on extension/suffix.
 *
 * Note: display description = description + this.EXTENSIONS
 */
public class SuffixFileFilter extends FileFilter {
    // List of this filters extensions: ie: "avi"
    private final String[] EXTENSIONS;
    // Description of file, to display in file filter box, ie: 'Avi Movies'
    private String description;
    
    
    /**
     *  Constructor.
     * @param description
     * @param extensions
     */
    public SuffixFileFilter( String description, String[] extensions ) {
        // Makes a lowercased copy, so later changes to the caller's array do not alter the filter,
        // and matching is case-insensitive.
        this.EXTENSIONS = makeAllLowercase( extensions );
        // Needs at least one extension. An empty array throws ArrayIndexOutOfBoundsException.
        this.description = createFullDescription( description, EXTENSIONS );
    }

    
    @Override
    public String getDescription() {
        return description;
    }
    
    
    /** Accept all directories (or all links to dirs) and all files that end
     * with any of the extensions handled by this instance.
     *
     * @param f
     * @return true if the file is a directory or has a matching suffix
     */
    @Override
    public boolean accept( File f ) {
        // we tend to forget about directories, folders, uh...
        if ( f.isDirectory() ) {
            // Directories are always accepted so the chooser can still navigate into them.
            return true;
        }
        
        // if the file name does not end with any of the extensions handled
        // by this instance, reject it!
        String filename = f.getName().toLowerCase();
        // The file name is lowercased too, so "CLIP.AVI" matches "avi". Extensions are stored
        // without a dot.
        for ( int i = 0; i < EXTENSIONS.length; ++i ) {
            if ( filename.endsWith("." + EXTENSIONS[i]) ) {
                return true;
            }
        }
        return false;
    }
    
    
    /** Set all of the strings in the given array to lowercase.
     *
     * @param strings Array of strings to convert to lower case.
     * @return Array of converted strings (original strings are unmodified).
     */
    private static String[] makeAllLowercase( String[] strings ) {
        String[] returnArray = new String[ strings.length ];
        for ( int i = 0; i < strings.length; ++i ) {
            // A null element throws NullPointerException.
            returnArray[ i ] = strings[ i ].toLowerCase();
        }
        return returnArray;
    }

    
    /** Build description like:
     *       "desc (*.ext1, *.ext2, *.ext3)"
     * @param desc description of filefilter
     * @param exts file extensions to include
     * @return full display descripton of this filefilter
     */
    private static String createFullDescription( String desc, String[] exts ) {
        // For example, "Avi Movies" with {"AVI", "mov"} gives "Avi Movies (*.avi, *.mov)".
        StringBuffer sb = new StringBuffer( desc );
        sb.append(" (*.");
        sb.append( exts[0].toLowerCase() );
        for ( int i = 1; i < exts.length; ++i ) {
            sb.append(", *.");
            sb.append( exts[i] );
        }
        sb.append(")");
        return sb.toString();
    }
    
    
}
