/*
 * Wraps a float so that parse can report unreadable input as null rather than as an exception.
 */
package com.syrovia.common;

/**
 * A float read from user input.
 */
public class FloatValue
{
    public float value;

    public FloatValue(float value)
    {
        this.value = value;
    }

    /**
     * The number that value reads as, or null.
     */
    public static FloatValue parse(Object value)
    {
        try
        {
            float f = Float.parseFloat(String.valueOf(value).trim());
            // Float.parseFloat accepts "NaN" and "Infinity", so they are turned away here; a null
            // value reads as "null" and fails to parse.
            return Float.isNaN(f) || Float.isInfinite(f) ? null : new FloatValue(f);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
