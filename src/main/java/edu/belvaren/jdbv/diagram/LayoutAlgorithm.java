package edu.belvaren.jdbv.diagram;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Lays the tables of a graph out on a grid of cells of a fixed size, row by row, in the order
 * the tables were added. The grid is as wide as it is high (e.g. 5 tables give rows of 3).
 */
public class LayoutAlgorithm
{
    public static final int GRID_ORIGIN = 10;
    private JGraph graph;
    private int cellWidth;
    private int cellHeight;


    public LayoutAlgorithm(JGraph graph, int cellWidth, int cellHeight)
    {
        this.graph = graph;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }


    /**
     * Places the tables as one edit of their bounds. Only the layout of all tables is supported,
     * so allTables must be true.
     */
    public void run(boolean allTables)
    {
        Object[] roots = graph.getRoots();
        List tables = new ArrayList(roots.length);
        for (int i = 0; i < roots.length; i++)
        {
            if (roots[i] instanceof TableGraphCell)
            {
                tables.add(roots[i]);
            }
        }

        int perRow = (int)Math.ceil(Math.sqrt(tables.size()));
        Map nested = new Hashtable();
        for (int i = 0; i < tables.size(); i++)
        {
            Object cell = tables.get(i);
            Rectangle2D bounds = graph.getCellBounds(cell);
            AttributeMap attribs = new AttributeMap();
            GraphConstants.setBounds(attribs, new Rectangle2D.Double(
                    GRID_ORIGIN + (i % perRow) * cellWidth,
                    GRID_ORIGIN + (i / perRow) * cellHeight,
                    bounds.getWidth(), bounds.getHeight()));
            nested.put(cell, attribs);
        }
        graph.getGraphLayoutCache().edit(nested, null, null, null);
    }
}
