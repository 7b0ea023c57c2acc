/*
 * Turns one value into a list by copying a one-element array through
 * ImmutableLists.unmodifiableCopy.
 */
package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingleValueListUtil {
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
