/*
 * Factory functions for value sets: one builds an empty set with the flag true, and one builds a
 * set with the flag false filled from the given options.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public abstract class ValueSetsKt {
    public static final ValueSet empty() {
        return new ValueSetImpl(null, true, 1, null);
    }

    public static final ValueSetImpl of(ValueSet.Option... pairs) {
        Intrinsics.checkNotNullParameter(pairs, "pairs");
        ValueSetImpl valueSetImpl = new ValueSetImpl(null, false, 1, null);
        // A copy of the varargs array is handed to addAll, so nothing addAll does can affect the
        // caller's array.
        valueSetImpl.addAll(Arrays.copyOf(pairs, pairs.length));
        return valueSetImpl;
    }
}
