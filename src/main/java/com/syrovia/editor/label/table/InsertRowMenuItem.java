/*
 * Two-button menu item for table rows. The first button calls insertRow(-1) and the second calls
 * deleteRow(-1) on each table the owner reports.
 */
package com.syrovia.editor.label.table;

import android.view.View;

import com.syrovia.editor.label.control.TableControl;
import com.syrovia.view.menu.ButtonsMenuItem;

class InsertRowMenuItem extends ButtonsMenuItem {
    final InsertRowProperty owner;

    InsertRowMenuItem(InsertRowProperty owner, int labelRes) {
        super(labelRes);
        this.owner = owner;
    }

    @Override
    protected void onFirstButtonClick(View view) {
        // Every table from the owner's table list gets the row inserted, not just the primary one.
        for (TableControl ctrl : owner.getTableControls()) {
            ctrl.insertRow(-1);
        }
    }

    @Override
    protected void onSecondButtonClick(View view) {
        // Runs only if InsertRowProperty left the second button enabled.
        for (TableControl ctrl : owner.getTableControls()) {
            ctrl.deleteRow(-1);
        }
    }
}
