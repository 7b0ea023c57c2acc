/*
 * Lists the kinds of relation between two sides, with None marking that there is no relation.
 */
package algebra.expr;

public enum RelationType {
    None,
    Equal,
    NotEqual,
    LessThan,
    GreaterThan,
    LessThanOrEqual,
    GreaterThanOrEqual
}
