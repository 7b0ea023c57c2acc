/*
 * Wraps two objects, in argument order, into a list through ImmutableLists.
 */
package app.draw.input;

import chart.ImmutableLists;

import java.util.List;

public abstract class ListFactory {
  public static List listOfPair(Object value, Object elem) {
    return ImmutableLists.unmodifiableCopy(new Object[]{value, elem});
  }
}
