package edu.belvaren.jdbv.schema;

/** A column of a table: its name, its type and whether it is part of the key.
 *
 */
public class Column {
    private final String name;
    private final String type;
    private boolean key;


    /**Create a column
     *
     * @param name   the column name
     * @param type   the column type, e.g. "varChar2"
     * @param isKey  true for a key column
     */
    public Column( String name, String type, boolean isKey ) {
        this.name = name;
        this.type = type;
        this.key = isKey;
    }


    public String getName() {
        return name;
    }


    public String getType() {
        return type;
    }


    public boolean isKey() {
        return key;
    }


    public void setKey( boolean isKey ) {
        this.key = isKey;
    }


    @Override
    public String toString() {
        return "\t" + name + "\t" + type + ( key ? "\tKEY" : "" ) + "\n";
    }

    @Override
    public boolean equals( Object o ) {
        if ( !( o instanceof Column ) ) {
            return false;
        }
        Column c = ( Column ) o;
        return name.equals( c.name ) && type.equals( c.type ) && key == c.key;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

}
