/*
 * Saves a diagram to a temporary XML file and reads it back with the Open action, checking that
 * tables, their places, their shown columns and their connection survive, and that a second
 * edit-and-save round trip does too. Two further tests check that a save to a path that cannot be
 * written is reported in a dialog and leaves the diagram modified, and that closing the last tab
 * disables the actions that need a diagram. closeAll empties the shared window's tabs before each
 * test.
 */
package edu.belvaren.jdbv;

import static org.junit.Assert.*;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.diagram.TableGraphCell;
import edu.belvaren.jdbv.gui.ColumnListModel;
import edu.belvaren.jdbv.gui.DiagramPane;
import edu.belvaren.jdbv.imports.TestImportDefinition;
import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.junit.Before;
import org.junit.Test;

/** Save a diagram, open it again, close it. */
public class SaveOpenCloseTest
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
  public void savedDiagramOpensWithTablesPlacesColumnsAndMode() throws Exception
  {
    Schema schema = new TestImportDefinition().importSchema();
    Diagram diagram = new Diagram( schema );
    jdbv.MAIN_WINDOW.addDiagram( diagram );
    Table indi = schema.getTable( "indi" ), dep = schema.getTable( "dep" );
    jdbv.ADD_TABLE_ACTION.addTable( diagram, indi );
    jdbv.ADD_TABLE_ACTION.addTable( diagram, dep );
    TableGraphCell depCell = (TableGraphCell)diagram.getCellForTable( dep );
    // The drag by (280, 180) is what puts dep at (300, 200) in the checks after reopening.
    drag( diagram, depCell, 280, 180 );
    // Index 2 of dep's Columns list is "Day".
    showColumn( depCell, 2 );
    assertTrue( depCell.isColumnVisible( dep.getColumn( "Day" ) ) );

    File file = File.createTempFile( "demo", ".xml" );
    diagram.setFilename( file.getPath() );
    jdbv.SAVE_DIAGRAM_ACTION.saveDiagram( diagram );
    // Saving clears the modified flag, drops the "*" from the tab title and disables Save.
    assertFalse( diagram.isModified() );
    assertEquals( file.getName(), pane.getTitleAt( 0 ) );
    assertFalse( jdbv.SAVE_DIAGRAM_ACTION.isEnabled() );
    int undoSteps = jdbv.UNDO_ACTION.isEnabled() ? 1 : 0;

    // readDiagram builds a new Diagram with its own schema from the file; shown in a second tab,
    // it starts unmodified with nothing to undo.
    Diagram opened = jdbv.OPEN_DIAGRAM_ACTION.readDiagram( file );
    jdbv.MAIN_WINDOW.addDiagram( opened );
    assertEquals( file.getName(), pane.getTitleAt( 1 ) );
    assertFalse( opened.isModified() );
    assertFalse( jdbv.UNDO_ACTION.isEnabled() );
    assertEquals( 2, opened.getNumTables() );
    Table openedDep = opened.getSchema().getTable( "dep" );
    TableGraphCell openedCell = (TableGraphCell)opened.getCellForTable( openedDep );
    assertEquals( new Rectangle2D.Double( 300, 200, 100, 120 ),
                  opened.getGraphLayoutCache().getMapping( openedCell, false ).getBounds() );
    assertTrue( openedCell.isColumnVisible( openedDep.getColumn( "Day" ) ) );
    assertFalse( openedCell.isColumnVisible( openedDep.getColumn( "Buler's" ) ) );
    Connection[] conns = openedDep.getStartingConnections();
    assertEquals( 1, conns.length );
    // assertSame shows the connection was rebuilt against the opened schema's own indi table, not
    // a table of the first diagram.
    assertSame( opened.getSchema().getTable( "indi" ), conns[0].getIndependantTable() );

    // Removed and added again, a table keeps its place and its shown columns.
    jdbv.ADD_TABLE_ACTION.removeTable( diagram, dep );
    jdbv.ADD_TABLE_ACTION.addTable( diagram, dep );
    depCell = (TableGraphCell)diagram.getCellForTable( dep );
    assertTrue( depCell.isColumnVisible( dep.getColumn( "Day" ) ) );
    assertEquals( new Rectangle2D.Double( 300, 200, 100, 120 ), diagram.getCellBounds( depCell ) );

    // The opened diagram can be edited and saved again: a column shown there stays shown, and
    // removing indi takes its edge along.
    showColumn( openedCell, 1 );
    jdbv.ADD_TABLE_ACTION.removeTable( opened, opened.getSchema().getTable( "indi" ) );
    assertEquals( 2, opened.getAll().length );
    // initiate saves the opened diagram, the last tab shown, back to the file it was read from;
    // reopening shows one table with both shown columns.
    jdbv.SAVE_DIAGRAM_ACTION.initiate();
    Diagram reopened = jdbv.OPEN_DIAGRAM_ACTION.readDiagram( file );
    assertEquals( 1, reopened.getNumTables() );
    Table reopenedDep = reopened.getSchema().getTable( "dep" );
    TableGraphCell reopenedCell = (TableGraphCell)reopened.getCellForTable( reopenedDep );
    assertTrue( reopenedCell.isColumnVisible( reopenedDep.getColumn( "Buler's" ) ) );
    assertTrue( reopenedCell.isColumnVisible( reopenedDep.getColumn( "Day" ) ) );
    file.delete();
  }

  // Moves a table as a mouse drag does: the view is translated, then all its attributes applied.
  private void drag( Diagram diagram, TableGraphCell cell, double dx, double dy )
  {
    // getMapping gives the cell's view; translateViews shifts the bounds that view holds, and
    // createAttributes turns them into the nested map that edit applies to the model as one
    // change.
    CellView[] views = diagram.getGraphLayoutCache().getMapping( new Object[] { cell } );
    GraphLayoutCache.translateViews( views, dx, dy );
    diagram.getGraphLayoutCache().edit( GraphConstants.createAttributes( views, null ), null, null, null );
  }

  // Ticks a column in the Columns list of the table information.
  private void showColumn( TableGraphCell cell, int index )
  {
    ColumnListModel columns = new ColumnListModel();
    columns.setTableCell( cell );
    columns.setElementChecked( index, true );
  }

  @Test
  public void aSaveThatCannotWriteTellsTheUser() throws Exception
  {
    Diagram diagram = new Diagram( new TestImportDefinition().importSchema() );
    jdbv.MAIN_WINDOW.addDiagram( diagram );
    diagram.setFilename( System.getProperty( "java.io.tmpdir" ) );   // a folder, not a file
    final Object[] message = new Object[1];
    // The failure is reported in a dialog while initiate runs, so a second thread polls every 100
    // ms, up to 50 times (about 5 seconds), for a showing JDialog, takes the message of the
    // JOptionPane in its content pane and disposes the dialog.
    Thread reader = new Thread() {
      public void run()
      {
        for( int tries = 0; tries < 50  &&  message[0] == null; tries++ )
        {
          Window[] windows = Window.getWindows();
          for( int i = 0; i < windows.length; i++ )
            if( windows[i] instanceof JDialog  &&  windows[i].isShowing() )
            {
              message[0] = ((JOptionPane)((JDialog)windows[i]).getContentPane()
                  .getComponent( 0 )).getMessage();
              windows[i].dispose();
            }
          try { Thread.sleep( 100 ); } catch( InterruptedException e ) { return; }
        }
      }
    };
    reader.start();
    // initiate reports the failed save as false; joining the reader makes sure the message was
    // read or the tries used up.
    assertFalse( jdbv.SAVE_DIAGRAM_ACTION.initiate() );
    reader.join();
    // String.valueOf turns a missing message into "null", so a failing assertion shows the text
    // that was found, if any.
    assertTrue( String.valueOf( message[0] ),
                String.valueOf( message[0] ).startsWith( "Could not save" ) );
    assertTrue( diagram.isModified() );
  }

  @Test
  public void closingASavedDiagramRemovesItsTabAndDisablesTheTabActions() throws Exception
  {
    Diagram diagram = new Diagram( new TestImportDefinition().importSchema() );
    jdbv.MAIN_WINDOW.addDiagram( diagram );
    assertTrue( jdbv.CLOSE_DIAGRAM_ACTION.isEnabled() );
    // With the diagram unmodified there is nothing to save, so closing removes the only tab.
    diagram.setModified( false );

    jdbv.CLOSE_DIAGRAM_ACTION.actionPerformed( null );
    assertEquals( 0, pane.getDiagramCount() );
    // With no tab left, the actions that work on a diagram are disabled.
    assertFalse( jdbv.CLOSE_DIAGRAM_ACTION.isEnabled() );
    assertFalse( jdbv.SAVE_AS_DIAGRAM_ACTION.isEnabled() );
    assertFalse( jdbv.ZOOM_IN_ACTION.isEnabled() );
    assertFalse( jdbv.AUTO_ARRANGE_ACTION.isEnabled() );
  }
}
