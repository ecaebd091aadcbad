/*
 * Reads and writes rectangles for a property converter, separated by semicolons, each as four
 * comma-separated integers. Unlike FloatList, a bad part leaves no placeholder: the whole
 * rectangle is dropped.
 */
package com.syrovia.editor.label.parser;

import android.graphics.Rect;

import com.syrovia.editor.Property;

import java.util.ArrayList;

/**
 * Rectangles written as "left,top,right,bottom;left,top,right,bottom".
 */
public class RectList extends ArrayList<Rect> {
    public static final Property.Converter CONVERTER = new Property.Converter() {
        @Override
        public Object parse(String text) {
            RectList list = new RectList();
            for (String part : text == null ? new String[0] : text.split(";")) {
                String[] n = part.split(",");
                // A part such as "1,2,3", or an empty part, is skipped entirely.
                if (n.length != 4) continue;
                try {
                    // If any of the four numbers fails to parse, as in "1,2,3,x", or is outside
                    // the int range, only that rectangle is dropped.
                    list.add(new Rect(Integer.parseInt(n[0].trim()), Integer.parseInt(n[1].trim()), Integer.parseInt(n[2].trim()), Integer.parseInt(n[3].trim())));
                } catch (NumberFormatException ignored) {
                }
            }
            return list;
        }

        @Override
        public String format(Object value) {
            return value == null ? "" : value.toString();
        }
    };

    public RectList() {
    }

    public RectList(int capacity) {
        super(capacity);
    }

    /**
     * A copy with copies of the rectangles.
     */
    @Override
    public Object clone() {
        RectList copy = new RectList();
        for (Rect rect : this) {
            // Rect is mutable, so the copy gets new Rect objects and changing one leaves this list
            // unchanged.
            copy.add(new Rect(rect));
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Rect r : this) {
            if (sb.length() > 0) sb.append(';');
            // Written in the order parse reads, so "0,0,10,20;5,5,8,8" reads back as the same two
            // rectangles.
            sb.append(r.left).append(',').append(r.top).append(',').append(r.right).append(',').append(r.bottom);
        }
        return sb.toString();
    }
}
