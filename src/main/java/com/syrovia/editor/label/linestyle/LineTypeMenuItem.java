/*
 * A choice menu item that applies the picked line type to the LineControls among its owner's
 * controls.
 */
package com.syrovia.editor.label.linestyle;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.LineControl;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * Sets the picked line type on every selected line.
 */
class LineTypeMenuItem extends ChoiceMenuItem {
    final LineTypeProperty owner;

    LineTypeMenuItem(LineTypeProperty owner, int titleRes, int selectedIndex, int valuesRes) {
        super(titleRes, selectedIndex, valuesRes);
        this.owner = owner;
    }

    @Override
    protected void onSelected(int index) {
        // The index is used as a LineType ordinal, so valuesRes must list Solid then Dashed in
        // that order; controls that are not lines are skipped.
        for (BaseControl ctrl : owner.getControls()) {
            if (ctrl instanceof LineControl) {
                ((LineControl) ctrl).setLineType(LineControl.LineType.values()[index]);
            }
        }
    }
}
