/*
 * Static shortcuts to the app's Resources, reached through DzApplication's context so callers need
 * no Context of their own.
 */
package com.syrovia.view;

import android.content.res.Resources;

import com.syrovia.common.DzApplication;

/**
 * The app's resources, for code that has no Context at hand.
 */
public final class ResourceUtils
{
    public static Resources getResources()
    {
        return DzApplication.getContext().getResources();
    }

    /**
     * The text of a string resource id (an Integer), or text itself when it is already one.
     */
    public static String getString(Object text)
    {
        // An Integer is always taken as a resource id, so Integer 5 is looked up, not shown as
        // "5"; null stays null and any other object gives its toString.
        return text instanceof Integer ? getResources().getString((Integer) text) : text == null ? null : text.toString();
    }

    public static String formatString(int id, Object... args)
    {
        return getResources().getString(id, args);
    }

    public static String[] getStringArray(int id)
    {
        return getResources().getStringArray(id);
    }

    public static int getColor(int id)
    {
        return getResources().getColor(id, null);
    }
}
