package edu.belvaren.jdbv.schema;

import edu.belvaren.jdbv.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A class to hold a table: its columns and its connections.
 *
 */
public class Table {

    private final String name;
    private Map columns;
    private List endingConnections; //Connections pointing to this guy
    private List startingConnections; //Connections starting at this guy


    /**constructer
     *
     * @param name
     */
    public Table(String name) {
        this.name = name;
        // LinkedHashMap keeps columns in the order they were first added, and getColumns and
        // toString follow that order.
        columns = new LinkedHashMap();
        endingConnections = new ArrayList();
        startingConnections = new ArrayList();
    }



    /**
     * Adds a column, keyed by its upper-cased name
     * @param col  The column to be added
     */
    public void addColumn(Column col){
        // A name that differs only in case replaces the earlier column but keeps its original
        // position.
        columns.put(col.getName().toUpperCase(), col);
    }
    
    public String getName() {
        return name;
    }


    /**
     * Gets the column attribute of the DBTable object
     * @param name  the column name (case-insensitive)
     * @return      The column value
     */
    public Column getColumn(String name) {
        // Returns null for an unknown name. A null name throws NullPointerException.
        return (Column)columns.get(name.toUpperCase());
    }


    public Column[] getColumns() {
        Collection c = columns.values();
        Column[] columnArray = new Column[c.size()];
        return (Column[])c.toArray(columnArray);
    }


    /** Get the value of endingConnections
     * 
     * @return an array of the EndingConnections
     */
    public Connection[] getEndingConnections() {
        // Returns a fresh array on each call, so callers cannot change the list. The Connection
        // objects themselves are shared.
        Connection[] connections = new Connection[endingConnections.size()];
        return (Connection[])endingConnections.toArray(connections);
    }


    public Connection[] getStartingConnections() {
        Connection[] connections = new Connection[startingConnections.size()];
        return (Connection[])startingConnections.toArray(connections);
    }


    /** Add a connection ending at this table
     * 
     * @param connection  The connection to add
     */
    public void addEndingConnection(Connection connection) {
        this.endingConnections.add(connection);
    }


    public void addStartingConnection(Connection connection) {
        this.startingConnections.add(connection);
    }


    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("\tTable: "+this.name);
        buf.append( "\n\t   Columns -\n" );
        Iterator columnIterator = columns.entrySet().iterator();
        while ( columnIterator.hasNext() ) {
            // Appends Map.Entry objects, so each column prints as its upper-cased key, an equals
            // sign and the column's own text.
            buf.append( columnIterator.next() );
        }
        buf.append( "\n\t   Connections -\n" );
        // Starting connections print before ending ones.
        Iterator startingIterator = this.startingConnections.iterator();
        while (startingIterator.hasNext()) {
            buf.append(startingIterator.next());
        }
        Iterator endingIterator = this.endingConnections.iterator();
        while (endingIterator.hasNext()) {
            buf.append(endingIterator.next());
        }
        buf.append("\n");
        return buf.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof Table) {
            Table t = (Table)o;
            // Connections must match in order. Connection.equals compares only columns, so the
            // contents of the tables at the other end are not compared.
            if (     this.name.equals(t.name) 
                    && CollectionUtils.mapsEqual(this.columns, t.columns)
                    && CollectionUtils.listsEqual(this.endingConnections, t.endingConnections)
                    && CollectionUtils.listsEqual(this.startingConnections, t.startingConnections) ) {
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }
}
//end table class
