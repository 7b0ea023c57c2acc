package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class WrappedListUtil {
    /**
     * Returns the list ImmutableLists.unmodifiableCopy builds from a one-slot array holding the
     * given object.
     */
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
