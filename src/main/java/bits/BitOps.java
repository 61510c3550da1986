/*
 * Static arithmetic-shift helpers on long values.
 */
package bits;

public class BitOps {
    public static long shiftRight(long value, int bits) {
        return value >> bits;
    }

    /**
     * Subtracts the value with its low bits cleared, leaving only the low bits: 11 with bits 2
     * gives 11 - 8 = 3, and -5 gives -5 - (-8) = 3.
     */
    public static long lowBits(long value, int bits) {
        return value - ((value >> bits) << bits);
    }

    public static long shiftLeft(long value, int bits) {
        return value << bits;
    }
}
