/*
 * Word-level text matching and byte-size formatting. wordsMatch lower-cases both inputs and turns
 * each into a set of words with extractWords, which can drop the shared stopWords. It then tests
 * the words of the first set as prefixes of words in the second.
 */
package app.screen;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextUtils {
    /**
     * These entries are compared against words that are already lower-cased, so each entry must be
     * lower case.
     */
    public static final Set stopWords = new HashSet<>(Arrays.asList(
        "a", "an", "the", "and", "or", "but", "if", "in", "on", "with", "as", "at", "by",
        "for", "from", "is", "it", "of", "to", "that", "this", "these", "those", "be",
        "been", "are", "was", "were", "am", "can", "could", "should", "would", "do", "does",
        "did", "have", "has", "had"
    ));

    /**
     * Both strings must be non-blank. Words of s1 are tested as prefixes of words in s2. Both
     * sides are sets, so word order is not checked.
     */
    public static boolean wordsMatch(String s1, String s2, boolean removeStopWords, boolean accurate) {
        if (s1 == null || s1.trim().isEmpty()) {
            return false;
        }
        if (s2 == null || s2.trim().isEmpty()) {
            return false;
        }
        s1 = s1.toLowerCase();
        s2 = s2.toLowerCase();

        Set words1 = extractWords(s1, removeStopWords);
        Set words2 = extractWords(s2, removeStopWords);

        // Returns true when s1 has no words left, for example s1 = "the" with removeStopWords set,
        // even though nothing was compared.
        if (words1.isEmpty()) {
            return true;
        }

        // With s2 "reddish carpet": s1 "red car" passes in accurate mode because both words prefix
        // a word. s1 "red bus" fails accurate mode but passes the other mode through "red".
        if (accurate) {
            // every word in words1 must be a prefix of some word in words2
            return words1.stream().allMatch(w1 -> anyWordHasPrefix(words2, (String) w1));
        } else {
            // at least one word in words1 must be a prefix of some word in words2
            return words1.stream().anyMatch(w1 -> hasWordWithPrefix(words2, (String) w1));
        }
    }

    public static String formatBytes(long totalBytes) {
        // The plural suffix is used only in the byte branch; the larger units never take it.
        String s = totalBytes != 1 ? "s" : "";
        if (totalBytes < 1024) {
            return totalBytes + " byte" + s;
        } else if (totalBytes < 1024 * 1024) {
            double kb = (double) totalBytes / 1024;
            // One decimal place: 1536 bytes gives 1.5 KB, and 1048575 bytes rounds up to 1024.0
            // KB.
            double kbRounded = Math.round(kb * 10) / 10.0;
            return kbRounded + " KB";
        } else if (totalBytes < 1024 * 1024 * 1024) {
            double mb = (double) totalBytes / (1024 * 1024);
            double mbRounded = Math.round(mb * 10) / 10.0;
            return mbRounded + " MB";
        } else {
            double gb = (double) totalBytes / (1024 * 1024 * 1024);
            // Gigabytes keep two decimals instead of one, so 1610612736 bytes gives 1.5 GB.
            double gbRounded = Math.round(gb * 100) / 100.0;
            return gbRounded + " GB";
        }
    }

    public static boolean isNullOrEmpty(String s) {
        return (s == null || s.length() == 0);
    }

    public static Set extractWords(String input, boolean removeStopWords) {
        Set words = new HashSet<>();
        // \w covers letters, digits and underscore, so "it's" yields the words "it" and "s".
        Pattern pattern = Pattern.compile("\\b\\w+\\b"); // matches whole words

        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            // Lower-cased here with the root locale, even though wordsMatch has already
            // lower-cased with the default locale.
            String str = matcher.group().toLowerCase(Locale.ROOT);

            // Stop words are dropped only when removeStopWords is set.
            if (removeStopWords && stopWords.contains(str)) {
                continue;
            }

            words.add(str);
        }

        return words;
    }

    private static boolean startsWithPrefix(String prefix, String word) {
        return word.startsWith(prefix);
    }

    /**
     * Makes the same test as hasWordWithPrefix; accurate mode uses this helper and the other mode
     * uses that one.
     */
    private static boolean anyWordHasPrefix(Set set, String str) {
        return set.stream().anyMatch(w2 -> startsWithPrefix(str, (String) w2));
    }

    private static boolean isPrefixOf(String w1, String w2) {
        return w2.startsWith(w1);
    }

    private static boolean hasWordWithPrefix(Set ws, String str) {
        return ws.stream().anyMatch(w -> isPrefixOf(str, (String) w));
    }
}
