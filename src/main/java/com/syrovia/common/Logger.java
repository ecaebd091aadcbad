/*
 * Each Logger holds one tag and sends errors to Android's Log at error level; getLogger makes a
 * new instance on every call.
 */
package com.syrovia.common;

import android.util.Log;

/**
 * Writes to Android's log under one tag.
 */
public class Logger
{
    public final String tag;

    protected Logger(String tag)
    {
        this.tag = tag;
    }

    public static Logger getLogger(String tag)
    {
        return new Logger(tag);
    }

    public void error(String message)
    {
        // String.valueOf turns a null message into the text "null" rather than passing null on.
        Log.e(tag, String.valueOf(message));
    }

    /**
     * prefix is written before the formatted message.
     */
    public void errorFormat(String prefix, String format, Object... args)
    {
        error(prefix + String.format(format, args));
    }
}
