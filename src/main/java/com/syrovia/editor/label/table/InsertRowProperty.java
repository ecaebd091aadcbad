/*
 * Table property holding the row insert and delete buttons, enabled by the primary table's row
 * count.
 */
package com.syrovia.editor.label.table;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.view.menu.ButtonsMenuItem;

public class InsertRowProperty extends TableSelectionBase {
    public InsertRowProperty(PropertyGroup group) {
        super(group);

        item = new InsertRowMenuItem(this, R.string.DzLabelEditor_insertARow_buttons);
    }

    @Override
    public void refreshSelection(int i) {
        // With 30 rows, insert is disabled, and with 1 row, delete is disabled, which keeps the
        // rows within 1 to 30.
        int rowCount = getTableControl().getRowCount();
        ((ButtonsMenuItem) item).setButtonEnabled(1, rowCount < 30);
        ((ButtonsMenuItem) item).setButtonEnabled(2, rowCount > 1);
    }


}
