package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//----------------------------------------------------------------------------
//  Class:
//    CloseDiagramAction
//
//  Description:
//    Closes the active diagram, offering to save it first if modified.
//
//----------------------------------------------------------------------------
class CloseDiagramAction extends AbstractAction
   implements ChangeListener
{


  // Initialization

  public static final String NAME_VALUE = "Close";
  public static final int MNEMONIC_CODE = KeyEvent.VK_C;
  public static final String LONG_DESCRIPTION_VALUE = "Closes the diagram.";
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/close16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Close";


  // Internal state
  private JDBV jdbv;


  // Constructor takes a pointer to the JDBV object

  public CloseDiagramAction( JDBV jdbv )
  {
    super( NAME_VALUE );
    putValue( MNEMONIC_KEY, new Integer( MNEMONIC_CODE ) );
    putValue( LONG_DESCRIPTION, LONG_DESCRIPTION_VALUE );
    putValue( SMALL_ICON, SMALL_ICON_VALUE );
    putValue( SHORT_DESCRIPTION, SHORT_DESCRIPTION_VALUE );

    this.jdbv = jdbv;

    // Update state
    updateState();
  }


  // Event handler
  public void actionPerformed( ActionEvent event )
  {
    Diagram diagram = jdbv.getCurrentDiagram();
    if( diagram == null )
      return;

    // A modified diagram may be saved first; Cancel keeps it open.
    if( diagram.isModified() )
    {
      int answer = JOptionPane.showConfirmDialog( jdbv.MAIN_WINDOW,
                       "Save changes to " + diagram.getName() + "?",
                       NAME_VALUE, JOptionPane.YES_NO_CANCEL_OPTION );
      if( answer == JOptionPane.CANCEL_OPTION  ||  answer == JOptionPane.CLOSED_OPTION )
        return;
      if( answer == JOptionPane.YES_OPTION  &&  !jdbv.SAVE_DIAGRAM_ACTION.initiate() )
        return;
    }

    // Clearing the selection first empties the table information panel.
    diagram.clearSelection();
    jdbv.MAIN_WINDOW.getDiagramPane().removeDiagram( diagram );
  }


  // Update state based on active tab
  public void updateState()
  {
    setEnabled( jdbv.getCurrentDiagram() != null );
  }


  // Tab state change handler
  public void stateChanged( ChangeEvent event )
  {
    updateState();
  }


}
