/*
 * Closed int range with step 1, built on IntProgression, where a range counts as empty when first
 * is greater than last. Equality and hashing treat all empty ranges as one value, so 5..1 equals
 * 1..0 and both hash to -1. A non-empty range such as 3..5 hashes to 3*31+5 = 98.
 */
package app.ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Canonical empty range, since first 1 exceeds last 0.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            if (isEmpty() && ((IntRange) other).isEmpty()) {
                return true;
            }
            IntRange intRange = (IntRange) other;
            if (getFirst() == intRange.getFirst() && getLast() == intRange.getLast()) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return (getFirst() * 31) + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        // Empty ranges still print their bounds, for example 5..1.
        return getFirst() + ".." + getLast();
    }
}
