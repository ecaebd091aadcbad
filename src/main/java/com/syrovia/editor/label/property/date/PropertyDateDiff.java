/*
 * Offers a day offset for the selected date controls. Each change stores the offset and then
 * reformats the control from the current time, so the shown date moves at once.
 */
package com.syrovia.editor.label.property.date;

import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.DateControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.ios.IOSStyleView;
import com.syrovia.view.menu.NumberMenuItem;

import java.util.Date;

/**
 * The days added to today's date.
 */
public class PropertyDateDiff extends PropertyItem {
    public PropertyDateDiff(PropertyGroup group) {
        super(group);
        // Default 0 leaves today's date; the range allows up to 3650 days either way.
        item = new NumberMenuItem(R.string.DzLabelEditor_dateDiff_prop_name, 0, -3650, 3650) {
            @Override
            protected void onValueChanged(View view, int oldValue, int newValue, IOSStyleView.OnChangeType type) {
                // Controls of other types in the selection are skipped.
                for (BaseControl control : getControls()) {
                    if (control instanceof DateControl) {
                        ((DateControl) control).setDateDiff(newValue);
                        ((DateControl) control).formatDate(new Date(), true, true);
                    }
                }
            }
        };
    }

    /**
     * Shows the offset of the first control, which is cast to DateControl.
     */
    @Override
    public void refreshSelection(int i) {
        ((NumberMenuItem) item).setValue(((DateControl) getControl()).getDateDiff());
    }
}
