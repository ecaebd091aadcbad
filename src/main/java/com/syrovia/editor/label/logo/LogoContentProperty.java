package com.syrovia.editor.label.logo;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.ImageControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;

public class LogoContentProperty extends PropertyItem {
    public LogoContentProperty(PropertyGroup group) {
        super(group);

        item = new LogoContentMenuItem(this,
                R.string.DzLabelEditor_logoContent_prop_name);
    }

    /**
     * Mirrors the primary control's image content. Anything that is not an ImageInfo shows as
     * "none" in the menu item.
     */
    @Override
    public void refreshSelection(int i) {
        item.setValue(((ImageControl) getControl()).getImageContent());
    }
}
