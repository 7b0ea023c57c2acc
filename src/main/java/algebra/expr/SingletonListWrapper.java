/*
 * Wraps one object in an unmodifiable single-element list.
 */
package algebra.expr;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingletonListWrapper {

    public static List wrapInList(Object obj) {
        return ImmutableLists.unmodifiableCopy(new Object[]{obj});
    }
}
