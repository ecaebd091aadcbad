/*
 * Number property for table row counts, mirroring the primary TableControl's row count.
 */
package com.syrovia.editor.label.table;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.NumberMenuItem;

public class RowCountProperty extends PropertyItem {
    public RowCountProperty(PropertyGroup group) {
        super(group);
        // The arguments 2, 1 and 30 become the display, minimum and maximum values, and the upper
        // bound matches the insert-row cap.
        item = new RowCountMenuItem(this,
                R.string.DzLabelEditor_rowCount_prop_name,
                2, 1, 30);
    }

    @Override
    public void refreshSelection(int i) {
        ((NumberMenuItem) item)
                .setValue(((TableControl) getControl()).getRowCount());
    }
}
