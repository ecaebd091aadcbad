/*
 * Property item offering a button that selects the tables around the edited controls.
 */
package com.syrovia.editor.label.table;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;

public class TableSelectionMenuItem extends TableSelectionBase {
    public TableSelectionMenuItem(PropertyGroup owner) {
        super(owner);
        // The button calls back into getTableControls through this item.
        item = new SelectTablesButton(this, R.string.DzLabelEditor_selectTable_buttons);
    }

    @Override
    public void refreshSelection(int index) {
        // nothing to update for this item
    }
}
