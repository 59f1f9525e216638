/*
 * Shows a schema's tables as a JGraph diagram: each added Table becomes a TableGraphCell with one
 * floating port, and each Connection to a table already present becomes a ConnectionEdge inserted
 * in the same model call as the cell. tableCellMap links tables to their cells. Removing a table
 * caches its model and view attributes in tableCacheMap, so adding it again restores how it looked
 * and where it was. A custom view factory gives these cells, edges and ports their own views.
 * Every model or layout change marks the diagram modified, and changes to the filename, the
 * modified flag and the auto-arrange mode fire property events.
 */
package edu.belvaren.jdbv.diagram;

import org.jgraph.JGraph;
import org.jgraph.event.GraphLayoutCacheEvent;
import org.jgraph.event.GraphLayoutCacheListener;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.GraphUndoManager;
import org.jgraph.graph.Port;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

import edu.belvaren.jdbv.JDBV;
import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.UndoManager;

import org.apache.log4j.Logger;

public class Diagram extends JGraph implements GraphModelListener, GraphLayoutCacheListener
{
    /**
     * Property names passed to firePropertyChange by setAutoArrangeMode, setModified and
     * setFilename respectively.
     */
    public static final String AUTOARRANGEMODE_PROPERTY = "AutoArrangeMode";
    public static final String MODIFIED_PROPERTY = "Modified";
    public static final String FILENAME_PROPERTY = "Filename";
    private static final char FILEPATH_SEPARATOR_CHAR = File.separatorChar;
    private static final Logger LOG = Logger.getLogger("jdbv.diagram.Diagram");
    private static final String UNNAMED_DIAGRAM_NAME_PREFIX = "unnamed_";
    /**
     * Initial capacity for both the table-to-cell map and the removal cache.
     */
    private static final int INITIAL_TABLE_CAPACITY = 31;
    public static final Color DEFAULT_TABLE_BORDER_COLOR = Color.black;
    public static final Color DEFAULT_TABLE_FOREGROUND_COLOR = Color.black;
    public static final Color DEFAULT_TABLE_BACKGROUND_COLOR = new Color(0.8f, 0.90f, 0.95f);
    public static final Color DEFAULT_GRID_COLOR = new Color(0.65f, 0.65f,0.65f);
    public static final int DEFAULT_GRID_SIZE = 10;
    public static final int DEFAULT_TABLE_HEIGHT = 120;
    public static final int DEFAULT_TABLE_WIDTH = 100;
    /**
     * Shared by all diagrams, so each unnamed one gets its own suffix: the first is unnamed_0, the
     * next unnamed_1.
     */
    private static int untitledCount = 0;
    /**
     * Handed out by getUndoManager; setGraphData clears its edits after loading.
     */
    private final GraphUndoManager UNDO_MANAGER;
    private Schema schema;
    private Map tableCellMap; //Maps Table to TableGraphCell.
    private Map tableCacheMap; //Caches the attribute maps of removed Tables for re-adding them.
    /**
     * Template used to fill the view attributes of each table placed by addTable(Table, Point);
     * replacing it affects only tables added afterwards.
     */
    private Map defaultViewAttributeMap;
    /**
     * Used for both x and y of the next new table, so new tables step along a diagonal; it is
     * saved and restored with the graph data.
     */
    private int nextLocation = 10;
    private boolean autoArrangeMode = false;
    private boolean modified = false;
    /**
     * Set only for diagrams created without a name; getName falls back to it while the component
     * name is null.
     */
    private String tempName = null;


    public Diagram(Schema schema)
    {
        this(null, schema);
    }


    public Diagram(String name, Schema schema)
    {
        // The view factory is set before any cell is inserted, so every TableGraphCell gets a
        // TableView from the start.
        super(new DefaultGraphModel());
        getGraphLayoutCache().setFactory(new TableCellViewFactory());
        if (name == null)
        {
            tempName = UNNAMED_DIAGRAM_NAME_PREFIX + (untitledCount++);
        }

        // With a null name the component name stays null, which is what makes getName return
        // tempName.
        setName(name);
        setupDefaultSettings();

        //Initialize attributes.
        if (schema == null)
        {
            throw new NullPointerException("Schema is null!");
        }
        else
        {
            this.schema = schema;
        }

        tableCellMap = new HashMap(INITIAL_TABLE_CAPACITY);
        tableCacheMap = new HashMap(INITIAL_TABLE_CAPACITY);
        UNDO_MANAGER = new GraphUndoManager();
        // Listeners are registered last, so the model and view setup above does not reach
        // graphChanged or graphLayoutCacheChanged.
        setupListeners();
    }


    protected void setupDefaultSettings()
    {
        //Set properties for visual style.
        setGridColor(Diagram.DEFAULT_GRID_COLOR);
        setGridSize(Diagram.DEFAULT_GRID_SIZE);
        setAntiAliased(false);

        //Set functionality that will be enabled.
        setBendable(true);
        setCloneable(false);
        setConnectable(false);
        setDisconnectable(false);
        setDisconnectOnMove(false);
        setDragEnabled(false);
        setDropEnabled(false);
        setEditable(false);
        setGridEnabled(true);
        setGridVisible(true);
        setMoveable(true);
        setSizeable(true);

        // A new diagram starts out modified, which fires MODIFIED_PROPERTY from false to true.
        setModified(true);
        // Built here so the template exists before any table is placed.
        defaultViewAttributeMap = createDefaultAttributeMap();
    }


    protected void setupListeners()
    {	        
        //Register listeners.
        getModel().addUndoableEditListener(JDBV.getInstance());
        getModel().addGraphModelListener(this);
        getGraphLayoutCache().addGraphLayoutCacheListener(this);
    }


    //---------------------------------------------------------------//
    //              Methods to add and remove tables                //
    //-------------------------------------------------------------//
    //ADD TABLE
    public boolean addTable(Table table)
    {
        //Check to see if we have cached this table.
        if (tableCacheMap.containsKey(table))
        {
            //Re-add the table with the attributes it had when it was removed.
            CachedProperties props = (CachedProperties)tableCacheMap.get(table);
            // A cached table comes back with its earlier attributes, bounds included, so this
            // branch neither advances nextLocation nor runs auto-arrange; the cache entry is kept.
            addTable(table, props.modelAttrmap, props.viewAttrmap);
        }
        else
        {
            // Positions run 10, 20, ..., 120: once a table has been placed at 120 (the table
            // height), the next position wraps back to the grid size of 10.
            int offset = DEFAULT_GRID_SIZE;
            Point location = new Point(nextLocation, nextLocation);
            addTable(table, location);

            if (nextLocation < DEFAULT_TABLE_HEIGHT)
            {
                nextLocation += offset;
            }
            else
            {
                nextLocation = offset;
            }

            // Arranging after the insert lets the layout include the new cell.
            if (autoArrangeMode)
            {
                autoArrangeTables();
            }
        }  //end-else

        // Both branches add the table, so the result is always true.
        return true;
    }


    /**
     * Places the table with its top-left corner at location and the default size of 100 by 120, in
     * a new view map filled from the default view attributes.
     */
    public void addTable(Table table, Point location)
    {
        //Create view bounds.
        Rectangle bounds = new Rectangle(location.x, location.y, DEFAULT_TABLE_WIDTH, DEFAULT_TABLE_HEIGHT);
        //Create the model map.
        Map modelAttrmap = new AttributeMap();
        Map viewAttrmap = new AttributeMap(defaultViewAttributeMap);
        GraphConstants.setBounds(viewAttrmap, bounds);
        addTable(table, modelAttrmap, viewAttrmap);
    }


    /**
     * Builds the cell and its single floating port, records it in tableCellMap, then makes an edge
     * for each starting and ending connection whose other table is already in the diagram, and
     * inserts cell and edges in one model call. The map entry is made before the loops because
     * addConnection finds both cells through getCellForTable.
     */
    public void addTable(Table table, Map modelAttributeMap, Map viewAttributeMap)
    {
        Map cellAttrmapMapMap = new HashMap(3);
        // TableGraphCell puts a default visible-column list into modelAttributeMap when it has
        // none.
        TableGraphCell cell = new TableGraphCell(table, modelAttributeMap);
        cellAttrmapMapMap.put(cell, viewAttributeMap);
        DefaultPort port = new DefaultPort("Floating");

        //Add port to cell.
        cell.add(port);
        tableCellMap.put(table, cell);

        List insertList = new ArrayList(3);
        insertList.add(cell);
        ConnectionSet cs = new ConnectionSet();

        //Add connections to this table.
        Connection[] connections = table.getStartingConnections();
        for (int i = 0; i < connections.length; i++)
        {
            Connection conn = connections[i];
            // For starting connections the other end is read from the independant side; the loop
            // below reads the dependant side for ending ones.
            Table otherTable = conn.getIndependantTable();

            // Connections to tables not in the diagram get no edge now.
            if (containsTable(otherTable))
            {
                //The diagram contains this table - add it to the list.
                addConnection(conn, cs, insertList);
            }
        }

        connections = table.getEndingConnections();
        for (int i = 0; i < connections.length; i++)
        {
            Connection conn = connections[i];
            Table otherTable = conn.getDependantTable();

            if (containsTable(otherTable))
            {
                //The diagram contains this table - add it to the list.
                addConnection(conn, cs, insertList);
            }
        }

        Object[] inserts = insertList.toArray();
        // Passing the ConnectionSet with the cells wires each edge to its ports as part of this
        // insert.
        getModel().insert(inserts, cellAttrmapMapMap, cs, null, null);
    }


    /**
     * The edge runs from the dependant table's port to the independant table's port, and the
     * classic arrow sits at its line end, so it points at the independant table.
     */
    private void addConnection(Connection conn, ConnectionSet cs, List insertList)
    {
        TableGraphCell independantCell = (TableGraphCell)getCellForTable(conn.getIndependantTable());
        TableGraphCell dependantCell = (TableGraphCell)getCellForTable(conn.getDependantTable());

        DefaultEdge edge = new ConnectionEdge(conn);

        AttributeMap edgeAttribs = new AttributeMap();
        GraphConstants.setLineEnd(edgeAttribs, GraphConstants.ARROW_CLASSIC);
        edge.setAttributes(edgeAttribs);

        cs.connect(edge, getDefaultPort(dependantCell), getDefaultPort(independantCell));

        insertList.add(edge);
    }
    //end-ADDTABLE
    //----------------------------------------//

    private void autoArrangeTables()
    {
        LOG.debug("Rearranging Tables!");
        // The layout is given 250 (table width 100 plus 150) and 180 (table height 120 plus 60) as
        // its size arguments.
        LayoutAlgorithm alg = new LayoutAlgorithm(this, Diagram.DEFAULT_TABLE_WIDTH+150, Diagram.DEFAULT_TABLE_HEIGHT + 60);
        alg.run(true);
        updateUI();
    }


    /**
     * Returns the first Port child of vertex, or null when there is none; the cells built by
     * addTable have one, the floating port.
     */
    private Port getDefaultPort(Object vertex)
    {
        GraphModel model = getModel();
        int numChildren = model.getChildCount(vertex);
        for (int i = 0; i < numChildren; i++)
        {
            Object child = model.getChild(vertex, i);
            if (child instanceof Port)
            {
                return (Port)child;
            }
        }

        return null;
    }


    //REMOVE TABLE
    public void removeTable(Table table)
    {
        // The table must be in the diagram; its cell leaves tableCellMap before anything else.
        DefaultGraphCell graphCell = (DefaultGraphCell)tableCellMap.remove(table);

        // The current view and model attributes are cached before removal, so a later addTable
        // restores the position, the size and the visible columns.
        Map viewAttrmap = getGraphLayoutCache().getMapping(graphCell, true).getAttributes();
        Map modelAttrmap = graphCell.getAttributes();
        tableCacheMap.put(table, new CachedProperties(modelAttrmap, viewAttrmap));

        ArrayList removeList = new ArrayList(3);
        removeList.add(graphCell);

        Port defaultPort = getDefaultPort(graphCell);
        removeList.add(defaultPort);

        //Remove connections to this table.
        Iterator edgeIt = defaultPort.edges();
        while (edgeIt.hasNext())
        {
            removeList.add(edgeIt.next());
        }

        // The cell, its port and every edge on that port, at either end, go in a single remove
        // call.
        getModel().remove(removeList.toArray());

    }
    //end-REMOVETABLE
    //----------------------------------------------//


    public boolean containsTable(Table table)
    {
        return tableCellMap.containsKey(table);
    }


    /**
     * Returns null for a table that is not in the diagram.
     */
    public Object getCellForTable(Table table)
    {
        return tableCellMap.get(table);
    }


    public int getNumTables()
    {
        return tableCellMap.size();
    }


    //------------------------------------------------------//
    //--------------NAME METHODS--------------------------//
    //----------------------------------------------------//
    /*
     * The name of the diagram is the file name of a saved file without its directory, or a
     * generated temporary name for an unsaved (i.e., 'new') diagram.  In the latter case the
     * name as given by the JComponent.getName() method is null.
     */
    public String getName()
    {
        String superName = super.getName();
        if (superName == null)
        {
            return tempName;
        }
        else
        {
            // Example: with '/' as separator, dir/plans/shop.dbv gives shop.dbv; a name without a
            // separator is returned whole.
            int index = superName.lastIndexOf(FILEPATH_SEPARATOR_CHAR);
            if (index >= 0)
            {
                return superName.substring(index+1);
            }
            else
            {
                return superName;
            }
        }

    }


    public String getFilename()
    {
        // Unlike getName, returns the full stored path, or null for an unsaved diagram.
        return super.getName();
    }


    public void setFilename(String filename)
    {
        // The event fires only when the filename changes. A null filename throws at equals after
        // setName has already run.
        String oldName = getFilename();
        setName(filename);
        if (!filename.equals(oldName))
        {
            firePropertyChange(FILENAME_PROPERTY, oldName, filename);
        }

    }


    //--------------------------------------------------------//
    //-------------DATA RETRIEVAL AND SETTING----------------//
    //------------------------------------------------------//
    public Object[] getAll()
    {
        // Every cell reachable from the roots, ports and edges included.
        return getDescendants(getRoots());
    }


    /**
     * Packs the diagram into a four-element list: nextLocation, all cells, the tableCellMap object
     * itself, and a map from each cell to its view attributes. setGraphData reads them back from
     * the same positions.
     */
    public Object getGraphData()
    {
        Object[] allCells = getAll();
        Map viewAttrmapMap = GraphConstants.createAttributes(allCells, getGraphLayoutCache());
        ArrayList dataList = new ArrayList(4);
        dataList.add(new Integer(nextLocation));
        dataList.add(allCells);
        dataList.add(tableCellMap);
        dataList.add(viewAttrmapMap);

        return dataList;
    }


    /**
     * Anything but an ArrayList is ignored. The cells go back into the model with their saved view
     * attributes and no ConnectionSet, tableCellMap is replaced by the saved map, and
     * UNDO_MANAGER's edits are discarded.
     */
    public void setGraphData(Object graphData)
    {
        if (graphData instanceof ArrayList)
        {
            ArrayList dataList = (ArrayList)graphData;
            nextLocation = ((Integer) dataList.get(0)).intValue();
            Object[] allCells = (Object[])dataList.get(1);
            tableCellMap = (Map)dataList.get(2);
            Map viewAttrmapMap = (Map)dataList.get(3);
            getModel().insert(allCells, viewAttrmapMap, null, null, null);
            UNDO_MANAGER.discardAllEdits();
        }
    }
    //-------------------------------------------------//


    public Schema getSchema()
    {
        return schema;
    }


    public UndoManager getUndoManager()
    {
        return UNDO_MANAGER;
    }


    //---------AUTO-ARRANGE METHODS-------------------//
    public boolean getAutoArrangeMode()
    {
        return autoArrangeMode;
    }


    /**
     * The event fires only when the value changes. Turning the mode on arranges the tables on
     * every call, even when it was already on, and sets the minimum move to Integer.MAX_VALUE so a
     * drag never moves cells; turning it off sets it back to 0.
     */
    public void setAutoArrangeMode(boolean value)
    {
        if (autoArrangeMode != value)
        {
            boolean oldValue = autoArrangeMode;
            autoArrangeMode = value;
            firePropertyChange(AUTOARRANGEMODE_PROPERTY, oldValue, value);
        }

        if (autoArrangeMode)
        {
            autoArrangeTables();
            setMinimumMove(Integer.MAX_VALUE);
            JDBV.getInstance().MAIN_WINDOW.repaint();
        }
        else
        {
            setMinimumMove(0);
        }
    }


    //ISMODIFIED
    public boolean isModified()
    {
        return modified;
    }


    //SETMODIFIED
    public void setModified(boolean v)
    {
        // Fires only on a real change, so the repeated setModified(true) calls from the listeners
        // produce one event until the flag is cleared.
        if (v != modified)
        {
            boolean oldValue = modified;
            modified = v;
            firePropertyChange(MODIFIED_PROPERTY, oldValue, v);
        }
    }


    /**
     * Any view change reported by the layout cache marks the diagram modified, as does any model
     * change below.
     */
    public void graphLayoutCacheChanged(GraphLayoutCacheEvent e)
    {
        setModified(true);
    }


    public void graphChanged(GraphModelEvent e)
    {
        setModified(true);
    }


    /**
     * Tables already in the diagram keep their attributes; only later additions use the new map.
     */
    public void setDefaultViewAttributes(Map attrMap)
    {
        defaultViewAttributeMap = attrMap;
    }


    public Map getDefaultViewAttributes()
    {
        return defaultViewAttributeMap;
    }


    /**
     * Picks the view for each cell: a TableGraphCell gets a TableView, a ConnectionEdge gets a
     * ConnectionEdgeView, and a DefaultPort inside a TableGraphCell gets a TablePortView; anything
     * else gets JGraph's default view.
     */
    private class TableCellViewFactory extends DefaultCellViewFactory
    {
    protected VertexView createVertexView(Object v)
    {
        VertexView view = null;

        if (v instanceof TableGraphCell)
        {
            view = new TableView((TableGraphCell) v, Diagram.this);
        }
        else
        {
            view = super.createVertexView(v);
        }

        return view;
    }


    protected EdgeView createEdgeView(Object e)
    {
        if (e instanceof ConnectionEdge)
        {
            return new ConnectionEdgeView(e);
        }
        else
        {
            return super.createEdgeView(e);
        }
    }


    protected PortView createPortView(Object p)
    {
        if (p instanceof DefaultPort)
        {
            DefaultPort defPort = (DefaultPort)p;
            // Only ports on table cells, such as the floating port addTable creates, get the table
            // port view.
            if (defPort.getParent() instanceof TableGraphCell)
            {
                return new TablePortView(p);
            }
        }

        return super.createPortView(p);
    }
    }


    //---------HELPER CLASSES-----------------//
    private class CachedProperties
    {
        /**
         * Model and view attributes of a removed table, as held in tableCacheMap.
         */
        public Map modelAttrmap;
        public Map viewAttrmap;

        public CachedProperties(Map modelAttrmap, Map viewAttrmap)
        {
            this.modelAttrmap = modelAttrmap;
            this.viewAttrmap = viewAttrmap;
        }
    }


    //----------STATIC METHODS---------------//
    protected static Map createDefaultAttributeMap()
    {
        // Opaque, with the default border, text and background colours; this is the starting
        // template for new tables' view attributes.
        Map attrMap = new AttributeMap();
        GraphConstants.setOpaque(attrMap, true);
        GraphConstants.setBorderColor(attrMap, DEFAULT_TABLE_BORDER_COLOR);
        GraphConstants.setForeground(attrMap, DEFAULT_TABLE_FOREGROUND_COLOR);
        GraphConstants.setBackground(attrMap, DEFAULT_TABLE_BACKGROUND_COLOR);
        return attrMap;
    }
}
