/*
 * Edits bold and italic as the BOLD and ITALIC bits of each font control's style, keeping any
 * other style bits. Also provides setStyle, which PropertyFontAttrs uses to write its combined
 * value too.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * Bold and italic: the choice index holds the BOLD and ITALIC bits of the font style.
 */
public class PropertyFontStyle extends PropertyItem {
    public PropertyFontStyle(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_fontStyle_prop_name, 0, R.string.DzLabelEditor_fontStyle_values) {
            @Override
            protected void onSelected(int index) {
                for (BaseControl control : getControls()) {
                    int style = control.getInt(FontControl.fontStyleProp);
                    // Clears BOLD and ITALIC and then ORs in the index, so underline and strikeout
                    // bits set by PropertyFontAttrs survive.
                    setStyle(control, (style & ~(FontControl.BOLD | FontControl.ITALIC)) | index);
                }
            }
        };
    }

    /**
     * Selects the choice whose index equals the first control's masked BOLD and ITALIC bits.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(getControl().getInt(FontControl.fontStyleProp) & (FontControl.BOLD | FontControl.ITALIC));
    }

    /**
     * Single write path for the packed style; controls that are not FontControls are ignored.
     */
    static void setStyle(BaseControl control, int style) {
        if (control instanceof FontControl) control.setValue(FontControl.fontStyleProp, style);
    }
}
