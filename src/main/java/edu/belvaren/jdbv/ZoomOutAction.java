/*
 * Shrinks the current diagram's view by a fixed factor and shows the resulting scale in the main
 * window's status bar. updateState enables the action only while a current diagram exists, and
 * runs at construction and on each tab change through stateChanged. Presses compound, each
 * multiplying whatever scale the diagram has at that moment.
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
//    ZoomOutAction
//
//  Description:
//    Zooms out of the current diagram.
//
//----------------------------------------------------------------------------
class ZoomOutAction extends AbstractAction
   implements ChangeListener
{


  // Initialization

  public static final String NAME_VALUE = "Zoom Out";
  public static final int MNEMONIC_CODE = KeyEvent.VK_O;
  public static final String LONG_DESCRIPTION_VALUE = "Shrinks the view of the diagram.";
  public static final int KEY_STROKE_CODE = KeyEvent.VK_MINUS;
  public static final int KEY_STROKE_MODIFIERS = InputEvent.CTRL_MASK;
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/zoomOut16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Zoom Out";
  /**
   * Roughly two thirds, so that it about cancels a zoom in: 1.5 times 0.6666667 is close to 1.0
   * but not exact. From scale 1.0, one press gives about 0.667 and two about 0.444.
   */
  public static final float ZOOM_FACTOR = 0.6666667f;


  // Internal state
  private JDBV jdbv;
  private Diagram diagram = null;


  // Constructor takes a pointer to the JDBV object

  public ZoomOutAction( JDBV jdbv )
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
    StatusBar statbar = JDBV.getInstance().MAIN_WINDOW.getStatusBar();
    // This local hides the field, so the field keeps whatever updateState last stored.
    Diagram diagram = jdbv.getCurrentDiagram();
    if( diagram != null )
    {
      // get current zoom value
      double currentScale = diagram.getScale();
      // The new scale depends on the current one, so repeated presses keep shrinking the view.
      diagram.setScale(ZoomOutAction.ZOOM_FACTOR * currentScale );
      // The status bar gets the same product so it agrees with the diagram.
      statbar.setZoom((ZoomOutAction.ZOOM_FACTOR) * currentScale );
    }
  }


  // Tab state change handler
  public void stateChanged( ChangeEvent event )
  {
    updateState();
  }


  // Update state based on active tab
  public void updateState()
  {
    // Re-read on each call so the enabled state follows the selected tab.
    diagram = jdbv.getCurrentDiagram();
    setEnabled( diagram != null );
  }


}
