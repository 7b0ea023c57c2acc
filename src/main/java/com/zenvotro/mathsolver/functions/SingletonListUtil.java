/*
 * Returns the list ImmutableLists.unmodifiableCopy makes from a one-element array holding the
 * given object.
 */
package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingletonListUtil {
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
