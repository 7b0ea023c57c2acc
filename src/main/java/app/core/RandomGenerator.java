/*
 * Produces pseudo-random doubles in (0,1) and ints in a range from two 32-bit states. The states
 * are static, so all instances share one sequence, and each constructor call resets it for all of
 * them.
 */
package app.core;

public class RandomGenerator { // Marsaglia Multiply-With-Carry PRNG
    public static long seedA = 45656;
    public static long seedB = 62568;
    /**
     * 2^32, used to keep both states and their sum within 32 bits.
     */
    private static long modulus = ((long) Math.pow(2, 32));

    public RandomGenerator(long a, long b) {
        RandomGenerator.seedA = a;
        RandomGenerator.seedB = b;
    }

    private long nextRaw() {

        seedA = ((seedA & 0xFFFF) * 36969) + (seedA >>> 16);
        if (seedA >= modulus)
            seedA -= modulus;

        seedB = ((seedB & 0xFFFF) * 18000) + (seedB >>> 16);
        if (seedB >= modulus)
            seedB -= modulus;

        // lowBits(seedA, 16) moves seedA's low 16 bits into the high half, so 0x12345678 becomes
        // 0x56780000. Both terms are below 2^32, so one subtraction reduces the sum mod 2^32.
        long sum = seedB + lowBits(seedA, 16);
        if (sum >= modulus)
            sum -= modulus;

        return sum;
    }

    public static String  padString (String str, String chr, int n, boolean isLeft) {
        int diff= (n - str.length());

        if (diff<=0) return str ;

        for (int i=0 ; i<diff ; i++)
        {
            if(isLeft == true) {
                str = chr + str;
            } else {
                str = str + chr;
            }
        }


        return str;
    }

    /**
     * Pads the value to 32 binary digits, drops the first w, then pads the right back to 32, which
     * shifts the low 32-w bits up by w. This assumes intval < 2^32.
     */
    private static long lowBits(long intval, int w) {
        int order = 32;
        String bits = Long.toBinaryString(intval);

        bits = padString(bits, "0", order, true);
        bits= bits.substring(w);

        bits = padString(bits, "0", order, false);
        long value = Long.valueOf(bits, 2);

        return value;
    }

    /**
     * The result is in [low, high). nextDouble stays below 1, so high is never returned. For
     * low=1, high=5 and a double of 0.999: floor(3.996)+1 = 4.
     */
    public int nextInt(int low, int high) {
        int delta = high-low ;
        return (int) Math.floor(delta * nextDouble()) + low;
    }

    public double nextDouble() {
        // Adding 1 and dividing by 2^32+2 keeps the result strictly between 0 and 1.
        return ((double) nextRaw() + 1.0) / ((double) Math.pow(2, 32) + 2);
    }
}
