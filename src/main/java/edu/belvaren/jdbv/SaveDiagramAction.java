package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//----------------------------------------------------------------------------
//  Class:
//    SaveDiagramAction
//
//  Description:
//    Saves the active diagram.
//
//----------------------------------------------------------------------------
class SaveDiagramAction extends AbstractSaveAction
   implements ChangeListener
{

  // Initialization

  public static final String NAME_VALUE = "Save";
  public static final int MNEMONIC_CODE = KeyEvent.VK_S;
  public static final int KEY_STROKE_CODE = KeyEvent.VK_S;
  public static final int KEY_STROKE_MODIFIERS = InputEvent.CTRL_MASK;
  public static final String LONG_DESCRIPTION_VALUE = "Saves the diagram.";
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/save16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Save";


  // Constructor takes a pointer to the JDBV object

  public SaveDiagramAction( JDBV jdbv )
  {
    super( NAME_VALUE, jdbv );
    KeyStroke keyStroke = KeyStroke.getKeyStroke( KEY_STROKE_CODE,
                                                  KEY_STROKE_MODIFIERS );
    putValue( ACCELERATOR_KEY, keyStroke );
    putValue( MNEMONIC_KEY, new Integer( MNEMONIC_CODE ) );
    putValue( LONG_DESCRIPTION, LONG_DESCRIPTION_VALUE );
    putValue( SMALL_ICON, SMALL_ICON_VALUE );
    putValue( SHORT_DESCRIPTION, SHORT_DESCRIPTION_VALUE );

    // Update state
    updateState();
  }


  // Event handler
  public void actionPerformed( ActionEvent event )
  {
    initiate();
  }


  // Save the active diagram under its current name, asking for one if it
  // has none.
  public boolean initiate()
  {
    // Pointer to active diagram
    Diagram diagram = jdbv.getCurrentDiagram();

    // Do nothing if no active diagram
    if (diagram == null)
      return false;

    // Choose file dialog window is displayed if the diagram has no file
    // name yet.
    String filename = diagram.getFilename();
    // Only a diagram that has never been saved has no file name, so only then is the user asked
    // for one.
    if( filename == null )
    {
      filename = showSaveDialog();
      // If the dialog gives back no name, the method returns false before setFilename, so the
      // diagram's file name stays unset.
      if( filename == null ) return false;
    }

    // Save the diagram
    try
    {
      // The name is set before writing, so the diagram keeps the new name even if saveDiagram
      // throws.
      diagram.setFilename( filename );
      saveDiagram( diagram );
      return true;
    }
    catch( Exception except )
    {
      // A failed save is told to the user; the caller sees it as the false return.
      except.printStackTrace();
      JOptionPane.showMessageDialog( jdbv.MAIN_WINDOW,
          "Could not save " + diagram.getName() + ":\n" + except,
          NAME_VALUE, JOptionPane.ERROR_MESSAGE );
    }

    return false;

  }


  // Update state based on state changes to selected tab
  public void stateChanged( ChangeEvent event )
  {
    updateState();
  }


  // Update the enabled state
  public void updateState()
  {
    Diagram diagram = jdbv.getCurrentDiagram();
    // The action is enabled only when there is an active diagram with unsaved changes.
    setEnabled( diagram != null  &&  diagram.isModified() );
  }


}
