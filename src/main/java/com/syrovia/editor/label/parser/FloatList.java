/*
 * Reads and writes comma-separated lengths for a property converter. parse drops blank parts and
 * puts a default length where a number is unreadable, so later numbers keep their positions;
 * format writes them back through toString.
 */
package com.syrovia.editor.label.parser;

import com.syrovia.editor.Property;
import com.syrovia.editor.label.utils.EditorLength;

import java.util.ArrayList;

/**
 * Lengths written as "8,8,12.5".
 */
public class FloatList extends ArrayList<EditorLength> {
    public static final Property.Converter CONVERTER = new Property.Converter() {
        @Override
        public Object parse(String text) {
            FloatList list = new FloatList();
            for (String part : text == null ? new String[0] : text.split(",")) {
                // Blank parts are dropped, so "8,,12" gives two lengths, not three.
                if (part.trim().isEmpty()) continue;
                try {
                    list.add(new EditorLength(Float.parseFloat(part.trim())));
                } catch (NumberFormatException e) {
                    // A part like "x" still adds an entry, a default EditorLength, so one bad part
                    // does not spoil the whole list.
                    list.add(new EditorLength());
                }
            }
            return list;
        }

        @Override
        public String format(Object value) {
            return value == null ? "" : value.toString();
        }
    };

    /**
     * Drops the lengths from index count on.
     */
    public void truncate(int count) {
        // Does nothing when count is at least the size; a count of 0 or less empties the list.
        while (size() > count) {
            remove(size() - 1);
        }
    }

    /**
     * A copy with copies of the lengths, so changing one leaves this list as it is.
     */
    @Override
    public Object clone() {
        FloatList copy = new FloatList();
        for (EditorLength length : this) {
            // Each length is new, so changing a value in the copy leaves this list as it is.
            copy.add(new EditorLength(length.value));
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (EditorLength length : this) {
            if (sb.length() > 0) sb.append(',');
            // How each length is written is up to EditorLength's toString.
            sb.append(length);
        }
        return sb.toString();
    }
}
