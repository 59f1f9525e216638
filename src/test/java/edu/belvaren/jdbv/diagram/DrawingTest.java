package edu.belvaren.jdbv.diagram;

import static org.junit.Assert.*;

import edu.belvaren.jdbv.JDBV;
import edu.belvaren.jdbv.gui.ColumnListModel;
import edu.belvaren.jdbv.imports.TestImportDefinition;
import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Table;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import org.junit.Test;

/** Job J5: table rows and connection lines line up with the visible columns. */
public class DrawingTest
{
  @Test
  public void connectionStartsBesideTheDependentTableLevelWithItsVisibleColumns()
      throws Exception
  {
    JDBV jdbv = JDBV.getInstance();
    Diagram diagram = new Diagram( new TestImportDefinition().importSchema() );
    jdbv.MAIN_WINDOW.addDiagram( diagram );
    jdbv.MAIN_WINDOW.pack();                       // a Graphics to measure the rows with
    Table dep = diagram.getSchema().getTable( "dep" );
    jdbv.ADD_TABLE_ACTION.addTable( diagram, diagram.getSchema().getTable( "indi" ) );
    jdbv.ADD_TABLE_ACTION.addTable( diagram, dep );
    TableGraphCell depCell = (TableGraphCell)diagram.getCellForTable( dep );
    TableView depView = (TableView)diagram.getGraphLayoutCache().getMapping( depCell, false );
    // The roots are indi, dep and then the connection inserted with dep.
    ConnectionEdgeView edge = (ConnectionEdgeView)diagram.getGraphLayoutCache()
        .getMapping( diagram.getRoots()[2], false );

    // Key columns first, each row below the last; hidden columns have no row.
    Column ferris = dep.getColumn( "Ferris" ), off = dep.getColumn( "Off" );
    Column bulers = dep.getColumn( "Buler's" );
    int ferrisY = depView.getYOffsetForColumn( ferris );
    assertTrue( ferrisY > 0 );
    assertTrue( depView.getYOffsetForColumn( off ) > ferrisY );
    assertEquals( TableView.COLUMN_HIDDEN_OFFSET, depView.getYOffsetForColumn( bulers ) );

    Rectangle bounds = depView.getBounds();
    Point2D merge = edge.getPoint( 0 );
    assertEquals( bounds.y + ferrisY, merge.getY(), 0 );
    assertEquals( Math.abs( merge.getX() - bounds.getCenterX() ),
                  bounds.width / 2 + ConnectionEdgeRenderer.MERGEPOINT_DISTANCE, 1 );
    assertFalse( edge.areAllColsVisible() );

    // Shown from the table information's column list: the rows and the line follow at once.
    ColumnListModel columns = new ColumnListModel();
    columns.setTableCell( depCell );
    columns.setElementChecked( 1, true );
    int bulersY = depView.getYOffsetForColumn( bulers );
    assertTrue( bulersY > depView.getYOffsetForColumn( off ) );
    assertEquals( bounds.y + (ferrisY + bulersY) / 2, edge.getPoint( 0 ).getY(), 0 );
    assertTrue( edge.areAllColsVisible() );
  }
}
