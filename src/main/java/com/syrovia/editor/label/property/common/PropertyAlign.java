/*
 * Shows a two-button row. The first button moves every selected control to the first control's x,
 * the second to its y, leaving the other coordinate as it was.
 */
package com.syrovia.editor.label.property.common;

import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ButtonsMenuItem;

/**
 * Lines the selected controls up with the first one: on its left edge or its top edge.
 */
public class PropertyAlign extends PropertyItem {
    public PropertyAlign(PropertyGroup group) {
        super(group);
        item = new ButtonsMenuItem(R.string.DzLabelEditor_align_buttons) {
            @Override
            protected void onFirstButtonClick(View view) {
                // Read once before the loop; the first control is in the list and gets its own x
                // back.
                float x = getControl().getX();
                for (BaseControl control : getControls()) {
                    control.setX(x);
                }
            }

            @Override
            protected void onSecondButtonClick(View view) {
                // Only y changes here, so horizontal positions stay where they were.
                float y = getControl().getY();
                for (BaseControl control : getControls()) {
                    control.setY(y);
                }
            }
        };
    }
}
