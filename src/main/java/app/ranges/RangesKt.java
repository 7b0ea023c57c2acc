/*
 * Static helpers for comparing and clamping numbers: min and max for int, long and float,
 * coerceInLong to clamp a value into a closed range, and downTo to build a descending int
 * progression with step -1.
 */
package app.ranges;

import kotlin.ranges.IntProgression;

abstract class RangesKt extends RangesBase {
    /**
     * If either argument is NaN the comparison is false, so a is returned.
     */
    public static float maxFloat(float a, float b) {
        return a < b ? b : a;
    }

    public static int maxInt(int a, int b) {
        return a < b ? b : a;
    }

    public static long maxLong(long a, long b) {
        return a < b ? b : a;
    }

    public static float minFloat(float a, float b) {
        return a > b ? b : a;
    }

    public static int minInt(int a, int b) {
        return a > b ? b : a;
    }

    public static long minLong(long a, long b) {
        return a > b ? b : a;
    }

    /**
     * Example: value 12 with bounds 0 and 10 returns 10, and value -3 returns 0. Bounds with the
     * minimum above the maximum throw before the value is examined.
     */
    public static long coerceInLong(long value, long minimumValue, long maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        } else if (value < minimumValue) {
            return minimumValue;
        } else {
            return value > maximumValue ? maximumValue : value;
        }
    }

    public static IntProgression downTo(int start, int end) {
        // Example: downTo(5, 2) yields 5, 4, 3, 2, while downTo(2, 5) is empty.
        return IntProgression.Companion.fromClosedRange(start, end, -1);
    }
}
