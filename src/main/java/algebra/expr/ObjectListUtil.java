package algebra.expr;

import chart.ImmutableLists;

import java.util.List;

public abstract class ObjectListUtil
{
    /**
     * Wraps a single object in a list.
     */
    public static List toList(Object element)
    {
        // A new one-element array is built on every call.
        return ImmutableLists.unmodifiableCopy(new Object[]{element});
    }
}
