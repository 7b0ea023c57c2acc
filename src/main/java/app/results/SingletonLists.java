/*
 * Wraps one object in a one-element array and passes it to ImmutableLists.unmodifiableCopy.
 */
package app.results;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingletonLists {
    public static List singletonList(Object obj) {
        return ImmutableLists.unmodifiableCopy(new Object[]{obj});
    }
}
