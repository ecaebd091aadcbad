/*
 * A choice row whose pick sets the matching QRCodeControl.EccLevel, by ordinal, on every QR code
 * control among its owner's selected controls.
 */
package com.syrovia.editor.label.qrcode;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.QRCodeControl;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * Sets the picked error correction level on every selected QR code.
 */
class EccLevelMenuItem extends ChoiceMenuItem {
    /**
     * Supplies the selection; getControls() is read again on every pick.
     */
    final EccLevelProperty owner;

    EccLevelMenuItem(EccLevelProperty owner, int titleRes, int selectedIndex, int valuesRes) {
        super(titleRes, selectedIndex, valuesRes);
        this.owner = owner;
    }

    @Override
    protected void onSelected(int index) {
        for (BaseControl ctrl : owner.getControls()) {
            if (ctrl instanceof QRCodeControl) {
                ((QRCodeControl) ctrl).setEccLevel(QRCodeControl.EccLevel.values()[index]);
            }
        }
    }
}
