/*
 * Lets the user pick a saved diagram through the same XML file filter the save actions use,
 * decodes it with XMLDecoder and adds the result to the main window. Any failure while reading or
 * adding is printed, then reported to the user in an error box.
 */
package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

//----------------------------------------------------------------------------
//  Class:
//    OpenDiagramAction
//
//  Description:
//    Opens a saved diagram in a new tab.
//
//----------------------------------------------------------------------------
class OpenDiagramAction extends AbstractAction
{


  // Initialization

  public static final String NAME_VALUE = "Open...";
  public static final int MNEMONIC_CODE = KeyEvent.VK_O;
  public static final int KEY_STROKE_CODE = KeyEvent.VK_O;
  public static final int KEY_STROKE_MODIFIERS = InputEvent.CTRL_MASK;
  public static final String LONG_DESCRIPTION_VALUE = "Opens a saved diagram.";
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/open16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Open";


  // Internal state
  private JDBV jdbv;


  // Constructor takes a pointer to the JDBV object

  public OpenDiagramAction( JDBV jdbv )
  {
    super( NAME_VALUE );
    KeyStroke keyStroke = KeyStroke.getKeyStroke( KEY_STROKE_CODE,
                                                  KEY_STROKE_MODIFIERS );
    putValue( ACCELERATOR_KEY, keyStroke );
    putValue( MNEMONIC_KEY, new Integer( MNEMONIC_CODE ) );
    putValue( LONG_DESCRIPTION, LONG_DESCRIPTION_VALUE );
    putValue( SMALL_ICON, SMALL_ICON_VALUE );
    putValue( SHORT_DESCRIPTION, SHORT_DESCRIPTION_VALUE );

    this.jdbv = jdbv;
  }


  // Event handler
  public void actionPerformed( ActionEvent event )
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter( AbstractSaveAction.XML_FILE_FILTER );
    // Cancelling or closing the chooser opens nothing.
    if( chooser.showOpenDialog( jdbv.MAIN_WINDOW ) != JFileChooser.APPROVE_OPTION )
      return;

    File file = chooser.getSelectedFile();
    try
    {
      // readDiagram must complete before addDiagram runs, so a file that fails to decode never
      // reaches the window.
      jdbv.MAIN_WINDOW.addDiagram( readDiagram( file ) );
    }
    catch( Exception except )
    {
      // Catching Exception covers the IOException of opening the file as well as runtime errors
      // from decoding, such as a cast failing when the file's first object is not a Diagram.
      except.printStackTrace();
      JOptionPane.showMessageDialog( jdbv.MAIN_WINDOW,
          "Could not open " + file.getName() + ":\n" + except,
          NAME_VALUE, JOptionPane.ERROR_MESSAGE );
    }
  }


  // Read a diagram from a file written by AbstractSaveAction.saveDiagram.
  // It takes the file's name and is not modified.
  Diagram readDiagram( File file ) throws IOException
  {
    XMLDecoder decoder = new XMLDecoder(
        new BufferedInputStream( new FileInputStream( file ) ) );
    // Only the first object in the file is read, and it has to be a Diagram.
    Diagram diagram = (Diagram)decoder.readObject();
    decoder.close();
    // The filename comes from the path the user chose, not from the file's content, so saveDiagram
    // later writes back to this same path.
    diagram.setFilename( file.getPath() );
    // A freshly opened diagram counts as unmodified, so closing it without changes asks no
    // question.
    diagram.setModified( false );
    return diagram;
  }


}
