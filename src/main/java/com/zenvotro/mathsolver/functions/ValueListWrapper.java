package com.zenvotro.mathsolver.functions;

import chart.ImmutableLists;

import java.util.List;

public abstract class ValueListWrapper {
    /**
     * Unmodifiable single-element list of el; TanhFuncValue copies it into an ArrayList.
     */
    public static List wrap(Object el){
        return ImmutableLists.unmodifiableCopy(new Object[]{el});
    }
}
