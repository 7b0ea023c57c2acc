/*
 * Rearranges or flips a string's characters with a RandomGenerator seeded only from the string
 * itself. Both seeds are position-weighted character sums, one of the string and one of its
 * reverse. scramble keeps each character or replaces it with a "0" or "1" digit, while shuffle
 * swaps positions so the output has the same characters in a new order.
 */
package app.core;

public abstract class StringShuffler {

    /**
     * Multiplies each char code by its 1-based position and adds the products, so "ab" gives 97·1
     * + 98·2 = 293. Long strings can overflow and wrap.
     */
    public static int weightedSum(String str) {
        int len = str.length();
        int sum = 0;
        for(int i=0; i<len; i++)
            sum += str.charAt(i + 0) * (i+1);
        return sum;
    }

    public static String concatenate(String[] parr) {
        int len = parr.length;
        String s = "";
        for(int i=0; i<len; i++) {
            s += parr[i];
        }
        return s;
    }

    /**
     * Characters are checked one at a time; when the generator returns anything other than 0, a
     * "0" becomes "1" and every other character becomes "0".
     */
    public static String scramble(String s) {

        String s_reversed = new String(reverseChars(s.toCharArray()));

        RandomGenerator randomizer = new RandomGenerator(weightedSum(s), weightedSum(s_reversed));
        int len = s.length();
        String s_output = "";

        for(int i=0; i<len; i++) {
            int x = randomizer.nextInt(0, 2);
            String ss = s.substring(i, i + 1);
            if(x == 0) {
                s_output += ss;
            } else {
                s_output += ss.equals("0") ? "1" : "0";
            }
        }

        return s_output;

    }

    /**
     * Reverses the array in place and returns that same array: "abc" becomes "cba", and the middle
     * character stays. Empty input skips the loop.
     */
    public static char[] reverseChars(char[] carr) {

        int len = carr.length;
        if(len == 1)
            return carr;

        char tmpi;
        int half = len/2;

        for(int i=0; i<half; i++) {
            tmpi = carr[i];
            carr[i] = carr[len - i - 1];
            carr[len - i - 1] = tmpi;
        }

        return carr;
    }

    public static String shuffle(String s) {

        String s_reversed = new String(reverseChars(s.toCharArray()));

        RandomGenerator randomizer = new RandomGenerator(weightedSum(s), weightedSum(s_reversed));

        int len = s.length();
        String[] sarr = splitChars(s);
        int i = 0;
        int i0 = 0;
        String tmpi;
        while(i<len) {
            // Swaps position i with the index the generator gives for (i, len); i0 must stay below
            // len or the array access throws.
            i0 = randomizer.nextInt(i, len);
            if(i != i0) {
                tmpi = sarr[i];
                sarr[i] = sarr[i0];
                sarr[i0] = tmpi;
            }
            i += 1;
        }

        return concatenate(sarr);
    }

    /**
     * Splits at UTF-16 units, so a character outside the Basic Multilingual Plane becomes two
     * entries.
     */
    public static String[] splitChars(String s) {
        int len = s.length();
        String[] sarr = new String[len];
        for(int i=0; i<len; i++)
            sarr[i] = s.substring(i, i+1);
        return sarr;
    }

}
