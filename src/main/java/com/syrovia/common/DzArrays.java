/*
 * Small byte-array helpers that copy a range given by start and end rather than by length, and
 * that list bytes as spaced, 0x-prefixed hex through NumberTools.toHex.
 */
package com.syrovia.common;

public final class DzArrays
{
    public enum HexSeperator
    {
        /**
         * Each byte as 0xAB, separated by a space.
         */
        WithOx,
    }

    /**
     * Copies src[srcStart] up to src[srcEnd - 1] into dest from destPos.
     */
    public static void copy(byte[] dest, int destPos, byte[] src, int srcStart, int srcEnd)
    {
        // The length is srcEnd - srcStart, so srcStart 2 and srcEnd 5 copy three bytes;
        // System.arraycopy throws when either range runs past its array.
        System.arraycopy(src, srcStart, dest, destPos, srcEnd - srcStart);
    }

    public static void copy(byte[] dest, int destPos, byte[] src)
    {
        copy(dest, destPos, src, 0, src.length);
    }

    public static String toHexString(byte[] bytes, HexSeperator seperator)
    {
        return toHexString(bytes, 0, bytes.length, seperator);
    }

    /**
     * The bytes from start up to end - 1.
     */
    public static String toHexString(byte[] bytes, int start, int end, HexSeperator seperator)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++)
        {
            // The space goes before every byte but the first, so {1, (byte) 0xAB} gives "0x01
            // 0xAB" with no trailing space, and an empty range gives "".
            if (i > start)
            {
                sb.append(' ');
            }
            sb.append("0x").append(NumberTools.toHex(bytes[i]));
        }
        return sb.toString();
    }
}
