/*
 * Maps a three-entry colour choice onto the colour ints in COLORS by position and writes the
 * picked colour through setOnControls. On refresh, the first control's colour is looked up in the
 * same table.
 */
package com.syrovia.editor.label.property.text;

import android.graphics.Color;

import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * The colour text shows in on screen.
 */
public class PropertyFontColor extends PropertyItem {
    /**
     * Order must match the values resource; choice 1 is Color.RED.
     */
    static final int[] COLORS = { Color.BLACK, Color.RED, Color.BLUE };

    public PropertyFontColor(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_fontColor_prop_name, 0, R.string.DzLabelEditor_fontColor_values) {
            @Override
            protected void onSelected(int index) {
                setOnControls(FontControl.fontColorProp, COLORS[index]);
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(indexOf(COLORS, getControl().getInt(FontControl.fontColorProp)));
    }

    /**
     * Linear search that returns the first matching position, or -1 when the colour is not in the
     * table.
     */
    static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return i;
        }
        return -1;
    }
}
