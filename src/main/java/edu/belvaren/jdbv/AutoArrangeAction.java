package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//----------------------------------------------------------------------------
//  Class:
//    AutoArrangeAction
//
//  Description:
//    Turns the auto-arrange mode of the current diagram on and off.
//
//----------------------------------------------------------------------------
class AutoArrangeAction extends AbstractAction
   implements ChangeListener
{


  // Initialization

  public static final String NAME_VALUE = "Auto Arrange";
  public static final int MNEMONIC_CODE = KeyEvent.VK_A;
  public static final String LONG_DESCRIPTION_VALUE = "Arranges the tables on a grid.";
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/autoArrange16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Auto Arrange";


  // Internal state
  private JDBV jdbv;


  // Constructor takes a pointer to the JDBV object

  public AutoArrangeAction( JDBV jdbv )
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
    if( diagram != null )
    {
      diagram.setAutoArrangeMode( !diagram.getAutoArrangeMode() );
    }
    updateState();
  }


  // Update state based on active tab; the selected state shows the mode
  public void updateState()
  {
    Diagram diagram = jdbv.getCurrentDiagram();
    setEnabled( diagram != null );
    putValue( SELECTED_KEY, Boolean.valueOf( diagram != null  &&  diagram.getAutoArrangeMode() ) );
  }


  // Tab state change handler
  public void stateChanged( ChangeEvent event )
  {
    updateState();
  }


}
