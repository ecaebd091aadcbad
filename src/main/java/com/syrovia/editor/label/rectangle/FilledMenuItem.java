/*
 * A switch row that copies its checked state to setFilled on every RectangleControl among its
 * owner's selected controls.
 */
package com.syrovia.editor.label.rectangle;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.RectangleControl;
import com.syrovia.view.menu.SwitchMenuItem;

/**
 * Fills or empties every selected rectangle.
 */
class FilledMenuItem extends SwitchMenuItem {
    final FilledProperty owner;

    /**
     * The starting checked state comes from the caller.
     */
    FilledMenuItem(FilledProperty owner, int titleRes, boolean checked) {
        super(titleRes, checked);
        this.owner = owner;
    }

    @Override
    protected void onCheckedChanged(boolean checked) {
        for (BaseControl ctrl : owner.getControls()) {
            if (ctrl instanceof RectangleControl) {
                ((RectangleControl) ctrl).setFilled(checked);
            }
        }
    }
}
