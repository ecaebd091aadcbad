/*
 * Shows the serial-number step of the selected content controls as a number picker. Each change is
 * written to every ContentControl in the selection, and refresh reads the step back from the first
 * control.
 */
package com.syrovia.editor.label.property.content;

import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContentControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.ios.IOSStyleView;
import com.syrovia.view.menu.NumberMenuItem;

/**
 * The step a serial number takes from one printed label to the next.
 */
public class ContentDegree extends PropertyItem {
    public ContentDegree(PropertyGroup group) {
        super(group);
        // Starts at 1 and is held between -99 and 99, so a step of 0 or a negative countdown can
        // be picked.
        item = new NumberMenuItem(R.string.DzLabelEditor_degreeOffset_prop_name, 1, -99, 99) {
            @Override
            protected void onValueChanged(View view, int oldValue, int newValue, IOSStyleView.OnChangeType type) {
                for (BaseControl control : getControls()) {
                    if (control instanceof ContentControl) ((ContentControl) control).setDegreeOffset(newValue);
                }
            }
        };
    }

    /**
     * Casts the group's control to ContentControl, so this item only works in groups built around
     * content controls.
     */
    @Override
    public void refreshSelection(int i) {
        ((NumberMenuItem) item).setValue(((ContentControl) getControl()).getDegreeOffset());
    }
}
