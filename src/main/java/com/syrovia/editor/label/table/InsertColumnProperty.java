/*
 * Table property holding the column insert and delete buttons, with their enabled state set from
 * the primary table's column count.
 */
package com.syrovia.editor.label.table;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.view.menu.ButtonsMenuItem;

public class InsertColumnProperty extends TableSelectionBase {
    public InsertColumnProperty(PropertyGroup group) {
        super(group);

        item = new InsertColumnMenuItem(this, R.string.DzLabelEditor_insertACol_buttons);
    }

    @Override
    public void refreshSelection(int i) {
        // A table with 30 columns disables insert, and a table with 1 column disables delete, so
        // the count stays within 1 to 30.
        int colCount = getTableControl().getColCount();
        ((ButtonsMenuItem) item).setButtonEnabled(1, colCount < 30);
        ((ButtonsMenuItem) item).setButtonEnabled(2, colCount > 1);
    }

}
