/*
 * Extends ArrayList with setSize, which removes from the end or appends nulls until the size
 * matches and returns the list for chaining; a negative size leaves it empty.
 */
package com.syrovia.common;

import java.util.ArrayList;

/**
 * ArrayList that can also be resized in place.
 */
public class DzArrayList<E> extends ArrayList<E>
{
    /**
     * Drops the entries past size, or appends nulls up to it.
     */
    public DzArrayList<E> setSize(int size)
    {
        while (size() > size)
        {
            remove(size() - 1);
        }
        while (size() < size)
        {
            add(null);
        }
        return this;
    }
}
