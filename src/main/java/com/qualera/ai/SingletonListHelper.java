/*
 * Same one-element wrap as SingletonListFactory, via ImmutableLists.unmodifiableCopy.
 */
package com.qualera.ai;

import chart.ImmutableLists;

import java.util.List;

public abstract class SingletonListHelper {
	public static List wrap(Object p) {
		return ImmutableLists.unmodifiableCopy(new Object[]{p});
	}
}
