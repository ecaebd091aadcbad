/*
 * Holds a length in millimetres as a float and supplies the comparisons and text formatting used
 * to show lengths and range hints.
 */
package com.syrovia.editor.label.utils;

import com.syrovia.editor.label.R;
import com.syrovia.view.ResourceUtils;

import java.util.Locale;

/**
 * A length in millimetres.
 */
public class EditorLength {
    /**
     * Public and mutable; the empty constructor leaves it at 0.
     */
    public float value;

    public EditorLength() {
    }

    public EditorLength(double value) {
        // Narrowed to float, so any precision beyond float is lost.
        this.value = (float) value;
    }

    /**
     * Equal as far as a length on a label can tell: within a thousandth of a millimetre.
     */
    public static boolean isSame(float a, float b) {
        // Tolerance of 0.001f, a hundred times looser than isEqual.
        return Math.abs(a - b) < 0.001f;
    }

    /**
     * Equal but for float rounding.
     */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < 0.00001f;
    }

    /**
     * Whether this length and value are the same, as isSame tells.
     */
    public boolean isSameAs(double value) {
        // The double is narrowed first, so the comparison is done in float.
        return isSame(this.value, (float) value);
    }

    /**
     * Up to two decimals, without trailing zeros: 10, 10.5, 10.25.
     */
    public static String format(float value) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; 10.5 becomes
        // 10.50 here.
        String text = String.format(Locale.US, "%.2f", value);
        // Only zeros at the end are removed: 10.50 becomes 10.5, and 100.00 becomes 100. because
        // the dot stops the match.
        text = text.replaceAll("0+$", "");
        // Drops a dot left behind when all decimals were zero, so 100. becomes 100.
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * The hint for a length from min to max, such as "1 - 1000 mm".
     */
    public static String formatRange(float min, float max) {
        return format(min) + " - " + format(max) + " " + ResourceUtils.getString(R.string.DzLabelEditor_unit_mm);
    }

    /**
     * Gives the same text as formatRange.
     */
    public static String getRangeHint(float min, float max) {
        return formatRange(min, max);
    }

    /**
     * The length as it is shown and typed.
     */
    public String getText() {
        return format(value);
    }

    @Override
    public String toString() {
        return getText();
    }
}
