/*
 * Keeps a Redo action in step with the undo history of the current diagram. stateChanged, which
 * JDBV calls after every recorded edit, takes up the diagram's UndoManager, or disables the action
 * when no diagram is shown. actionPerformed redoes through that manager, then refreshes both this
 * action and the undo action, since both depend on the same history.
 */
package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

//----------------------------------------------------------------------------
//  Class:
//    RedoAction
//
//  Description:
//    Redoes the last undone action.
//
//----------------------------------------------------------------------------
class RedoAction extends AbstractAction
   implements ChangeListener, UndoableEditListener
{


  // Initialization

  public static final String NAME_VALUE = "Redo";
  public static final int MNEMONIC_CODE = KeyEvent.VK_R;
  public static final String LONG_DESCRIPTION_VALUE = "Redo";
  public static final int KEY_STROKE_CODE = KeyEvent.VK_Y;
  public static final int KEY_STROKE_MODIFIERS = InputEvent.CTRL_MASK;
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/redo16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Redo";


  // Internal state
  private JDBV jdbv;
  /**
   * This stays null until stateChanged first finds a diagram. updateState and actionPerformed need
   * it set, and the constructor disables the action so that it cannot fire before then.
   */
  private UndoManager undoManager;


  // Constructor takes a pointer to the JDBV object

  public RedoAction( JDBV jdbv )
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
    setEnabled( false );
  }


  // Update the enabled state and the text
  public void updateState()
  {
    setEnabled( undoManager.canRedo() );
    // The menu text becomes the manager's redo name. For example, an undone UndoAddTable for table
    // ORDERS shows as "Redo Add Table: ORDERS".
    putValue( NAME, undoManager.getRedoPresentationName() );
  }


  // Event handler
  public void actionPerformed( ActionEvent event )
  {
    undoManager.redo();
    updateState();
    // Once an edit is redone it can be undone again, so the undo action needs a refresh too.
    jdbv.UNDO_ACTION.updateState();
  }


  // Tab state change handler
  public void stateChanged( ChangeEvent event )
  {
    Diagram diagram = jdbv.getCurrentDiagram();

    if( diagram != null )
    {
      // Each diagram keeps its own history, so the manager is switched whenever the current
      // diagram changes.
      undoManager = diagram.getUndoManager();
      updateState();
    }
    else
    {
      setEnabled( false );
      // With no diagram there is no history to name, so the plain "Redo" text is restored.
      putValue( NAME, NAME_VALUE );
    }
  }


  // An undoable edit happened.  Update state.
  public void undoableEditHappened( UndoableEditEvent event )
  {
    // This assumes stateChanged has already set undoManager.
    updateState();
  }


}
