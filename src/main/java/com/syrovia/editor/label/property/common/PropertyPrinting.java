/*
 * Shows a switch that sets whether the selected controls print, showing the first control's
 * setting.
 */
package com.syrovia.editor.label.property.common;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.SwitchMenuItem;

public class PropertyPrinting extends PropertyItem {
    public PropertyPrinting(PropertyGroup group) {
        super(group);
        // Starts on until refreshSelection reads the first control.
        item = new SwitchMenuItem(R.string.DzLabelEditor_printing_prop_name, true) {
            @Override
            protected void onCheckedChanged(boolean checked) {
                // Sets every selected control, so a mixed selection ends with one value.
                for (BaseControl control : getControls()) {
                    control.setPrinting(checked);
                }
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((SwitchMenuItem) item).setChecked(getControl().isPrinting());
    }
}
