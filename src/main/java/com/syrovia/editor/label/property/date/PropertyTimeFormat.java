/*
 * Builds a time-pattern picker: entry 0 switches the time part off, and the remaining entries are
 * DateControl.timeFormats in order. A pick stores the pattern, or an empty string for entry 0, and
 * reformats each date control from the current time. Refresh turns the stored pattern back into a
 * choice index.
 */
package com.syrovia.editor.label.property.date;

import android.text.TextUtils;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.DateControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.ChoiceMenuItem;

import java.util.Arrays;
import java.util.Date;

/**
 * Choice 0 turns the part off; choice n is pattern n - 1 of DateControl.timeFormats.
 */
public class PropertyTimeFormat extends PropertyItem {
    public PropertyTimeFormat(PropertyGroup group) {
        super(group);
        // Sized for every pattern plus the leading off entry.
        String[] choices = new String[DateControl.timeFormats.length + 1];
        choices[0] = ResourceUtils.getString(R.string.DzLabelEditor_format_none);
        System.arraycopy(DateControl.timeFormats, 0, choices, 1, DateControl.timeFormats.length);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_timeFormat_prop_name, 0, choices) {
            @Override
            protected void onSelected(int index) {
                for (BaseControl control : getControls()) {
                    // Non-date controls are skipped; index 2 stores timeFormats[1].
                    if (control instanceof DateControl) {
                        ((DateControl) control).setTimeFormat(index == 0 ? "" : DateControl.timeFormats[index - 1]);
                        ((DateControl) control).formatDate(new Date(), true, true);
                    }
                }
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        // Empty selects 0, and an unknown pattern also lands on 0 because indexOf gives -1 before
        // the +1 shift.
        String format = ((DateControl) getControl()).getTimeFormat();
        ((ChoiceMenuItem) item).setSelectedIndex(TextUtils.isEmpty(format) ? 0 : Arrays.asList(DateControl.timeFormats).indexOf(format) + 1);
    }
}
