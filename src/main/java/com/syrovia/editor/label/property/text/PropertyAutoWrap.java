/*
 * Toggles the AUTO_WIDTH bit in each selected font control's text layout flags, leaving the other
 * bits as they were. The switch shows the first control's isAutoWidth state.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.SwitchMenuItem;

/**
 * Whether lines wrap at the width of their box.
 */
public class PropertyAutoWrap extends PropertyItem {
    public PropertyAutoWrap(PropertyGroup group) {
        super(group);
        item = new SwitchMenuItem(R.string.DzLabelEditor_autoWrap_prop_name, true) {
            @Override
            protected void onCheckedChanged(boolean checked) {
                for (BaseControl control : getControls()) {
                    // Read-modify-write: checked ORs the bit in and unchecked masks it out with
                    // ~AUTO_WIDTH, so other layout flags survive. A layout that already has the
                    // bit stays the same when checked.
                    int layout = control.getInt(FontControl.textLayoutProp);
                    if (control instanceof FontControl) control.setValue(FontControl.textLayoutProp, checked ? layout | FontControl.AUTO_WIDTH : layout & ~FontControl.AUTO_WIDTH);
                }
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((SwitchMenuItem) item).setChecked(((FontControl) getControl()).isAutoWidth());
    }
}
