/*
 * Stand-in of the drawing framework's NumberDigitizer (the framework can't be had): writes numbers
 * as characters into a buffer. Written from the callers in this project.
 */
package dortavan.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberDigitizer {

    private NumberDigitizer() {
    }

    /** The count of decimal digits of v (1 for 0). */
    public static int decimalwidth(long v) {
        return Long.toString(Math.abs(v)).length() - (v == Long.MIN_VALUE ? 1 : 0);
    }

    /**
     * Writes value with subLen decimals, using minusChar and dotChar for the sign and the point,
     * right-aligned in len characters of buf from off, padded with pad on the left. A longer text
     * keeps its first len characters.
     */
    public static void getDoubleChars(int len, int subLen, int minusChar, int dotChar, char pad, double value,
            char[] buf, int off) {
        String s;
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            s = "*";
        } else {
            s = new BigDecimal(value).setScale(Math.max(0, subLen), RoundingMode.HALF_UP).abs().toPlainString();
            s = s.replace('.', (char) dotChar);
        }
        if (value < 0 && !isZero(s)) {
            s = (char) minusChar + s;
        }
        int start = Math.max(0, len - s.length());
        for (int i = 0; i < len; i++) {
            buf[off + i] = i < start ? pad : s.charAt(i - start);
        }
    }

    private static boolean isZero(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i)) && s.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }
}
