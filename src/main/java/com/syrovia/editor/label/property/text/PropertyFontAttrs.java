/*
 * Edits underline and strikethrough as a two-bit field in bits 2 and 3 of the shared font style.
 * The bold and italic bits set by PropertyFontStyle are kept.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * Underline and strikethrough: the choice index holds the UNDERLINE and STRIKEOUT bits.
 */
public class PropertyFontAttrs extends PropertyItem {
    public PropertyFontAttrs(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_fontAttrs_prop_name, 0, R.string.DzLabelEditor_fontAttrs_values) {
            @Override
            protected void onSelected(int index) {
                for (BaseControl control : getControls()) {
                    int style = control.getInt(FontControl.fontStyleProp);
                    // Shift binds tighter than OR, so the index moves up two bits before joining
                    // the kept BOLD and ITALIC bits; index 3 adds 12 to them. setStyle writes the
                    // result only to FontControls.
                    PropertyFontStyle.setStyle(control, (style & (FontControl.BOLD | FontControl.ITALIC)) | index << 2);
                }
            }
        };
    }

    /**
     * Reverses the packing: a style of 13 gives 13 >> 2 = 3, and & 3 keeps the two field bits.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(getControl().getInt(FontControl.fontStyleProp) >> 2 & 3);
    }
}
