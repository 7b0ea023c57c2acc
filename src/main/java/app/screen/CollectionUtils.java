/*
 * Static helpers that convert between lists, sets and arrays, round doubles and join values into
 * delimited strings. toUniqueList builds on toArrayList, toIntArray on toInt, and joinPaddedInts
 * pads each number through StringUtils.pad, giving fixed-width fields such as the "01:01:05" form
 * built by TimeUtils.formatHms.
 */
package app.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CollectionUtils {
    // UniqueList
    public static List toUniqueList(List list) {
        // Duplicates are removed through HashSet equality, so the order of the result follows the
        // set's iteration, not the input order.
        return toArrayList(new HashSet(list));
    }

    public static List toIntegerList(List list) {
        List newList = new ArrayList();

        // Each element must be a Double, or the cast fails with ClassCastException; intValue
        // truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        for (Double d : (List<Double>) list)
            newList.add(Integer.valueOf(d.intValue()));

        return newList;
    }

    public static String join(List list, String dot) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0, len = list.size(); i < len; i++)
            builder.append(((i > 0) ? dot : "") + list.get(i));

        return builder.toString();
    }

    public static String joinPaddedInts(int[] arr, String dot, String padding, int minSize) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, len = arr.length; i < len; i++) {
            builder.append(((i > 0) ? dot : "") +
                           StringUtils.pad(String.valueOf(arr[i]), padding, minSize, true));
        }
        return builder.toString();
    }

    public static String[] toStringArray(List vec) {
        int size = vec.size();
        if (size == 0)
            return new String[0];

        String[] arr = new String[size];
        for (int i = 0; i < size; i++)
            arr[i] = (String) vec.get(i);

        return arr;
    }

    public static int[] toIntArray(List vec) {
        int size = vec.size();
        if (size == 0)
            return new int[0];

        int[] arr = new int[size];
        for (int i = 0; i < size; i++)
            arr[i] = toInt(vec.get(i));

        return arr;
    }

    public static Double roundTo(double value, int decimalPlaces) {
        double multiplier = Math.pow(10, decimalPlaces);
        // Scales, rounds half up to a whole number, then scales back: roundTo(3.14159, 2) computes
        // round(314.159) = 314, then 314 / 100 = 3.14.
        return Math.round(value * multiplier) / multiplier;
    }

    public static ArrayList toArrayList(Set set) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : set)
            arrayList.add(obj);
        return arrayList;
    }

    public static int toInt(Object obj) {
        // Parses the string form, so any value whose toString reads as a number works, such as
        // Integer 5, Double 2.7 (giving 2) or the String "3.0"; any other value throws
        // NumberFormatException.
        return Double.valueOf("" + obj).intValue();
    }

    public static Integer[] toIntegerArray(int[] arr) {
        Integer[] objs = new Integer[arr.length];
        for (int i = 0, len = arr.length; i < len; i++)
            objs[i] = Integer.valueOf(arr[i]);
        return objs;
    }
}
