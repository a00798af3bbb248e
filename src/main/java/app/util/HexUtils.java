/*
 * Converts one hexadecimal digit of either case to its value from 0 to 15, and throws for any
 * other character.
 */
package app.util;

public abstract class HexUtils {

    public static final int hexValue(char ch) {
        return decodeHexDigit(ch);
    }

    final private static int decodeHexDigit(char ch) {
        // ':' follows '9', so this range is '0' to '9'.
        if ('0' <= ch && ch < ':') {
            return ch - 48;
        } else if ('a' <= ch && ch < 'g') {
            return ch - 87;
        } else if ('A' <= ch && ch < 'G') {
            return ch - 55;
        } else {
            throw new IllegalArgumentException("Unexpected hex digit: " + ch);
        }
    }
}
