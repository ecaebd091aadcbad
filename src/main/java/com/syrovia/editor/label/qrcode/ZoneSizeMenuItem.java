/*
 * A choice row whose pick sets the matching QRCodeControl.ZoneSize, by ordinal, on every QR code
 * control among its owner's selected controls.
 */
package com.syrovia.editor.label.qrcode;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.QRCodeControl;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * Sets the picked quiet zone on every selected QR code.
 */
class ZoneSizeMenuItem extends ChoiceMenuItem {
    /**
     * Supplies the selection; getControls() is read again on every pick.
     */
    final ZoneSizeProperty owner;

    ZoneSizeMenuItem(ZoneSizeProperty owner, int titleRes, int selectedIndex, int valuesRes) {
        super(titleRes, selectedIndex, valuesRes);
        this.owner = owner;
    }

    @Override
    protected void onSelected(int index) {
        for (BaseControl ctrl : owner.getControls()) {
            if (ctrl instanceof QRCodeControl) {
                ((QRCodeControl) ctrl).setZoneSize(QRCodeControl.ZoneSize.values()[index]);
            }
        }
    }
}
