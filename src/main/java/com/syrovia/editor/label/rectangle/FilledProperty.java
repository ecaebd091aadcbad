/*
 * Switch property for whether a rectangle is filled. Its checked state mirrors the primary
 * RectangleControl.
 */
package com.syrovia.editor.label.rectangle;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.RectangleControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.SwitchMenuItem;

public class FilledProperty extends PropertyItem {
    public FilledProperty(PropertyGroup group) {
        super(group);

        // Starts unchecked, and refreshSelection replaces this with the control's real state.
        item = new FilledMenuItem(this,
                R.string.DzLabelEditor_filled_prop_name,
                false);
    }

    /**
     * Reads isFilled from the primary control only.
     */
    @Override
    public void refreshSelection(int i) {
        ((SwitchMenuItem) item)
                .setChecked(((RectangleControl) getControl()).isFilled());
    }
}
