package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.gui.StatusBar;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//----------------------------------------------------------------------------
//  Class:
//    ZoomNormalAction
//
//  Description:
//    Resets the current diagram to its normal zoom.
//
//----------------------------------------------------------------------------
class ZoomNormalAction extends AbstractAction
   implements ChangeListener
{


  // Initialization

  public static final String NAME_VALUE = "Zoom Normal";
  /**
   * This action sets only a mnemonic and has no accelerator key.
   */
  public static final int MNEMONIC_CODE = KeyEvent.VK_Z;
  public static final String LONG_DESCRIPTION_VALUE = "Zoom Normal";
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/zoom16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Zoom Normal";


  // Internal state
  private JDBV jdbv;
  private Diagram diagram = null;


  // Constructor takes a pointer to the JDBV object

  public ZoomNormalAction( JDBV jdbv )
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
    StatusBar statbar = JDBV.getInstance().MAIN_WINDOW.getStatusBar();
    // This local variable shadows the field, which only updateState assigns.
    Diagram diagram = jdbv.getCurrentDiagram();
    if( diagram != null )
    {
      // reset to the normal zoom value
      double normalScale = 1.0;
      // A scale of 1.0 is the normal size. The status bar is given the same value so both agree.
      diagram.setScale(normalScale);
      statbar.setZoom(normalScale);
    }
  }


  // Update state based on active tab
  public void updateState()
  {
    diagram = jdbv.getCurrentDiagram();
    // The action is enabled whenever a diagram is active, even if it is already at scale 1.0.
    setEnabled( diagram != null );
  }


  // Tab state change handler
  public void stateChanged( ChangeEvent event )
  {
    updateState();
  }


}
