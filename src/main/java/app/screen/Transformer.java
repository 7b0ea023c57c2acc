/*
 * A single-method function from one Object to another, for callers that pass transformations as
 * values.
 */
package app.screen;

public interface Transformer {
    Object apply(Object t);
}
