/*
 * Returns a one-element list made from the given object by handing a single-slot array to
 * ImmutableLists.unmodifiableCopy.
 */
package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class OneItemListUtil {
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
