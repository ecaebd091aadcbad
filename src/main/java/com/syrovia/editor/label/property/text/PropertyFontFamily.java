/*
 * Picks a font family name from FAMILIES and stores it on the selected controls. Refresh looks up
 * the first control's stored name in the same table.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.control.FontControl;

import java.util.Arrays;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * The font family, one of the families every device has.
 */
public class PropertyFontFamily extends PropertyItem {
    /**
     * Positions match the values resource; choice 0 stores the empty string.
     */
    static final String[] FAMILIES = { "", "serif", "monospace" };

    public PropertyFontFamily(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_fontFamily_prop_name, 0, R.string.DzLabelEditor_fontFamily_values) {
            @Override
            protected void onSelected(int index) {
                setOnControls(FontControl.fontNameProp, FAMILIES[index]);
            }
        };
    }

    /**
     * A name not in FAMILIES gives indexOf -1, which Math.max raises to choice 0.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(Math.max(0, Arrays.asList(FAMILIES).indexOf(getControl().getString(FontControl.fontNameProp))));
    }
}
