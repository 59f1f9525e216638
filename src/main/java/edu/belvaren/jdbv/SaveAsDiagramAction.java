package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//----------------------------------------------------------------------------
//  Class:
//    SaveAsDiagramAction
//
//  Description:
//    Saves the active diagram under a name chosen by the user.
//
//----------------------------------------------------------------------------
class SaveAsDiagramAction extends AbstractSaveAction
   implements ChangeListener
{

  // Initialization

  public static final String NAME_VALUE = "Save As...";
  public static final int MNEMONIC_CODE = KeyEvent.VK_A;
  public static final String LONG_DESCRIPTION_VALUE = "Saves the diagram under a new name.";
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/saveAs16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Save As";


  // Constructor takes a pointer to the JDBV object

  public SaveAsDiagramAction( JDBV jdbv )
  {
    super( NAME_VALUE, jdbv );
    putValue( MNEMONIC_KEY, new Integer( MNEMONIC_CODE ) );
    putValue( LONG_DESCRIPTION, LONG_DESCRIPTION_VALUE );
    putValue( SMALL_ICON, SMALL_ICON_VALUE );
    putValue( SHORT_DESCRIPTION, SHORT_DESCRIPTION_VALUE );

    // Update state
    updateState();
  }


  // Event handler: always ask for a file, then save
  public void actionPerformed( ActionEvent event )
  {
    Diagram diagram = jdbv.getCurrentDiagram();
    if( diagram == null )
      return;

    String filename = showSaveDialog();
    if( filename == null )
      return;

    try
    {
      diagram.setFilename( filename );
      saveDiagram( diagram );
    }
    catch( Exception except )
    {
      except.printStackTrace();
    }
  }


  // Update state based on state changes to selected tab
  public void stateChanged( ChangeEvent event )
  {
    updateState();
  }


  // Update the enabled state
  public void updateState()
  {
    setEnabled( jdbv.getCurrentDiagram() != null );
  }


}
