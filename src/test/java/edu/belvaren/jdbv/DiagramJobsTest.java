/*
 * Drives the shared main window of JDBV.getInstance() the way a user would: new diagrams through
 * the New Diagram action, ticks in the table, column and connection lists, zoom and auto-arrange.
 * Diagrams come from TestImportDefinition, whose schema holds the tables "indi" and "dep" joined
 * by one connection, or are built by hand and shown with addDiagram. Results are read back from
 * the diagram's cells, the list models, the action names and the status bar.
 */
package edu.belvaren.jdbv;

import static org.junit.Assert.*;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.diagram.TableGraphCell;
import edu.belvaren.jdbv.gui.ColumnListModel;
import edu.belvaren.jdbv.gui.ConnectionListModel;
import edu.belvaren.jdbv.gui.DiagramPane;
import edu.belvaren.jdbv.gui.TableList;
import edu.belvaren.jdbv.gui.TableListModel;
import edu.belvaren.jdbv.imports.TestImportDefinition;
import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

/** New diagrams, tables and columns shown and hidden, zoom and auto-arrange, through the window. */
public class DiagramJobsTest
{
  private JDBV jdbv;
  private DiagramPane pane;
  private TableList tableList;

  /**
   * The window and its actions outlive each test, so tab 0 is removed until none are left and tab
   * indexes start from zero every time.
   */
  @Before
  public void closeAll()
  {
    jdbv = JDBV.getInstance();
    pane = jdbv.MAIN_WINDOW.getDiagramPane();
    tableList = jdbv.MAIN_WINDOW.getTableList();
    while( pane.getDiagramCount() > 0 )
      pane.removeDiagram( pane.getDiagramAt( 0 ) );
  }

  private Diagram newTestDiagram()
  {
    assertTrue( jdbv.NEW_DIAGRAM_ACTION.finish( null, new TestImportDefinition() ) );
    return jdbv.getCurrentDiagram();
  }

  // Checks or unchecks a row of the table list, as a click does.
  private void clickTable( String name )
  {
    // Every row whose table has the given name is selected and has its check flipped, so a second
    // call on that name undoes the first; an unknown name changes nothing.
    TableListModel model = (TableListModel)tableList.getModel();
    for( int i = 0; i < model.getSize(); i++ )
    {
      if( ((Table)model.getElementAt( i )).getName().equals( name ) )
      {
        tableList.setSelectedIndex( i );
        model.setElementChecked( i, !model.isElementChecked( i ) );
      }
    }
  }

  @Test
  public void newDiagramOpensAnUnnamedTabListingItsTablesUnchecked()
  {
    Diagram diagram = newTestDiagram();
    // A diagram that was never saved gets an "unnamed_" name, and its tab shows that name with a
    // trailing "*".
    assertEquals( diagram.getName() + "*", pane.getTitleAt( 0 ) );
    assertTrue( diagram.getName().startsWith( "unnamed_" ) );
    TableListModel model = (TableListModel)tableList.getModel();
    assertEquals( 2, model.getSize() );
    assertEquals( 0, model.getCheckedElementsCount() );
    assertFalse( model.isElementChecked( 1 ) );
  }

  @Test
  public void checkingTablesDrawsThemWithTheirConnectionAsOneUndoStepEach()
  {
    Diagram diagram = newTestDiagram();
    clickTable( "indi" );
    clickTable( "dep" );
    assertEquals( 2, diagram.getNumTables() );
    // Each shown table counts as two cells here (one table alone gives 2 below) and the connection
    // edge adds one: 2 + 2 + 1 = 5.
    assertEquals( 2 + 2 + 1, diagram.getAll().length );

    // Undo takes back only the last check, dep's, and its edge goes with it, leaving indi's 2
    // cells.
    jdbv.UNDO_ACTION.actionPerformed( null );
    assertFalse( diagram.containsTable( diagram.getSchema().getTable( "dep" ) ) );
    assertEquals( 2, diagram.getAll().length );
    jdbv.REDO_ACTION.actionPerformed( null );
    assertEquals( 5, diagram.getAll().length );

    clickTable( "indi" );
    assertEquals( 2, diagram.getAll().length );
    jdbv.UNDO_ACTION.actionPerformed( null );
    assertEquals( 5, diagram.getAll().length );

    // Remove Table takes the tables selected in the diagram.
    diagram.setSelectionCells( diagram.getRoots() );
    // Remove Table acts on the cells selected in the diagram, all roots here, and one undo
    // restores all five.
    jdbv.REMOVE_TABLE_ACTION.actionPerformed( new ActionEvent( this, 0, "Remove Table" ) );
    assertEquals( 0, diagram.getAll().length );
    jdbv.UNDO_ACTION.actionPerformed( null );
    assertEquals( 5, diagram.getAll().length );
  }

  @Test
  public void undoingAColumnToggleAfterSelectingAnotherTableChangesTheRightColumn()
  {
    Diagram diagram = newTestDiagram();
    clickTable( "indi" );
    clickTable( "dep" );
    Schema schema = diagram.getSchema();
    TableGraphCell dep = (TableGraphCell)diagram.getCellForTable( schema.getTable( "dep" ) );
    TableGraphCell indi = (TableGraphCell)diagram.getCellForTable( schema.getTable( "indi" ) );
    Column bulers = schema.getTable( "dep" ).getColumn( "Buler's" );
    ColumnListModel columns = new ColumnListModel();
    columns.setTableCell( dep );
    columns.setElementChecked( 1, true );
    assertTrue( dep.isColumnVisible( bulers ) );
    assertEquals( "Undo Show column: Buler's", jdbv.UNDO_ACTION.getValue( "Name" ) );

    // Rebinding the list to indi before undoing shows that the step keeps dep's cell rather than
    // the table the list now shows; indi keeps its single visible column.
    columns.setTableCell( indi );
    jdbv.UNDO_ACTION.actionPerformed( null );
    assertFalse( dep.isColumnVisible( bulers ) );
    assertEquals( 1, indi.getNumVisibleColumns() );
    jdbv.REDO_ACTION.actionPerformed( null );
    assertTrue( dep.isColumnVisible( bulers ) );
  }

  @Test
  public void connectedTablesListAddsAndRemovesTheOtherTable()
  {
    Diagram diagram = newTestDiagram();
    clickTable( "dep" );
    Table indi = diagram.getSchema().getTable( "indi" );
    ConnectionListModel connections = new ConnectionListModel();
    connections.setTableCellAndDiagram(
        (TableGraphCell)diagram.getCellForTable( diagram.getSchema().getTable( "dep" ) ), diagram );
    assertEquals( 1, connections.getSize() );
    assertFalse( connections.isElementChecked( 0 ) );

    connections.setElementChecked( 0, true );
    assertTrue( diagram.containsTable( indi ) );
    assertEquals( 1, connections.getCheckedElementsCount() );
    connections.setElementChecked( 0, false );
    assertFalse( diagram.containsTable( indi ) );
    assertEquals( 2, diagram.getAll().length );
    // The first undo brings indi back and the second takes back its addition, so indi ends up
    // absent.
    jdbv.UNDO_ACTION.actionPerformed( null );
    jdbv.UNDO_ACTION.actionPerformed( null );
    assertFalse( diagram.containsTable( indi ) );
  }

  @Test
  public void zoomActionsScaleTheCurrentDiagramAndShowItInTheStatusBar()
  {
    Diagram first = newTestDiagram();
    JLabel zoom = (JLabel)jdbv.MAIN_WINDOW.getStatusBar().getComponent( 1 );
    jdbv.ZOOM_IN_ACTION.actionPerformed( null );
    assertEquals( 1.5, first.getScale(), 1e-6 );
    assertEquals( "150%", zoom.getText() );
    // Zoom in took 1.0 to 1.5; two zoom outs by that factor give 1.0 and then 0.666..., which the
    // label rounds to "67%".
    jdbv.ZOOM_OUT_ACTION.actionPerformed( null );
    jdbv.ZOOM_OUT_ACTION.actionPerformed( null );
    assertEquals( "67%", zoom.getText() );

    // The label follows the selected tab: "100%" for the new diagram, the first one's "67%" again
    // once its tab is selected.
    Diagram second = newTestDiagram();
    assertEquals( "100%", zoom.getText() );
    pane.setSelectedIndex( 0 );
    assertEquals( "67%", zoom.getText() );
    jdbv.ZOOM_NORMAL_ACTION.actionPerformed( null );
    assertEquals( 1.0, first.getScale(), 0 );
    assertEquals( 1.0, second.getScale(), 0 );
  }

  @Test
  public void autoArrangeLaysTablesOnTheGridAndStopsDragging()
  {
    Schema schema = new Schema( "grid" );
    for( int i = 0; i < 5; i++ )
      schema.addTable( new Table( "t" + i ) );
    Diagram diagram = new Diagram( schema );
    jdbv.MAIN_WINDOW.addDiagram( diagram );
    for( int i = 0; i < 4; i++ )
      jdbv.ADD_TABLE_ACTION.addTable( diagram, schema.getTable( "t" + i ) );

    jdbv.AUTO_ARRANGE_ACTION.actionPerformed( null );
    assertTrue( diagram.getAutoArrangeMode() );
    assertEquals( Boolean.TRUE, jdbv.AUTO_ARRANGE_ACTION.getValue( "SwingSelectedKey" ) );
    // With a minimum move of Integer.MAX_VALUE no drag ever goes far enough to move a cell.
    assertEquals( Integer.MAX_VALUE, diagram.getMinimumMove() );
    // Four tables give rows of ceil(sqrt(4)) = 2, so t3 at index 3 sits in column 1 of row 1: x =
    // 10 + 250 and y = 10 + 180, a grid cell of 250 by 180, while its own 100 by 120 size is kept.
    assertEquals( new Rectangle2D.Double( 260, 190, 100, 120 ),
                  diagram.getCellBounds( diagram.getCellForTable( schema.getTable( "t3" ) ) ) );

    // A table added while the mode is on is laid out with the others: rows of three now.
    jdbv.ADD_TABLE_ACTION.addTable( diagram, schema.getTable( "t4" ) );
    // Five tables give rows of ceil(sqrt(5)) = 3, so t3 at index 3 moves to column 0 of row 1: x =
    // 10, y = 190.
    assertEquals( new Rectangle2D.Double( 10, 190, 100, 120 ),
                  diagram.getCellBounds( diagram.getCellForTable( schema.getTable( "t3" ) ) ) );

    jdbv.AUTO_ARRANGE_ACTION.actionPerformed( null );
    assertFalse( diagram.getAutoArrangeMode() );
    assertEquals( 0, diagram.getMinimumMove() );
  }
}
