/*
 * Produces a list with exactly the given object by passing a one-element array to
 * ImmutableLists.unmodifiableCopy.
 */
package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingleItemListFactory {
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
