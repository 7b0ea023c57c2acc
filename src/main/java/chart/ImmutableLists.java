/*
 * Copies an array into a new list and returns it as a read-only view, throwing
 * NullPointerException on the first null element.
 */
package chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ImmutableLists {
    public static List /*<T>*/ unmodifiableCopy(Object[] objects) {
        ArrayList l = new ArrayList(objects.length);
        for (final Object o : objects) {
            Objects.requireNonNull(o);
            l.add(o);
        }
        return Collections.unmodifiableList(l);
    }
}
