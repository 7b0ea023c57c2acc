/*
 * Wraps one object in a one-element list built by ImmutableLists.unmodifiableCopy.
 */
package algebra.expr;

import chart.ImmutableLists;

import java.util.List;

public abstract  class ListHelper {
    public static List toList(Object item){
        return ImmutableLists.unmodifiableCopy(new Object[]{item});
    }
}
