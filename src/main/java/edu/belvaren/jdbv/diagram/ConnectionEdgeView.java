package edu.belvaren.jdbv.diagram;

import org.jgraph.graph.CellView;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Connection;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

//----------------------------------------------------------------------------
//  Class:
//    ConnectionEdgeView
//
//  Description:
//    This class represents the view of the edge in a diagram.
//
//----------------------------------------------------------------------------
public class ConnectionEdgeView extends EdgeView
{


  // --- Class initialization

  static {

    // One static renderer is shared by every connection edge view, so its per-edge fields reflect
    // whichever edge was handled last.
    renderer = new ConnectionEdgeRenderer();

  }


  // --- Constructors

  // Constructor
  public ConnectionEdgeView( Object cell )
  {
    super( cell );
  }


  // --- Edge custom view methods

  // Return the point at a particular index in the path through the edge.
  // For index 0 this is the merge point beside the dependent table, level
  // with its dependent columns.
  public Point2D getPoint( int index )
  {
    if( index == 0 )
    {
      Connection conn = ((ConnectionEdge)cell).getConnection();
      Column depCols[] = conn.getDependantColumns();
      TableView tableView = getDependentTableView();
      Point2D startPoint = simpleGetPoint( 0 );
      Point2D nextPoint = simpleGetPoint( 1 );
      // Without a table view at the first point, the raw start point is used and allColsVisible is
      // left unchanged.
      if( tableView == null ) return startPoint;
      Rectangle tableBounds = tableView.getBounds();
      // The column offset is relative to the table, so the table's top y is added to make it
      // absolute.
      int yOffset = tableView.getYOffsetForColumns( depCols ) + tableBounds.y;

      // Get if all columns are visible or not
      allColsVisible = true;
      for( int i = depCols.length-1; i >= 0; i-- )
      {
         int colOffset = tableView.getYOffsetForColumn( depCols[i] );
         if( colOffset == TableView.COLUMN_HIDDEN_OFFSET )
         {
            allColsVisible = false;
         }
      }

      int xOffset;
      // The merge point sits 16 px outside the table, on the side facing the next point. For
      // example, x=100 and width 80 with the next point to the right gives 196.
      if( nextPoint.getX() < startPoint.getX() )
      {
        xOffset = tableBounds.x - ConnectionEdgeRenderer.MERGEPOINT_DISTANCE;
      }
      else
      {
        xOffset = tableBounds.x + tableBounds.width + ConnectionEdgeRenderer.MERGEPOINT_DISTANCE;
      }
      return new Point( xOffset, yOffset );
    }
    else return super.getPoint( index );
  }


  // Get the stored point at an index; a port yields the center of its vertex.
  private Point2D simpleGetPoint( int index )
  {
    // Points hold either a Point or a PortView; any other entry yields null. Index 1 assumes the
    // path has at least two points.
    Object obj = points.get( index );
    if( obj instanceof Point2D )
    {
      return (Point2D)obj;
    }
    else if( obj instanceof PortView )
    {
      VertexView vertex = (VertexView)((CellView)obj).getParentView();
      return vertex.getCenterPoint();
    }
    else return null;
  }


  // Get the table view where the edge originates.
  TableView getDependentTableView()
  {
    Object firstPoint = points.get( 0 );
    if( firstPoint instanceof PortView )
    {
      PortView portView = (PortView)firstPoint;
      // This cast assumes the first port's parent view is a TableView.
      return (TableView)portView.getParentView();
    }
    else return null;
  }


   // Return true if all columns are visible.
   boolean areAllColsVisible()
   {
      return allColsVisible;
   }


   // Internal state
   protected boolean allColsVisible = false;


}
