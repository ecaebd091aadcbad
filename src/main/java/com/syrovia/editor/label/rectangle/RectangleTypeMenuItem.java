/*
 * A choice row whose pick sets the matching RectangleControl.RectangleType, by ordinal, on every
 * rectangle control among its owner's selected controls.
 */
package com.syrovia.editor.label.rectangle;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.RectangleControl;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * Sets the picked shape on every selected rectangle.
 */
class RectangleTypeMenuItem extends ChoiceMenuItem {
    final RectangleTypeProperty owner;

    /**
     * The values resource must follow RectangleType's enum order.
     */
    RectangleTypeMenuItem(RectangleTypeProperty owner, int titleRes, int selectedIndex, int valuesRes) {
        super(titleRes, selectedIndex, valuesRes);
        this.owner = owner;
    }

    @Override
    protected void onSelected(int index) {
        for (BaseControl ctrl : owner.getControls()) {
            if (ctrl instanceof RectangleControl) {
                ((RectangleControl) ctrl).setRectangleType(RectangleControl.RectangleType.values()[index]);
            }
        }
    }
}
