package edu.belvaren.jdbv.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Some handly functions for comparing collections
 *
 */
public class CollectionUtils {
    
    private CollectionUtils(){}
    
    /** Compare two lists for order and content of elements
     *
     * @param l1
     * @param l2
     * @return true if both lists hold equal elements in the same order
     */
    public static boolean listsEqual( List l1, List l2 ) {
        // The size check comes first, which avoids copying lists that cannot match.
        if ( l1.size() != l2.size() ) {
            return false;
        }


        // Comparing copied arrays makes order matter and uses each element's own equals.
        Object[] objs1 = l1.toArray( new Object[ l1.size() ] );
        Object[] objs2 = l2.toArray( new Object[ l2.size() ] );
        return Arrays.equals( objs1, objs2 );
    }


    /** Compare two maps for equality of key/element pairs
     *
     * @param m1
     * @param m2
     * @return true if both maps hold equal values for the same keys
     */
    public static boolean mapsEqual( Map m1, Map m2 ) {

        if ( m1.size() != m2.size() ) {
            return false;
        }

        // Requires equal sizes and an equal m2 value for every m1 key. A null value in m1 matches
        // only a null value under the same key in m2.
        Iterator it1 = m1.keySet().iterator();
        while ( it1.hasNext() ) {
            Object key = it1.next();
            Object o1 = m1.get( key );
            Object o2 = m2.get( key );

            if ( o1 != null ) {
                if ( !o1.equals ( o2 ) ) {
                    return false;
                }
            }

            else {
                if ( o2 != null || !m2.containsKey( key ) ) {
                    return false;
                }
            }
        }

        return true;
    }
}
