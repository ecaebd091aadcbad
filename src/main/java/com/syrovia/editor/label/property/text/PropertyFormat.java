/*
 * Maps a choice list onto FontControl.TextFormat by ordinal and stores the picked case through
 * setOnControls. Refresh reads the first control's value as that enum and selects its ordinal, so
 * the values resource must follow enum order.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * The letter case the text is shown in.
 */
public class PropertyFormat extends PropertyItem {
    public PropertyFormat(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_format_prop_name, 0, R.string.DzLabelEditor_format_values) {
            @Override
            protected void onSelected(int index) {
                setOnControls(FontControl.textFormatProp, FontControl.TextFormat.values()[index]);
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(getControl().getEnum(FontControl.TextFormat.values(), FontControl.textFormatProp).ordinal());
    }
}
