/*
 * Decodes hex text two digits per char. An odd length or any non-hex character throws
 * IllegalArgumentException.
 */
package com.mivenex.Utils;

public class Hex {
    /**
     * Each pair of hex digits becomes one char holding the byte value 0..255.
     */
    public static char[] decodeHex(char[] data) {
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + data.length);
        }
        char[] out = new char[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            // The first digit forms the high four bits: "4a" gives 4<<4 | 10 = 74, and "ff" gives
            // 255. Character.digit accepts both cases.
            out[i] = (char)(digit(data[2 * i]) << 4 | digit(data[2 * i + 1]));
        }
        return out;
    }

    private static int digit(char ch) {
        int digit = Character.digit(ch, 16);
        if (digit < 0) {
            throw new IllegalArgumentException("Not a hex digit: " + ch);
        }
        return digit;
    }
}
