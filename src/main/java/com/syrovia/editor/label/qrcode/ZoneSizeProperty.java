/*
 * Choice property for a QR code's zone size. The selected index follows the primary
 * QRCodeControl's zone size.
 */
package com.syrovia.editor.label.qrcode;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.QRCodeControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

public class ZoneSizeProperty extends PropertyItem {
    public ZoneSizeProperty(PropertyGroup group) {
        super(group);

        // The initial index 0 is replaced by refreshSelection with the control's actual zone size.
        item = new ZoneSizeMenuItem(this,
                R.string.DzLabelEditor_zoneSize_prop_name,
                0,
                R.string.DzLabelEditor_zoneSize_values);
    }

    /**
     * Uses the ordinal as the index, so the zoneSize values array has to match the enum's order.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item)
                .setSelectedIndex(((QRCodeControl) getControl()).getZoneSize().ordinal());
    }

}
