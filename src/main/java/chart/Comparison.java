/*
 * Three options: no comparison, less than, or greater than.
 */
package chart;

public enum Comparison {
    None,
    LessThan,
    GreaterThan,
}
