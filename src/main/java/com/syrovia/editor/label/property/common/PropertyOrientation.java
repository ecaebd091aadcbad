/*
 * Shows a choice row for the direction of the selected controls. Direction.fromIndex maps the
 * chosen position to a direction, and getIndex maps it back.
 */
package com.syrovia.editor.label.property.common;

import com.syrovia.common.DzBitmap;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

public class PropertyOrientation extends PropertyItem {
    public PropertyOrientation(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_orientation_prop_name, 0, R.string.DzLabelEditor_orientation_values) {
            @Override
            protected void onSelected(int index) {
                for (BaseControl control : getControls()) {
                    // The order of the listed choices must match these indexes, or the direction
                    // shown and the one set will differ.
                    control.setDirection(DzBitmap.Direction.fromIndex(index));
                }
            }
        };
    }

    /**
     * Shows the first control's direction only.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(getControl().getDirection().getIndex());
    }
}
