/*
 * String helpers for word capitalisation through RegexReplacer, padding, random strings and an
 * in-place shuffle. randomAlphanumeric, and shuffle with seed 0, both draw from one lazily created
 * Random shared by the class.
 */
package app.screen;

import java.util.Random;

public abstract class StringUtils {
    private static Random random;

    public static String capitalizeWords(String str) {
        // \b\w matches the first word character after each word boundary, so "hello big-world"
        // becomes "Hello Big-World".
        RegexReplacer replacer = new RegexReplacer("(\\b\\w)") {
            @Override
            public String replacement() {
                return group(1).toUpperCase();
            }
        };

        return replacer.replaceAll(str);
    }

    /**
     * Shared random instance, created on first use
     */
    public static Random getRandom() {
        if (random == null)
            random = new Random();
        return random;
    }

    public static String pad(String str, String padStr, int minSize, boolean padLeft) {
        // padStr is added padSize times whatever its length: pad("7", "0", 3, true) gives "007",
        // while a two-character padStr makes the result longer than minSize.
        int padSize = minSize - str.length();
        if (padSize <= 0)
            return str;

        for (int i = 0; i < padSize; i++) {
            if (padLeft)
                str = padStr + str;
            else
                str = str + padStr;
        }
        return str;
    }
    
    public static String randomAlphanumeric(int length) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuilder builder = new StringBuilder();
        Random random = getRandom();

        for (int i = 0; i < length; i++)
            builder.append(chars.charAt(random.nextInt(chars.length())));

        return builder.toString();
    }

    /**
     * Fisher-Yates algorithm
     */
    public static Object[] shuffle(Object[] list, int seed) {
        // Seed 0 selects the shared Random; any other seed gives a repeatable order. The array is
        // shuffled in place and the same array is returned.
        Random rand = (seed == 0) ? getRandom() : new Random(seed);
        int n = list.length;

        for (int i = 0; i < n; i++) {
            // Picks from positions i to n-1 inclusive, so an element can also stay where it is.
            int nextRandom = i + rand.nextInt(n - i);
            if (i != nextRandom) {
                Object temp = list[i];
                list[i] = list[nextRandom];
                list[nextRandom] = temp;
            }
        }

        return list;
    }
}
