/*
 * Builds a one-element list holding the given object by passing a one-slot array to
 * ImmutableLists.unmodifiableCopy.
 */
package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class ObjectListWrapper {
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
