/*
 * Builds a list containing only the given object by giving a single-slot array to
 * ImmutableLists.unmodifiableCopy.
 */
package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingletonListBuilder {
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
