package edu.belvaren.jdbv.schema;

import edu.belvaren.jdbv.util.CollectionUtils;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/** A named collection of tables, looked up case-insensitively.
 *
 */
public class Schema {
    private final String name;
    /**
     * Keys are upper-cased table names and values are Table objects. Hashtable rejects null keys
     * and values.
     */
    private Hashtable tables;

    /**Create a schema
     * @param  name  The name of the Schema
     */
    public Schema( String name ) {
        this.name = name;
        this.tables = new Hashtable();
    }


    /**Add a table, keyed by its upper-cased name
     *
     * @param  table  the table to add
     *
     */
    public void addTable( Table table ) {
        // A table whose name differs only in case replaces the earlier one.
        tables.put( table.getName().toUpperCase(), table );
    }


    /**Get a DBTable from name
     * @param  name  the table name (case-insensitive)
     * @return       The table corresponding to the name.
     */
    public Table getTable( String name ) {
        // Matches addTable's upper-casing, so "indi" and "INDI" find the same table. Returns null
        // when there is no match.
        return ( Table ) tables.get( name.toUpperCase() );
    }


    /**
     * Order follows the Hashtable, not the order in which tables were added.
     */
    public Table[] getTables() {
        Collection c = tables.values();
        Table[] tableArray = new Table[c.size()];

        return ( Table[] )c.toArray( tableArray );
    }


    /**
     * @return   The tableMap value
     */
    public Map getTableMap() {
        // Returns the live map, not a copy. Entries put through it bypass the upper-case keying.
        return tables;
    }


    /**
     * Get the name of the Schema
     *
     * @return   The name of the schema
     */
    public String getName() {
        return name;
    }


    /**
     * Create a string representation of the entire schema
     *
     * @return   A String representation of the entire schema
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append( "Schema: " + name );
        buf.append( "\n   Tables -\n" );
        Enumeration tableEnum = tables.elements();
        while ( tableEnum.hasMoreElements() ) {
            buf.append(  tableEnum.nextElement() );
        }
        return buf.toString();
    }

    @Override
    public boolean equals( Object o ) {
        if ( !( o instanceof Schema ) ) {
            return false;
        }
        Schema s = ( Schema ) o;
        // The schema name is ignored. Two schemas are equal when their tables are equal under the
        // same upper-cased names.
        return CollectionUtils.mapsEqual( this.tables, s.getTableMap() );
    }


    /**
     * Currently does nothing; connections are registered on their tables
     * by Connection.linkTables().
     */
    public void addConnection(Connection conn){
    }
    
    /**
     * Builds a small test schema and prints it.
     *
     * @param  argv  unused
     */
    public static void main( String argv[] ) {
        Column col;
        Schema schema = new Schema( "Test Schema" );

        Table table = new Table( "indi" );
        col = new Column( "Dr.", "varChar2", false );
        table.addColumn( col );
        col = new Column( "Henry", "varChar2", false );
        table.addColumn( col );
        col = new Column( "Jones", "varChar2", false );
        table.addColumn( col );
        col = new Column( "Junior", "varChar2", true );
        table.addColumn( col );
        
        schema.addTable( table );

        table = new Table( "dep" );
        col = new Column( "Ferris", "varChar2", true );
        table.addColumn( col );
        col = new Column( "Buler's", "varChar2", false );
        table.addColumn( col );
        col = new Column( "Day", "varChar2", false );
        table.addColumn( col );
        col = new Column( "Off", "varChar2", true );
        table.addColumn( col );
        
        schema.addTable( table );

        // Lower-case names resolve because columns are keyed upper-cased. Columns pair by
        // position: the first dependent column refers to the first independent one.
        Connection.linkTables( schema.getTable( "indi" ),
                         schema.getTable( "dep" ),
                         new Column[]{ schema.getTable( "indi" ).getColumn( "junior" ),
                                       schema.getTable( "indi" ).getColumn( "jones" ) },
                         new Column[]{ schema.getTable( "dep" ).getColumn( "ferris" ),
                                       schema.getTable( "dep" ).getColumn( "buler's" ) }  );
        System.out.println( schema );
    }

}
