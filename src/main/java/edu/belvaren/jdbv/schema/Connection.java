package edu.belvaren.jdbv.schema;

import java.util.Arrays;

/**
 * Description of a "connection" between two tables: the columns of the
 * dependantTable refer, pairwise and in order, to the columns of the
 * independantTable.
 */
public class Connection {
    private final Table independantTable;
    private final Table dependantTable;
    private final Column[] independantColumns;
    private final Column[] dependantColumns;
    
    /**
     * Prefer the linkTables() factory method, which verifies equality between
     * column list lengths and registers the connection with both tables.
     */
    public Connection(Table indi, Table dep, Column[] indis, Column[] deps ) {
        // Stores the arrays as given, with no length check. The other methods assume equal
        // lengths, which only linkTables enforces.
        independantTable = indi;
        dependantTable = dep;
        independantColumns = indis;
        dependantColumns = deps;
    }
    
    /**
     * Create a connection and register it as an ending connection of the
     * independent table and a starting connection of the dependent table.
     *
     * @param indi             the "parent", independent DBTable
     * @param dep              the "child", dependent DBTable
     * @param indis            the referenced columns of the independent table
     * @param deps             the referencing columns of the dependent table
     * @return                 The new connection
     * @exception IllegalArgumentException If the column lists differ in length
     */
    public static Connection linkTables( Table indi, Table dep, 
                                 Column[] indis, Column[] deps ) {
        // Checked before the Connection is built or registered, so a length mismatch leaves both
        // tables untouched.
        if ( indis.length != deps.length ) {
            throw new IllegalArgumentException( 
                "Connection creation error: Column lists have different"
                + " column counts: " + indis.length + " != " + deps.length);
        }
        
        Connection conn = new Connection(indi, dep, indis, deps);
        // The connection points at the independent table, so it ends there and starts at the
        // dependent table. Both tables hold the same instance.
        indi.addEndingConnection( conn );
        dep.addStartingConnection( conn );
        return conn;
        
    }
    
    
    
    
    public Table getIndependantTable() {
        return independantTable;
    }
    
    /** Get the dependant table, whose columns refer to the independant
     * table's columns.
     *
     * @return    The dependantTable.
     */
    public Table getDependantTable() {
        return dependantTable;
    }
    
    /**
     * Returns the stored array itself, so changes made through it alter this connection.
     */
    public Column[] getIndependantColumns() {
        return independantColumns;
    }
    
    public Column[] getDependantColumns() {
        return dependantColumns;
    }

    /**
     * Two connections are equal if both their column lists are equal.
     */
    @Override
    public boolean equals( Object o ) {
        if ( !( o instanceof Connection ) ) {
            return false;
        }
        Connection that = (Connection) o;
        // Tables are not compared. Only the column arrays are, element by element and in order.
        if ( !Arrays.equals( this.independantColumns, 
                             that.getIndependantColumns() ) ||
             !Arrays.equals( this.dependantColumns,
                             that.getDependantColumns() )) {
            return false;
        }
        return true;
    }


    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append( "\t\tFrom: " + dependantTable.getName() );
        buf.append( "\tTo: " + independantTable.getName() );
        // Columns are paired by index, so both arrays must have the same length. Only table names
        // are printed, which keeps Table.toString from recursing.
        for ( int i = 0; i < independantColumns.length; ++i ) {
            buf.append( "\n\t\t      " + dependantColumns[ i ].getName() );
            buf.append( "\t-->\t" + independantColumns[ i ].getName() );
        }
        buf.append( "\n" );
        return buf.toString();
    }






}
