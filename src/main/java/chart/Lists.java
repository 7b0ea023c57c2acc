/*
 * Wraps one non-null object in a read-only list of one element.
 */
package chart;

import java.util.List;

public abstract class Lists {
    public static List /*<T>*/ singletonList(Object o) {
        return ImmutableLists.unmodifiableCopy(new Object[]{o});
    }
}
