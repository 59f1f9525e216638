/*
 * Checks, against the live main window, that a table view places each visible column's row below
 * the previous one and gives hidden columns TableView.COLUMN_HIDDEN_OFFSET, and that a
 * connection's edge starts beside the dependent table at the height of its visible connected
 * columns. Showing a column through a ColumnListModel must move the rows and the edge at once. The
 * second test renders edges from two diagrams through one renderer and checks that the first
 * edge's bounds stay unchanged.
 */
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

/** Drawing: table rows and connection lines line up with the visible columns. */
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
    // indi goes in first: the connection is inserted with dep, so it lands after both table cells,
    // at root index 2.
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
    // Offsets count from the top of the view's bounds, as the merge-point check below adds
    // bounds.y; a positive value puts Ferris below the top edge.
    int ferrisY = depView.getYOffsetForColumn( ferris );
    assertTrue( ferrisY > 0 );
    assertTrue( depView.getYOffsetForColumn( off ) > ferrisY );
    assertEquals( TableView.COLUMN_HIDDEN_OFFSET, depView.getYOffsetForColumn( bulers ) );

    Rectangle bounds = depView.getBounds();
    // Point 0 is the merge point on the dependent side; with one visible connected column, its y
    // is that column's row.
    Point2D merge = edge.getPoint( 0 );
    assertEquals( bounds.y + ferrisY, merge.getY(), 0 );
    // The merge point sits MERGEPOINT_DISTANCE outside either side of the table, so its distance
    // from the centre is half the width plus that distance, within one pixel for rounding.
    assertEquals( Math.abs( merge.getX() - bounds.getCenterX() ),
                  bounds.width / 2 + ConnectionEdgeRenderer.MERGEPOINT_DISTANCE, 1 );
    // Buler's is a connected column and still hidden, so not all of the edge's columns are
    // visible.
    assertFalse( edge.areAllColsVisible() );

    // Shown from the table information's column list: the rows and the line follow at once.
    ColumnListModel columns = new ColumnListModel();
    columns.setTableCell( depCell );
    // Checking row 1 shows Buler's, as the next lines confirm, with no other refresh call.
    columns.setElementChecked( 1, true );
    int bulersY = depView.getYOffsetForColumn( bulers );
    assertTrue( bulersY > depView.getYOffsetForColumn( off ) );
    // With two visible connected columns, the merge point moves to the midpoint of their rows by
    // integer division: offsets 30 and 51 give bounds.y + 40.
    assertEquals( bounds.y + (ferrisY + bulersY) / 2, edge.getPoint( 0 ).getY(), 0 );
    assertTrue( edge.areAllColsVisible() );
  }

  @Test
  public void anEdgesBoundsComeFromItsOwnTableWhicheverEdgeWasDrawnLast() throws Exception
  {
    JDBV jdbv = JDBV.getInstance();
    Diagram[] diagrams = new Diagram[2];
    ConnectionEdgeView[] edges = new ConnectionEdgeView[2];
    for( int i = 0; i < 2; i++ )
    {
      diagrams[i] = new Diagram( new TestImportDefinition().importSchema() );
      jdbv.MAIN_WINDOW.addDiagram( diagrams[i] );
      // The second diagram adds dep first, so its dep stands elsewhere.
      String[] names = i == 0 ? new String[] { "indi", "dep" } : new String[] { "dep", "indi" };
      for( int n = 0; n < 2; n++ )
        jdbv.ADD_TABLE_ACTION.addTable( diagrams[i], diagrams[i].getSchema().getTable( names[n] ) );
      edges[i] = (ConnectionEdgeView)diagrams[i].getGraphLayoutCache()
          .getMapping( diagrams[i].getRoots()[2], false );
    }
    // The first edge's renderer is used for both edges.
    ConnectionEdgeRenderer renderer = (ConnectionEdgeRenderer)edges[0].getRenderer();
    renderer.getRendererComponent( diagrams[0], edges[0], false, false, false );
    Rectangle bounds = renderer.getBounds( edges[0] );
    // Rendering the other diagram's edge, whose dep stands elsewhere, must not change what
    // getBounds reports for edge 0.
    renderer.getRendererComponent( diagrams[1], edges[1], false, false, false );
    assertEquals( bounds, renderer.getBounds( edges[0] ) );
  }
}
