/*
 * Wraps one object in a one-element list via ImmutableLists.unmodifiableCopy.
 */
package com.qualera.ai;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingletonListFactory {
    public static List wrap(Object item) {
        return ImmutableLists.unmodifiableCopy(new Object[]{item});
    }
}
