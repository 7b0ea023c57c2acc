/*
 * Static text helpers: toSlug trims, lowercases and swaps spaces for underscores.
 */
package app.course;

import java.util.Random;

public abstract class TextUtil {
    static Random random = new Random();

    public static String toSlug(String text) {
        return text.trim().toLowerCase().replace(" ", "_");
    }
}
