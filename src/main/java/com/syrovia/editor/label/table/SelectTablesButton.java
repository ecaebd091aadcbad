/*
 * Button that replaces the current selection with the tables containing the controls being edited.
 */
package com.syrovia.editor.label.table;

import android.view.View;

import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.view.menu.ButtonsMenuItem;

class SelectTablesButton extends ButtonsMenuItem {
    SelectTablesButton(TableSelectionMenuItem owner, int title) {
        super(title);
        this.owner = owner;
    }

    final TableSelectionMenuItem owner;

    @Override
    protected void onFirstButtonClick(View v) {
        SelectionManager sm = owner.getControl().getSelectionManager();
        // Clearing first leaves only the tables selected, not the controls they were found
        // through.
        sm.clearSelection();
        for (TableControl tc : owner.getTableControls()) {
            sm.select(tc);
        }
    }
}
