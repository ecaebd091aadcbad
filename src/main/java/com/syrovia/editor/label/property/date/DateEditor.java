/*
 * Reuses PropertyEditor's in-place editing flow for dates and changes only the keyboard the dialog
 * asks for.
 */
package com.syrovia.editor.label.property.date;

import android.text.InputType;

import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.editor.PropertyEditor;

/**
 * Edits a date's text in place; when editing ends the date control shows the date again.
 */
public class DateEditor extends PropertyEditor {
    public DateEditor(PropertyGroup group) {
        super(group);
    }

    /**
     * Replaces the base multi-line text input with the date-and-time input class.
     */
    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_DATETIME;
    }
}
