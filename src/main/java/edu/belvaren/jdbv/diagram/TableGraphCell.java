/*
 * Graph cell for one schema Table that keeps the list of visible columns in its attributes under
 * VISIBLE_COLUMNS_KEY, starting with the key columns. The list is fetched from the attributes on
 * every call and sorted again after every change: key columns first, then by name plus type.
 * Equality and the hash code come from the wrapped Table, so two cells for the same table are
 * equal.
 */
package edu.belvaren.jdbv.diagram;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;

import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TableGraphCell extends DefaultGraphCell 
{
	public static final String VISIBLE_COLUMNS_KEY = "VisibleColumns";
	/**
	 * One comparator shared by every cell; it holds no state.
	 */
	private static transient ColumnComparator columnComparator = new ColumnComparator();
    private Table table;

    
    public TableGraphCell(Table table)
    {
    	this(table, new AttributeMap());
    }
    
    
	/**
	 * The table must not be null. When attributeMap has no visible-column list, the default list
	 * is put into the caller's map, and the cell then takes a new AttributeMap built from it.
	 */
	public TableGraphCell(Table table, Map attributeMap)
	{
		//Initialize attributes before trying to set them.
		if (table == null)
		{
			throw new NullPointerException("Table is null!");
		}
		else
		{
			this.table = table;
		}
		
		//Set visible column list.
		List visibleColumnList = (List)attributeMap.get(VISIBLE_COLUMNS_KEY);
		if (visibleColumnList == null)
		{
			visibleColumnList = createDefaultVisibleColumnList(table);
			attributeMap.put(VISIBLE_COLUMNS_KEY, visibleColumnList);
		}

		// Sorted once it is in the attributes, so the stored list is already in display order.
        setAttributes(new AttributeMap(attributeMap));
		sortVisibleColumns();
	}
	
	
    public Table getTable()
    {
        return table;
    }


    /**
     * Consistent with equals: both depend on the table alone.
     */
    public int hashCode()
    {
        return table.hashCode();
    }
    
    
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (o instanceof TableGraphCell)
        {
            TableGraphCell graphCell = (TableGraphCell)o;
            return table.equals(graphCell.table);
        }
        else
        {
        	return false;
        }
    }

    
	/**
	 * List of Column objects that are visible on this table. It is read from the attributes each
	 * time: JGraph stores a copy of the list whenever it applies the cell's attributes (a drag, a
	 * diagram opened from a file).
	 */
	private List visibleColumnList()
	{
		return (List)getAttributes().get(VISIBLE_COLUMNS_KEY);
	}


	private void sortVisibleColumns()
	{
		Collections.sort(visibleColumnList(), columnComparator);
	}
	
	
	public int getNumVisibleColumns()
	{
		return visibleColumnList().size();
	}
    

    public boolean isColumnVisible(Column column)
    {
        return visibleColumnList().contains(column);
    }


    /**
     * Adding a column that is already shown, or removing one that is not, changes nothing except
     * for the re-sort.
     */
    public void setColumnVisible(Column column, boolean visible)
    {
        if (visible)
        {
            if (!visibleColumnList().contains(column))
            {
                visibleColumnList().add(column);
            }
        }
        else
        {
            visibleColumnList().remove(column);
        }
        
        sortVisibleColumns();
    }


    public Column[] getVisibleColumns()
    {
        Column[] cols = new Column[visibleColumnList().size()];
        return (Column[])visibleColumnList().toArray(cols);
    }

    
    /**
     * Only key columns start out visible; a table with no key columns starts with none.
     */
    protected static List createDefaultVisibleColumnList(Table table)
    {
        Column[] columns = table.getColumns();
        List returnList = new ArrayList(columns.length);
        for (int i=0; i < columns.length; i++)
        {
            Column col = columns[i];
            if (col.isKey())
            {
                returnList.add(col);
            }
        }
        
        return returnList;
    }
    
    
    private static class ColumnComparator implements Comparator
    {
        /**
         * Key columns sort before non-key ones, and within each group columns are ordered by name
         * followed by type. Example: a key id of type INT comes before a key name of type VARCHAR,
         * and both come before any non-key column.
         */
        public int compare(Object o1, Object o2)
        {
            Column c1 = (Column) o1;
            Column c2 = (Column) o2;
            
            if (c1.isKey() && c2.isKey())
            {
                return compareNames(c1, c2);
            }
            else if (c1.isKey())
            {
                return -1;
            }
            else if (c2.isKey())
            {
                return 1;
            }
            else
            {
                return compareNames(c1, c2);
            }
        }
        
        private int compareNames(Column c1, Column c2)
        {
            String s1 = c1.getName() + c1.getType();
            String s2 = c2.getName() + c2.getType();
            return s1.compareTo(s2);
        }
        
        
        /**
         * All ColumnComparator instances count as equal.
         */
        public boolean equals(Object obj)
        {
            if (obj instanceof ColumnComparator)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }
}
