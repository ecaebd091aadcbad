/*
 * Shows a choice row for how text fills its box, storing the chosen position itself as the text
 * layout value.
 */
package com.syrovia.editor.label.property.common;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * How text fills its box: the choices are the values of the text layout, 0 to 3.
 */
public class PropertyTextMode extends PropertyItem {
    public PropertyTextMode(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_textMode_prop_name, 0, R.string.DzLabelEditor_textMode_values) {
            @Override
            protected void onSelected(int index) {
                // The index is stored as an Integer, so choice 2 stores 2; only controls that have
                // the text layout property change.
                setOnControls(FontControl.textLayoutProp, index);
            }
        };
    }

    /**
     * Shows the first control's layout number as the selected choice.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(getControl().getInt(FontControl.textLayoutProp));
    }
}
