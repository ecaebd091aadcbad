/*
 * Shows a choice row for horizontal alignment, whose positions follow the order of
 * HorizontalAlignment's constants.
 */
package com.syrovia.editor.label.property.common;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * The horizontal alignment of the content in its box.
 */
public class PropertyAlignment extends PropertyItem {
    public PropertyAlignment(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_alignment_prop_name, 0, R.string.DzLabelEditor_alignment_values) {
            @Override
            protected void onSelected(int index) {
                // The chosen position is used as the ordinal, so index 0 gives the first constant
                // and the listed choices must keep that order.
                setOnControls(BaseControl.horAlignmentProp, BaseControl.HorizontalAlignment.values()[index]);
            }
        };
    }

    /**
     * Shows the first control's alignment only.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(getControl().getHorAlignment().ordinal());
    }
}
