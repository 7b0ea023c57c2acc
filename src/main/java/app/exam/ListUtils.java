package app.exam;

import chart.ImmutableLists;

import java.util.List;

public abstract class ListUtils {
   /**
    * Wraps the three values, in order, into an unmodifiable copy.
    */
   public static List listOf(Object first, Object second, Object third) {
      return ImmutableLists.unmodifiableCopy(new Object[]{first, second, third});
   }
}
