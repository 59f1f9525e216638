/*
 * Undoes the most recent edit of the current diagram through that diagram's own UndoManager.
 * stateChanged fetches the manager of the diagram on the selected tab and stores it, and
 * updateState, actionPerformed and undoableEditHappened all read that stored manager, so a tab
 * change with a diagram present has to come before them. After an undo it refreshes its own state
 * and then the redo action's.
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
//    UndoAction
//
//  Description:
//    Undoes the last action.
//
//----------------------------------------------------------------------------
class UndoAction extends AbstractAction
   implements ChangeListener, UndoableEditListener
{


  // Initialization

  public static final String NAME_VALUE = "Undo";
  public static final int MNEMONIC_CODE = KeyEvent.VK_U;
  public static final String LONG_DESCRIPTION_VALUE = "Undo";
  public static final int KEY_STROKE_CODE = KeyEvent.VK_Z;
  public static final int KEY_STROKE_MODIFIERS = InputEvent.CTRL_MASK;
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/undo16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Undo";


  // Internal state
  private JDBV jdbv;
  /**
   * Set only in stateChanged while a diagram is current; null until then, and left pointing at the
   * previous diagram's manager when no diagram is current.
   */
  private UndoManager undoManager;


  // Constructor takes a pointer to the JDBV object

  public UndoAction( JDBV jdbv )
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
    // No manager is known yet, so the action starts disabled until the first tab change supplies
    // one.
    setEnabled( false );
  }


  // Update the enabled state and the text
  public void updateState()
  {
    setEnabled( undoManager.canUndo() );
    // The menu text follows the manager's undo presentation name; stateChanged puts back
    // NAME_VALUE when no diagram is current.
    putValue( NAME, undoManager.getUndoPresentationName() );
  }


  // Event handler
  public void actionPerformed( ActionEvent event )
  {
    undoManager.undo();
    updateState();
    // Undoing makes the edit redoable, so the redo action must recompute its state too.
    jdbv.REDO_ACTION.updateState();
  }


  // Tab state change handler
  public void stateChanged( ChangeEvent event )
  {
    Diagram diagram = jdbv.getCurrentDiagram();

    if( diagram != null )
    {
      undoManager = diagram.getUndoManager();
      updateState();
    }
    else
    {
      setEnabled( false );
      // Restores the plain name, since updateState may have replaced it with an edit-specific one.
      putValue( NAME, NAME_VALUE );
    }
  }


  // An undoable edit happened.  Update state.
  public void undoableEditHappened( UndoableEditEvent event )
  {
    updateState();
  }


}
