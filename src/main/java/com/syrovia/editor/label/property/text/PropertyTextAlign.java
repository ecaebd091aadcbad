/*
 * Sets vertical alignment through setOnControls, taking BaseControl.VerticalAlignment by position,
 * and reflects the first control's alignment ordinal. Both directions use only BaseControl
 * members, so any control type can back it.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * The vertical alignment of the text in its box.
 */
public class PropertyTextAlign extends PropertyItem {
    public PropertyTextAlign(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_textAlign_prop_name, 0, R.string.DzLabelEditor_textAlign_values) {
            @Override
            protected void onSelected(int index) {
                setOnControls(BaseControl.verAlignmentProp, BaseControl.VerticalAlignment.values()[index]);
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(getControl().getVerAlignment().ordinal());
    }
}
