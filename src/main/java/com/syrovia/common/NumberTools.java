/*
 * Turns bytes into unsigned values and hex, puts least-significant-first bytes together into wider
 * ints, and formats ints with zero padding in the US locale.
 */
package com.syrovia.common;

import java.util.Locale;

public final class NumberTools
{
    public static int toUnsigned(byte b)
    {
        // Masking stops sign extension, so byte -1 gives 255 rather than -1.
        return b & 0xFF;
    }

    public static short toUnsignedShort(byte b)
    {
        return (short) (b & 0xFF);
    }

    /**
     * Two hex digits, upper case.
     */
    public static String toHex(byte b)
    {
        return String.format(Locale.US, "%02X", b & 0xFF);
    }

    /**
     * The low byte of each argument; high is the more significant one.
     */
    public static int combineUnsigned(int low, int high)
    {
        // Only the low eight bits of each argument count: low 0x34 and high 0x12 give 0x1234, and
        // high 0x112 gives the same.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static short combineToShort(int low, int high)
    {
        return (short) combineUnsigned(low, high);
    }

    /**
     * b0 is the least significant byte, b3 the most significant.
     */
    public static int combineToInt(byte b0, byte b1, byte b2, byte b3)
    {
        return ((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b0 & 0xFF);
    }

    /**
     * Decimal, padded with zeros to at least digits characters.
     */
    public static String formatInt(int value, int digits)
    {
        // With digits 3, 7 becomes "007"; a longer number is never cut, and digits of 0 or less
        // give the plain number.
        return digits > 0 ? String.format(Locale.US, "%0" + digits + "d", value) : Integer.toString(value);
    }
}
