/*
 * Builds a list from exactly six values by passing them as one array to
 * ImmutableLists.unmodifiableCopy.
 */
package app.timetable;

import chart.ImmutableLists;

import java.util.List;

public abstract class Lists {

    public static List listOf(Object a1, Object a2, Object a3, Object a4, Object a5, Object a6){
        return ImmutableLists.unmodifiableCopy(new Object[] { a1, a2, a3, a4, a5, a6});
    }
}
