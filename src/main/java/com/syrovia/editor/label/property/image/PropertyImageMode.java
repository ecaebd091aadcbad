/*
 * Maps a choice list of colour modes onto ImageControl.ColorMode by position. The picked index
 * becomes the enum constant with that ordinal on every selected image control, and refresh selects
 * the first control's mode ordinal.
 */
package com.syrovia.editor.label.property.image;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ImageControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * How images show their colours.
 */
public class PropertyImageMode extends PropertyItem {
    public PropertyImageMode(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_imageMode_prop_name, 0, R.string.DzLabelEditor_imageMode_values) {
            @Override
            protected void onSelected(int index) {
                for (BaseControl control : getControls()) {
                    // Relies on the values resource listing modes in enum order; an index past the
                    // last constant would throw.
                    if (control instanceof ImageControl) ((ImageControl) control).setColorMode(ImageControl.ColorMode.values()[index]);
                }
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(((ImageControl) getControl()).getColorMode().ordinal());
    }
}
