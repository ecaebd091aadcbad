/*
 * Choice property for a rectangle's type. The selected index mirrors the primary
 * RectangleControl's type.
 */
package com.syrovia.editor.label.rectangle;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.RectangleControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

public class RectangleTypeProperty extends PropertyItem {
    public RectangleTypeProperty(PropertyGroup group) {
        super(group);
        // The index 0 set here is overwritten by refreshSelection.
        item = new RectangleTypeMenuItem(this,
                R.string.DzLabelEditor_rectangleType_prop_name,
                0,
                R.string.DzLabelEditor_rectangleType_values);
    }

    /**
     * The ordinal is used as the index, so the rectangleType values array follows the enum's
     * order.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item)
                .setSelectedIndex(((RectangleControl) getControl()).getRectangleType().ordinal());
    }
}
