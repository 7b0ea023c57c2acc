package algebra.expr;

import chart.ImmutableLists;

import java.util.List;

/**
 * Wraps a single object in a list.
 */
public abstract class SingletonListUtil {
    /**
     * Same result as SingletonListWrapper.wrapInList: a one-element list containing obj.
     */
    public static List wrapInList(Object obj) {
        return ImmutableLists.unmodifiableCopy(new Object[]{obj});
    }
}
