/*
 * Switches the showHintProp flag on the selected font controls and reflects the first control's
 * flag.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.SwitchMenuItem;

/**
 * Whether empty text shows its hint on screen.
 */
public class PropertyContentHint extends PropertyItem {
    public PropertyContentHint(PropertyGroup group) {
        super(group);
        // Starts checked until refreshSelection reads a control.
        item = new SwitchMenuItem(R.string.DzLabelEditor_contentHint_prop_name, true) {
            @Override
            protected void onCheckedChanged(boolean checked) {
                for (BaseControl control : getControls()) {
                    // Only FontControls get the flag; other selected controls are left as they
                    // are.
                    if (control instanceof FontControl) control.setValue(FontControl.showHintProp, checked);
                }
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((SwitchMenuItem) item).setChecked(getControl().getBoolean(FontControl.showHintProp));
    }
}
