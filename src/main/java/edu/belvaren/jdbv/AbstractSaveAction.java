package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.diagram.xmlPersist.JDBVXMLEncoder;
import edu.belvaren.jdbv.util.SuffixFileFilter;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

//----------------------------------------------------------------------------
//  Class:
//    AbstractSaveAction
//
//  Description:
//    Common part of the actions that save a diagram to an XML file.
//
//----------------------------------------------------------------------------
abstract class AbstractSaveAction extends AbstractAction
{

  // Initialization

  public static final SuffixFileFilter XML_FILE_FILTER =
                      new SuffixFileFilter( "JDBV Diagrams", new String[] { "xml" } );


  // Internal state
  protected JDBV jdbv;


  // Constructor takes the action's name and a pointer to the JDBV object

  public AbstractSaveAction( String name, JDBV jdbv )
  {
    super( name );
    this.jdbv = jdbv;
  }


  // Ask the user for the file to save to.  Returns its path, or null if
  // the user cancelled.
  protected String showSaveDialog()
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter( XML_FILE_FILTER );
    if( chooser.showSaveDialog( jdbv.MAIN_WINDOW ) != JFileChooser.APPROVE_OPTION )
      return null;
    return chooser.getSelectedFile().getPath();
  }


  // Write the diagram to its file, then mark it as not modified.
  protected void saveDiagram( Diagram diagram ) throws IOException
  {
    JDBVXMLEncoder encoder = new JDBVXMLEncoder(
        new BufferedOutputStream( new FileOutputStream( diagram.getFilename() ) ) );
    encoder.writeObject( diagram );
    encoder.close();
    diagram.setModified( false );
  }


}
