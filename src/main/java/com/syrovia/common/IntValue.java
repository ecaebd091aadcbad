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
}
