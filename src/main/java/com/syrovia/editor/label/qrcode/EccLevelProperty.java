/*
 * Choice property for a QR code's error correction level. The selected index follows the primary
 * QRCodeControl's level.
 */
package com.syrovia.editor.label.qrcode;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.QRCodeControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

public class EccLevelProperty extends PropertyItem {
    public EccLevelProperty(PropertyGroup group) {
        super(group);

        // The initial index 0 is replaced by refreshSelection with the control's actual level.
        item = new EccLevelMenuItem(this,
                R.string.DzLabelEditor_eccLevel_prop_name,
                0,
                R.string.DzLabelEditor_eccLevel_values);
    }

    /**
     * Uses the ordinal as the index, so the eccLevel values array has to match the enum's order.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item)
                .setSelectedIndex(((QRCodeControl) getControl()).getEccLevel().ordinal());
    }

}
