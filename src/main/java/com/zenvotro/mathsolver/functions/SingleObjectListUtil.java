/*
 * Places the given object in a one-slot array and returns the list that
 * ImmutableLists.unmodifiableCopy builds from it.
 */
package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingleObjectListUtil {
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
