package edu.belvaren.jdbv.diagram;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;

import edu.belvaren.jdbv.schema.Column;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//----------------------------------------------------------------------------
//  Class:
//    ConnectionEdgeRenderer
//
//  Description:
//    This class encapsulates the way that a connection edge is rendered
//    within a diagram.
//
//----------------------------------------------------------------------------
public class ConnectionEdgeRenderer extends EdgeRenderer
   implements CellViewRenderer, Serializable
{


  // --- SELECT LOCATION RENDERING CONSTANTS

  public static final int MERGEPOINT_DISTANCE = 16;
  /**
   * Radii are in pixels; shifting left by one gives an 8 px bounding square. MERGEPOINT_DISTANCE
   * is the gap between the table's side and the merge point.
   */
  public static final int MERGEPOINT_RADIUS = 4;
  public static final int NUB_RADIUS = 4;


  // --- RENDERER INTERFACE

  // Get the edge renderer GUI element for this object
  public Component getRendererComponent( JGraph graph, CellView view,
     boolean sel, boolean focus, boolean preview )
  {
    // Get the cell and other important items
    ConnectionEdgeView connectionEdgeView = (ConnectionEdgeView)view;
    // These casts assume the view is a ConnectionEdgeView whose cell is a ConnectionEdge.
    ConnectionEdge connectionEdge = (ConnectionEdge)connectionEdgeView.getCell();
    // createShape sets these fields again from the view it builds, so bounds asked for another
    // edge use that edge's table and columns.
    depTableView = connectionEdgeView.getDependentTableView();
    depCols = connectionEdge.getConnection().getDependantColumns();
 
    // Return GUI element
    return super.getRendererComponent( graph, view, sel, focus, preview );
 
  }


  // --- BOUNDS


  // Get the bounds of this element.  This needs to override JGraph's EdgeRenderer.getBounds()
  // to get the bounds to include both dependent and key columns.
  public Rectangle getBounds( CellView value )
  {
    if ( value instanceof EdgeView ) {
        view = (EdgeView) value;
        installAttributes(view);
        Rectangle r = getPaintBounds(view);
        Rectangle2D label = getLabelBounds(graph == null ? null : (JGraph)graph.get(), view);
        if (label!=null)
            r = r.union(label.getBounds());
        // The bounds grow on every side by the line width rounded up, e.g. a width of 1.5 adds 2
        // px, so strokes at the border are not cut off.
        int b = (int)Math.ceil(lineWidth);
        r.x -= b;
        r.y -= b;
        r.width += 2*b;
        r.height += 2*b;
        return r;
    }
    return null;
  }


  // Override this method to get correct EdgeRenderer path shape
  public Rectangle getPaintBounds( EdgeView view )
  {
     this.view = view;
     installAttributes(view);
     // createShape adds the merge point, column lines and nubs to the path, so these bounds cover
     // the dependent columns as well.
     return createShape().getBounds();
  }


  // Paint this renderer
  public void paint( Graphics g )
  {
    // This cast assumes the view last installed is a ConnectionEdgeView.
    ConnectionEdgeView connEdgeView = (ConnectionEdgeView)view;

    // Super paint
    super.paint( g );

    // Paint the merge point and the dependent column lines on top of it.
    Graphics2D g2 = (Graphics2D)g;
    
    g2.setStroke( new BasicStroke( lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER ) );
    // The clip is removed so the merge point and nubs, which sit outside the edge's own area, are
    // not cut off.
    g.setClip( null );

    // With all columns visible, the merge point is filled solid. Otherwise it is drawn hollow,
    // after the lines, so it covers their ends.
    if( connEdgeView.areAllColsVisible() )
    {
       g2.setColor( getForeground() );
       g2.fill( mergePointShape );
       // The two lists run in parallel: index i in each belongs to the same column.
       for( int i = depColsShapeList.size()-1; i >= 0; i-- )
       {
          Shape line = (Shape)depColsShapeList.get( i );
          Shape nub = (Shape)nubsShapeList.get( i );
          g2.draw( line );
          g2.fill( nub );
       }
    }
    else
    {
       g2.setColor( getForeground() );
       for( int i = depColsShapeList.size()-1; i >= 0; i-- )
       {
          Shape line = (Shape)depColsShapeList.get( i );
          Shape nub = (Shape)nubsShapeList.get( i );
          g2.draw( line );
          g2.fill( nub );
       }
       g2.setColor( getBackground() );
       g2.fill( mergePointShape );
       g2.setColor( getForeground() );
       g2.draw( mergePointShape );
    }

  }


  // Create the edge shape
  protected Shape createShape()
  {
    // Create path through points
    super.createShape();

    // Get some local shape instance variables
    ConnectionEdgeView connEdgeView = (ConnectionEdgeView)view;
    depTableView = connEdgeView.getDependentTableView();
    depCols = ((ConnectionEdge)connEdgeView.getCell()).getConnection().getDependantColumns();
    // Point 0 is the merge point placed beside the dependent table by ConnectionEdgeView.getPoint.
    Point2D mergePoint = view.getPoint( 0 );

    // Create the merge point shape on the edge
    mergePointShape = new Ellipse2D.Double( mergePoint.getX()-MERGEPOINT_RADIUS,
                                           mergePoint.getY()-MERGEPOINT_RADIUS,
                                           MERGEPOINT_RADIUS<<1,
                                           MERGEPOINT_RADIUS<<1 );
    // The circle is appended unconnected, so it forms its own subpath.
    view.sharedPath.append( mergePointShape, false );

    // Create all of the line segments. The lists are emptied first, so an edge without a table
    // view at its first point draws no lines left from the edge before.
    depColsShapeList.clear();
    nubsShapeList.clear();
    if( depCols != null  &&  depTableView != null )
    {
       // The table's center x decides which side each nub opens toward.
       int tableX = (int) depTableView.getCenterPoint().getX();

       // Calculate all non-key column shapes
       for( int i = depCols.length-1; i >= 0; i-- )
       {
          // Get column and proceed
          Column col = depCols[i];
          // A column not shown in the table view gets no line.
          if( depTableView.getYOffsetForColumn( col ) != TableView.COLUMN_HIDDEN_OFFSET )
          {
             createDepColShapes( col, mergePoint, tableX );
          }
       }

       // If none were visible use the first
       if( depColsShapeList.size() == 0 )
       {
          // This keeps at least one line to the table. It requires depCols to have at least one
          // entry.
          createDepColShapes( depCols[0], mergePoint, tableX );
       }

    }

    return view.sharedPath;
  }


  // Create the shapes for a dependent column
  protected void createDepColShapes( Column col, Point2D mergePoint,
                                     int tableX )
  {
    // Create the line
    Point colPoint = depTableView.getColumnPoint( col, mergePoint );
    Line2D line = new Line2D.Float( mergePoint, colPoint );
    depColsShapeList.add( line );
    // The line is appended connected, so it continues from the path's current point.
    view.sharedPath.append( line, true );

    // Create the nub
    float extentAngle;
    // Arc angles start at 90° (top). Extent +180 sweeps counter-clockwise over the left half, -180
    // clockwise over the right, so the half-disc faces away from the table's center.
    if( colPoint.x < tableX )
    {
       extentAngle = 180;
    }
    else
    {
       extentAngle = -180;
    }
    Arc2D nub = new Arc2D.Float( colPoint.x-NUB_RADIUS, colPoint.y-NUB_RADIUS,
                                 NUB_RADIUS<<1, NUB_RADIUS<<1, 90, extentAngle, 
                                 Arc2D.PIE );
    nubsShapeList.add( nub );
    view.sharedPath.append( nub, true );
  }


  // Attributes supported by this renderer
  public boolean supportsAttribute( Object key )
  {
    // Only these attribute keys are reported as supported; any other key gives false.
    if (key.equals( GraphConstants.POINTS ) ||
      key.equals( "backgroundColor" ) ||
      key.equals( "border" ) ||
      key.equals( "fontName" ) ||
      key.equals( "fontSize" ) ||
      key.equals( "fontStyle" ) ||
      key.equals( "foregroundColor" ) ||
      key.equals( "bordercolor" ) ||
      key.equals( GraphConstants.LABELPOSITION ) ||
      key.equals( "lineStyle" ) ||
      key.equals( "linecolor" ) ||
      key.equals( "linewidth" ) ||
      key.equals( "dashPattern" ) ||
      key.equals( "lineBegin" ) ||
      key.equals( "beginSize" ) ||
      key.equals( "beginFill" ) ||
      key.equals( "lineEnd" ) ||
      key.equals( "endsize" ) ||
      key.equals( "endFill" ) ||
      key.equals( "opaque" ))
        return true;
    return false;
  }


  // --- Internal state

  // Temporary shapes
  protected transient Ellipse2D mergePointShape = null;

  // Destination table view
  protected transient TableView depTableView = null;

  // Dependent columns
  protected transient Column depCols[] = null;

  // All dependent columns lines shape list
  protected transient List depColsShapeList = new ArrayList( 2 );

  // All nubs shape list
  protected transient List nubsShapeList = new ArrayList( 2 );


}
