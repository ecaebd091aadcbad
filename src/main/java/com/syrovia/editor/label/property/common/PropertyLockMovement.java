/*
 * Shows a switch that locks or unlocks movement for every selected control, showing the first
 * control's setting.
 */
package com.syrovia.editor.label.property.common;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.SwitchMenuItem;

public class PropertyLockMovement extends PropertyItem {
    public PropertyLockMovement(PropertyGroup group) {
        super(group);
        // Starts off until refreshSelection reads the first control.
        item = new SwitchMenuItem(R.string.DzLabelEditor_lockMovement_prop_name, false) {
            @Override
            protected void onCheckedChanged(boolean checked) {
                // Every selected control gets the same setting, even ones that differed before.
                for (BaseControl control : getControls()) {
                    control.setLockMovement(checked);
                }
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((SwitchMenuItem) item).setChecked(getControl().isLockMovement());
    }
}
