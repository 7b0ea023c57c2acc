/*
 * Wraps the given object as the only element of a list obtained from
 * ImmutableLists.unmodifiableCopy over a one-slot array.
 */
package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingleElementListUtil {
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
