/*
 * Enlarges the current diagram's view by a fixed factor and shows the resulting scale in the main
 * window's status bar. The action is enabled only while a current diagram exists; updateState
 * checks this when the action is built and again on every tab change through stateChanged. Each
 * press multiplies the diagram's present scale, so presses compound.
 */
package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.gui.StatusBar;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//----------------------------------------------------------------------------
//  Class:
//    ZoomInAction
//
//  Description:
//    Zooms in on the current diagram.
//
//----------------------------------------------------------------------------
class ZoomInAction extends AbstractAction
   implements ChangeListener
{


  // Initialization

  public static final String NAME_VALUE = "Zoom In";
  public static final int MNEMONIC_CODE = KeyEvent.VK_I;
  public static final String LONG_DESCRIPTION_VALUE = "Enlarges the view of the diagram.";
  public static final int KEY_STROKE_CODE = KeyEvent.VK_EQUALS;
  public static final int KEY_STROKE_MODIFIERS = InputEvent.CTRL_MASK;
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/zoomIn16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Zoom In";
  /**
   * Multiplier applied per press: from scale 1.0, one press gives 1.5 and two give 2.25.
   */
  public static final float ZOOM_FACTOR = 1.5f;


  // Internal state
  private JDBV jdbv;
  /**
   * Holds the last diagram fetched; overwritten by both updateState and actionPerformed.
   */
  private Diagram diagram = null;


  // Constructor takes a pointer to the JDBV object

  public ZoomInAction( JDBV jdbv )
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

    // Update state
    updateState();
  }


  // Event handler
  public void actionPerformed( ActionEvent event )
  {
    // The status bar is reached through the singleton instance rather than the stored jdbv field.
    StatusBar statbar = JDBV.getInstance().MAIN_WINDOW.getStatusBar();
    diagram = jdbv.getCurrentDiagram();

    // No diagram means no tab is open, and the press then does nothing.
    if( diagram != null )
    {
      // get current zoom value
      double currentScale = diagram.getScale();
      // Scale is float factor times double scale, computed as a double.
      diagram.setScale(ZoomInAction.ZOOM_FACTOR * currentScale );
      // The same product is shown so the status bar matches the diagram's new scale.
      statbar.setZoom((ZoomInAction.ZOOM_FACTOR) * currentScale );
    }
  }


  // Update state based on active tab
  public void updateState()
  {
    diagram = jdbv.getCurrentDiagram();
    setEnabled( diagram != null );
  }


  // Tab state change handler
  public void stateChanged( ChangeEvent event )
  {
    updateState();
  }


}
