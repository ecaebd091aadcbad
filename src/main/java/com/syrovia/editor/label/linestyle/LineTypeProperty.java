/*
 * Choice property for a line's type. The selected menu index mirrors the primary line control's
 * line type.
 */
package com.syrovia.editor.label.linestyle;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.LineControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

public class LineTypeProperty extends PropertyItem {
    public LineTypeProperty(PropertyGroup group) {
        super(group);

        // Starts at index 0 with choices from the lineType values array, and refreshSelection
        // corrects it.
        item = new LineTypeMenuItem(this,
                R.string.DzLabelEditor_lineType_prop_name,
                0,
                R.string.DzLabelEditor_lineType_values);
    }

    /**
     * Uses the enum ordinal as the index, so the values array must list types in enum order.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item)
                .setSelectedIndex(((LineControl) getControl()).getLineType().ordinal());
    }
}
