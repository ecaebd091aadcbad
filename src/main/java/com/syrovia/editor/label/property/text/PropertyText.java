/*
 * Chooses where the selected content controls take their text from, by ContentType ordinal, and
 * reflects the first control's type.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContentControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * Where the text comes from: typed, a serial number, or a spreadsheet column.
 */
public class PropertyText extends PropertyItem {
    public PropertyText(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_contentType_prop_name, 0, R.string.DzLabelEditor_contentType_values) {
            @Override
            protected void onSelected(int index) {
                for (BaseControl control : getControls()) {
                    // Only ContentControls change. Index n becomes ContentType.values()[n], so the
                    // values resource must follow enum order.
                    if (control instanceof ContentControl) {
                        ((ContentControl) control).setContentType(ContentControl.ContentType.values()[index]);
                    }
                }
            }
        };
    }

    /**
     * Casts the first control to ContentControl, so this item belongs only in content-control
     * groups.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(((ContentControl) getControl()).getContentType().ordinal());
    }
}
