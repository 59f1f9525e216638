package edu.belvaren.jdbv.diagram;

import org.jgraph.JGraph;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.VertexView;

import edu.belvaren.jdbv.schema.Column;

import gnu.trove.TObjectIntHashMap;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Map;

/**
 * This class stores the data associated with the 'view' of a table GraphCell
 * as determined by the Model-View-Controller model.  In addition to providing
 * functionality for rendering each table to the screen <code>TableView</code>
 * provides utilities for outside classes to take special actions depending
 * on where connections between tables originate and end.  Currently, the only
 * state information stored in this class are column Y-offsets that describe
 * the on-screen position of each table column, which will be updated whenever
 * the view is updated.
 *
 * @see edu.belvaren.jdbv.diagram.Diagram
 * @see org.jgraph.JGraph
 */
public class TableView extends VertexView
{
	public static final int PERIMETER_DISTANCE = 14;
	public static final int COLUMN_HIDDEN_OFFSET = -1;
	public static TableRenderer renderer = new TableRenderer();
	private transient TObjectIntHashMap columnOffsetMap = null; //Maps columns to their Y-offsets.
	private transient int headingYOffset = 0;
	private transient JGraph graph;


	public TableView(TableGraphCell cell, JGraph graph)
	{
		super(cell);
		this.graph = graph;
		Map attribs = getAttributes();
		GraphConstants.setOpaque(attribs, true);
	}


	public void update(GraphLayoutCache cache)
	{
		super.update(cache);
		bounds = GraphConstants.getBounds(allAttributes);
		// A leaf with no bounds gets 10,10,200,100, which is written back into its attributes.
		if (isLeaf() && bounds == null)
		{
			bounds = new Rectangle(10,10,200,100);
			GraphConstants.setBounds(attributes, bounds);
		}
		recalculateColumnOffsets();
	}


	/**
	 * Recalculates the Y-offsets of all the columns in this table.
	 */
	void recalculateColumnOffsets()
	{
		TableGraphCell tableCell = (TableGraphCell) cell;
		Map tableAttribs = tableCell.getAttributes();
		Font font = GraphConstants.getFont(tableAttribs);
		Graphics g = graph.getGraphics();

		// There is no Graphics until the graph is displayed; the offsets keep their previous
		// values.
		if (g == null)
			return;

		FontMetrics fm = g.getFontMetrics(font);
		// For example, max ascent 12 and max descent 3 give 12. That makes headingYOffset 12, the
		// first column 28 (6 + 24 − 6 + 3 + 1) and the next 43 (28 + 15).
		int colTextHeight = fm.getMaxAscent() - fm.getMaxDescent() + 3;
		Column[] allCols = tableCell.getTable().getColumns();
		headingYOffset = 6+colTextHeight/2;

		//Initialize the column offset map if null.
		if (columnOffsetMap == null)
		{
			// Sized only on the first call; columns added later make the map grow.
			columnOffsetMap = new TObjectIntHashMap((int)(1.5 * allCols.length));
		}

		//First initialized the map to store *all* columns, where the default (invalid)
		//Y-offset indicates that the column isn't visible.
		for (int i=0; i < allCols.length; i++)
		{
			Column col = allCols[i];
			// Every column is reset to hidden first, so columns hidden since the last update
			// report COLUMN_HIDDEN_OFFSET.
			columnOffsetMap.put(col, COLUMN_HIDDEN_OFFSET);
		}

		//Now update the Y-offsets of the visible columns.
		int yOffset = 6+colTextHeight*2-colTextHeight/2 + 3 +1;
		Column[] columns = tableCell.getVisibleColumns();

		//Iterate through each visible column.
		for (int i = 0; i < columns.length; i++)
		{
			Column col = columns[i];

			//Update the column's offset in the view.
			columnOffsetMap.put(col, yOffset);
			yOffset += colTextHeight + 3;
		}
	}


	/**
	 * Accessor method to get the on-screen Y-offset (in pixels) of a column.
	 */
	int getYOffsetForColumn(Column col)
	{
		//Check to see if the column offsets have been calculated yet.  If not,
		//we need to calculate them (and the font/column/table metrics that go
		//into calculating them).
		if (columnOffsetMap == null)
		{
			recalculateColumnOffsets();
		}
		// Before the graph is displayed there is no Graphics, so no offsets are known yet.
		if (columnOffsetMap == null)
			return COLUMN_HIDDEN_OFFSET;

		return columnOffsetMap.get(col);
	}


	/**
	 * Returns the average Y-offset of all the columns.  If none are visible
	 * then the header's Y-offset is returned.
	 */
	int getYOffsetForColumns(Column[] cols)
	{
		//Sum all the Y-offsets and average the result.
		int total = 0;
		int numInTotal = 0;

		for (int i=0; i < cols.length; i++)
		{
			int offset = getYOffsetForColumn(cols[i]);
			if (offset != COLUMN_HIDDEN_OFFSET)
			{
				total += offset;
				numInTotal++;
			}
		}

		if (numInTotal == 0)
		{
			//If no columns were visible, return the Y-offset of the header.
			return headingYOffset;
		}
		else
		{
			return total/numInTotal;
		}
	}


	/**
	 * Returns a point on the perimeter of this table view which is closest (y wise) to the column given.
	 */
	Point getColumnPoint(Column col, Point2D point)
	{
		//Get view space
		Rectangle bounds = getBounds();

		Point2D centerPoint = getCenterPoint();
		int y = getYOffsetForColumn(col);
		if (y == COLUMN_HIDDEN_OFFSET)
			y = headingYOffset;

		int x;
		if (point.getX() < centerPoint.getX())
		{
			x = bounds.x;
		}
		else
		{
			x = bounds.x + bounds.width;
		}

		y += bounds.y;

		return new Point(x,y);
	}


	/**
	 *   Returns the Bounds for the View, where (0,0) relative the parent is always
	 * assumed for non-leafs.
	 */
	public Rectangle getBounds()
	{
		if (!isLeaf())
		{
			return getBounds(getChildViews()).getBounds();
		}
		else
		{
			return bounds.getBounds();
		}
	}


	/**
	 * Returns the renderer for this table view.  NOTE: single renderer currently in use
	 * for all table views.
	 */
	public CellViewRenderer getRenderer()
	{
		// The same static renderer is shared by every table view.
		return renderer;
	}


	/**
	 *   Returns the intersection of the bounding rectangle, enlarged by
	 * PERIMETER_DISTANCE on each side, and the line formed by the center
	 * of that rectangle and the point p.
	 */
	public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p)
	{
		Rectangle bounds = getBounds();
		int x = bounds.x-PERIMETER_DISTANCE;
		int y = bounds.y-PERIMETER_DISTANCE;
		int width = bounds.width+2*PERIMETER_DISTANCE;
		int height = bounds.height+2*PERIMETER_DISTANCE;
		int xCenter = x+width/2;
		int yCenter = y+height/2;
		int dx = (int) p.getX()-xCenter; // Compute Angle
		int dy = (int) p.getY()-yCenter;
		double alpha = Math.atan2(dy, dx); // Find Intersection
		int xout = 0, yout = 0;
		final double pi = Math.PI;
		final double pi2 = Math.PI/2.0;
		double beta = pi2 - alpha;
		// t is the angle of the rectangle's diagonal. It splits alpha into the four edges; with
		// screen y pointing down, negative angles fall on the top edge. For a square, t = π/4, and
		// a point straight to the right (alpha 0) lands on the right edge.
		double t = Math.atan2(height, width);

		if (alpha < -pi+t || alpha > pi-t)
		{ // Left edge
			xout = x;
			yout = yCenter-(int) (width*Math.tan(alpha)/2);
		}
		else if (alpha < -t)
		{ // Top Edge
			yout = y;
			xout = xCenter-(int) (height*Math.tan(beta)/2);
		}
		else if (alpha < t)
		{ // Right Edge
			xout = x+width;
			yout = yCenter+(int) (width*Math.tan(alpha)/2);
		}
		else
		{ // Bottom Edge
			yout = y+height;
			xout = xCenter+(int) (height*Math.tan(beta)/2);
		}

		return new Point(xout, yout);
	}
}
