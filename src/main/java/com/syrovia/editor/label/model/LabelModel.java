/*
 * Keeps a label's spreadsheet column names in a list counted from 0, while callers count columns
 * from 1.
 */
package com.syrovia.editor.label.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The data a label prints from: the names of its spreadsheet's columns.
 */
public class LabelModel {
    /**
     * Column names; column n (from 1) is entry n - 1, and an empty name is an unused column.
     */
    public static class Columns extends ArrayList<String> {
        /**
         * False for 0, for negatives and for numbers past the end; with names "A", "", "C", column
         * 2 is unused and column 4 is out of range.
         */
        public boolean contains(int column) {
            return column >= 1 && column <= size() && !TextUtils.isEmpty(get(column - 1));
        }

        /**
         * The first used column, or 0.
         */
        public int getDefaultColumn() {
            // With names "", "Price" this returns 2.
            for (int i = 1; i <= size(); i++) {
                if (contains(i)) return i;
            }
            return 0;
        }
    }

    public final Columns columns = new Columns();
}
