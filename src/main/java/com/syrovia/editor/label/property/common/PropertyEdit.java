/*
 * Shows a two-button row that copies the first selected control's width, or its height, onto every
 * selected control.
 */
package com.syrovia.editor.label.property.common;

import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ButtonsMenuItem;

/**
 * Gives the selected controls the width or the height of the first one.
 */
public class PropertyEdit extends PropertyItem {
    public PropertyEdit(PropertyGroup group) {
        super(group);
        item = new ButtonsMenuItem(R.string.DzLabelEditor_edit_buttons) {
            @Override
            protected void onFirstButtonClick(View view) {
                // Read before the loop, so the target stays fixed while the other controls change;
                // the first control gets its own width back.
                float width = getControl().getWidth();
                for (BaseControl control : getControls()) {
                    control.setWidth(width);
                }
            }

            @Override
            protected void onSecondButtonClick(View view) {
                // Only the height changes; widths and positions are left as they are.
                float height = getControl().getHeight();
                for (BaseControl control : getControls()) {
                    control.setHeight(height);
                }
            }
        };
    }
}
