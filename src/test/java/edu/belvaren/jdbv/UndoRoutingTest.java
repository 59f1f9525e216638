/*
 * Checks the state of JDBV and its window on start, how preferences are imported and exported
 * through files named by system properties, and that undoable edits go to the history of the
 * diagram they change rather than that of the current tab. closeAll empties the shared window's
 * tabs before each test.
 */
package edu.belvaren.jdbv;

import static org.junit.Assert.*;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.gui.DiagramPane;
import edu.belvaren.jdbv.imports.TestImportDefinition;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.util.PrefsUtilities;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.event.UndoableEditEvent;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.junit.Before;
import org.junit.Test;

/** The start of JDBV and its window, and each diagram keeping its own undo history. */
public class UndoRoutingTest
{
  private JDBV jdbv;
  private DiagramPane pane;

  @Before
  public void closeAll()
  {
    jdbv = JDBV.getInstance();
    pane = jdbv.MAIN_WINDOW.getDiagramPane();
    while( pane.getDiagramCount() > 0 )
      pane.removeDiagram( pane.getDiagramAt( 0 ) );
  }

  @Test
  public void startsWithEveryActionInTheMenusAndTheTabActionsDisabled()
  {
    assertNull( jdbv.getCurrentDiagram() );
    assertEquals( "100%", ((JLabel)jdbv.MAIN_WINDOW.getStatusBar().getComponent( 1 )).getText() );
    assertFalse( jdbv.UNDO_ACTION.isEnabled() );
    assertFalse( jdbv.SAVE_DIAGRAM_ACTION.isEnabled() );
    assertTrue( jdbv.NEW_DIAGRAM_ACTION.isEnabled() );
    int items = 0;
    for( int i = 0; i < jdbv.MAIN_WINDOW.getJMenuBar().getMenuCount(); i++ )
      items += jdbv.MAIN_WINDOW.getJMenuBar().getMenu( i ).getItemCount();
    // The File, Edit and View menus hold 5, 4 and 4 actions, 13 items in all.
    assertEquals( 13, items );
  }

  @Test
  public void startImportsPreferencesOnlyUntilTheyAreInitialized() throws Exception
  {
    Preferences flag = PrefsUtilities.getUserPrefsNode( PrefsUtilities.class );
    Preferences node = PrefsUtilities.getUserPrefsNode( UndoRoutingTest.class );
    // Creating and then deleting temporary files gives fresh paths with no file behind them.
    File userFile = File.createTempFile( "userPrefs", ".xml" );
    File sysFile = File.createTempFile( "sysPrefs", ".xml" );
    userFile.delete();
    sysFile.delete();
    // These properties point the preference files at the temporary paths; the finally block clears
    // them again.
    System.setProperty( PrefsUtilities.USER_PREFS_FILENAME_PROP, userFile.getPath() );
    System.setProperty( PrefsUtilities.SYSTEM_PREFS_FILENAME_PROP, sysFile.getPath() );
    try
    {
      // A first start, with no preferences and no file, imports the defaults.
      flag.remove( PrefsUtilities.PREFS_EXIST_PREF );
      // With the flag removed, importPrefs treats the preferences as never initialized and sets
      // the flag.
      PrefsUtilities.importPrefs( true );
      assertTrue( flag.getBoolean( PrefsUtilities.PREFS_EXIST_PREF, false ) );

      // The file written when the window closes is read by a start only while the preferences
      // are not initialized.
      node.put( "zoom", "150" );
      // exportPrefs writes "zoom" to the file; with the flag still set the next import ignores
      // that file, so the removed "zoom" stays absent.
      PrefsUtilities.exportPrefs();
      node.remove( "zoom" );
      PrefsUtilities.importPrefs( true );
      assertNull( node.get( "zoom", null ) );
      // Once the flag is cleared, the import reads the file and "zoom" comes back as "150".
      flag.remove( PrefsUtilities.PREFS_EXIST_PREF );
      PrefsUtilities.importPrefs( true );
      assertEquals( "150", node.get( "zoom", null ) );
    }
    finally
    {
      System.clearProperty( PrefsUtilities.USER_PREFS_FILENAME_PROP );
      System.clearProperty( PrefsUtilities.SYSTEM_PREFS_FILENAME_PROP );
      node.removeNode();
      userFile.delete();
      sysFile.delete();
    }
  }

  @Test
  public void editsGoToTheHistoryOfTheDiagramTheyBelongTo() throws Exception
  {
    Schema first = new TestImportDefinition().importSchema();
    Schema second = new TestImportDefinition().importSchema();
    Diagram one = new Diagram( first );
    Diagram two = new Diagram( second );
    jdbv.MAIN_WINDOW.addDiagram( one );
    jdbv.MAIN_WINDOW.addDiagram( two );
    jdbv.ADD_TABLE_ACTION.addTable( one, first.getTable( "indi" ) );
    jdbv.ADD_TABLE_ACTION.addTable( two, second.getTable( "indi" ) );
    // An Add Table step for two is posted straight to the JDBV listener.
    jdbv.undoableEditHappened( new UndoableEditEvent( this,
        jdbv.ADD_TABLE_ACTION.new UndoAddTable( two, second.getTable( "indi" ) ) ) );

    // A move in the first diagram lands in its own history though the second is current.
    move( one, first );
    // two stays current, yet the move is in one's history, and Undo still offers two's Add Table
    // step.
    assertSame( two, jdbv.getCurrentDiagram() );
    assertTrue( one.getUndoManager().canUndo() );
    assertEquals( "Undo Add Table: indi", jdbv.UNDO_ACTION.getValue( Action.NAME ) );
    // A diagram that is not shown (as saving builds one) records nothing anywhere.
    Schema third = new TestImportDefinition().importSchema();
    // hidden is never passed to addDiagram, so its move is not recorded in its own history.
    Diagram hidden = new Diagram( third );
    hidden.addTable( third.getTable( "indi" ) );
    move( hidden, third );
    assertFalse( hidden.getUndoManager().canUndo() );

    // One undo empties two's history: indi leaves two only, Undo turns off and Redo offers the
    // step back.
    jdbv.UNDO_ACTION.actionPerformed( null );
    assertEquals( 0, two.getNumTables() );
    assertEquals( 1, one.getNumTables() );
    assertFalse( jdbv.UNDO_ACTION.isEnabled() );
    assertEquals( "Redo Add Table: indi", jdbv.REDO_ACTION.getValue( Action.NAME ) );
    jdbv.REDO_ACTION.actionPerformed( null );
    assertEquals( 1, two.getNumTables() );
    assertFalse( jdbv.REDO_ACTION.isEnabled() );

    // Selecting the first tab makes one current; undoing its move restores indi's bounds of (10,
    // 10, 100, 120) while two keeps its table.
    pane.setSelectedIndex( 0 );
    jdbv.UNDO_ACTION.actionPerformed( null );
    assertEquals( new Rectangle2D.Double( 10, 10, 100, 120 ),
                  one.getCellBounds( one.getCellForTable( first.getTable( "indi" ) ) ) );
    assertEquals( 1, two.getNumTables() );
  }

  private void move( Diagram diagram, Schema schema )
  {
    // Sets indi's cell to (400, 300, 100, 120) in one edit of the diagram's layout cache, the same
    // kind of bounds edit that LayoutAlgorithm makes.
    Map nested = new Hashtable();
    AttributeMap attribs = new AttributeMap();
    GraphConstants.setBounds( attribs, new Rectangle2D.Double( 400, 300, 100, 120 ) );
    nested.put( diagram.getCellForTable( schema.getTable( "indi" ) ), attribs );
    diagram.getGraphLayoutCache().edit( nested, null, null, null );
  }
}
