package app.ranges;

/**
 * Empty base of RangesKt, as the facade part it stands for declares nothing RangesKt calls.
 */
abstract class RangesBase {
}
