/*
 * Holds one int that a called method can write back, as StringUtils.decodeString does with its
 * read position, and parses ints or pads them with zeros.
 */
package com.syrovia.common;

/**
 * A mutable int, for methods that hand a position back to their caller.
 */
public class IntValue
{
    public int value;

    public IntValue(int value)
    {
        this.value = value;
    }

    /**
     * The whole number that value reads as, or null.
     */
    public static IntValue parse(Object value)
    {
        try
        {
            // Trimming lets " 12 " parse; a null value becomes "null" and fails, as does a number
            // outside the int range.
            return new IntValue(Integer.parseInt(String.valueOf(value).trim()));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * value padded with zeros to at least width digits.
     */
    public static String format(int value, int width)
    {
        return NumberTools.formatInt(value, width);
    }
}
