/*
 * Null-tolerant string helpers that compare, normalize keys, cut ranges and clean text for XML.
 * decodeString reads zero-terminated UTF-8 strings from a byte buffer, moving a shared IntValue
 * position forward, and format hands a resource id to ResourceUtils.
 */
package com.syrovia.common;

import com.syrovia.view.ResourceUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class StringUtils
{
    /**
     * Null sorts before any string.
     */
    public static int compare(String lhs, String rhs)
    {
        if (lhs == null)
        {
            return rhs == null ? 0 : -1;
        }
        return rhs == null ? 1 : lhs.compareTo(rhs);
    }

    /**
     * Decodes a UTF-8 string that ends at a zero byte or at end, and moves index past it and its
     * terminator. Gives defV when index is already at end.
     */
    public static String decodeString(byte[] data, IntValue index, int end, String defV)
    {
        int start = index.value;
        if (start >= end)
        {
            return defV;
        }

        int stop = start;
        while (stop < end && data[stop] != 0)
        {
            ++stop;
        }

        // The index steps over the zero byte so that the next call starts at the next string; with
        // data {'a', 0, 'b'} and end 3, the first call gives "a" with index 2, the second "b" with
        // index 3.
        index.value = stop < end ? stop + 1 : stop;
        return new String(data, start, stop - start, StandardCharsets.UTF_8);
    }

    /**
     * Null becomes empty, and characters XML 1.0 cannot hold are dropped.
     */
    public static String toXmlValue(String text)
    {
        if (text == null)
        {
            return "";
        }

        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Control characters below 0x20 other than tab, newline and carriage return are
            // dropped; nothing else is filtered and nothing is escaped.
            if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isEqual(String lhs, String rhs)
    {
        return compare(lhs, rhs) == 0;
    }

    /**
     * Equal but for case; null equals only null.
     */
    public static boolean isSameText(String lhs, String rhs)
    {
        // equalsIgnoreCase is false for a null argument, so a non-null lhs never matches a null
        // rhs.
        return lhs == null ? rhs == null : lhs.equalsIgnoreCase(rhs);
    }

    /**
     * The form a name is looked up by: trimmed, in lower case; null becomes empty.
     */
    public static String normalizeKey(String name)
    {
        // Locale.ROOT lower-cases the same way on every device, where a Turkish default locale
        // would turn "I" into a dotless i.
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The first position from start of any of chars in text, or -1.
     */
    public static int indexOfAny(String text, String chars, int start)
    {
        // start must not be negative, since charAt would throw; a start past the end gives -1.
        for (int i = start; i < text.length(); i++)
        {
            if (chars.indexOf(text.charAt(i)) >= 0)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The string resource id formatted with args.
     */
    public static String format(int id, Object... args)
    {
        return ResourceUtils.formatString(id, args);
    }

    public static String valueOf(Object value)
    {
        return String.valueOf(value);
    }

    public static String notNull(String text)
    {
        return text == null ? "" : text;
    }

    /**
     * text without suffix at its end; text itself when it does not end so.
     */
    public static String removeSuffix(String text, String suffix)
    {
        // An empty suffix always matches and leaves text unchanged, and a null text is given back
        // as null.
        return text != null && text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    /**
     * The characters from start up to end, both kept within text; "" for null.
     */
    public static String substring(String text, int start, int end)
    {
        if (text == null)
        {
            return "";
        }
        end = Math.min(end, text.length());
        // end is first capped at the length and start is then clamped into 0..end, so ("hello", 3,
        // 99) gives "lo" and ("hello", 4, 2) gives ""; end must not be negative.
        start = Math.max(0, Math.min(start, end));
        return text.substring(start, end);
    }
}
