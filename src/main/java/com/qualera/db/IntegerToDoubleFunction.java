/*
 * Converts each boxed Integer to its double value; non-Integer inputs throw ClassCastException.
 */
package com.qualera.db;

import java.util.function.ToDoubleFunction;

public final class IntegerToDoubleFunction implements ToDoubleFunction {
    @Override
    public final double applyAsDouble(Object obj) {
        return ((Integer) obj).intValue();
    }
}
