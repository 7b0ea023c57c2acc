/*
 * Public abstract subclass that exposes RangesKt's public static helpers outside the package.
 */
package app.ranges;

public abstract class ProgressionBase extends RangesKt {
}
