/*
 * Maps a choice list onto FontControl.FontEffect by ordinal: picking index n stores the nth effect
 * on the selected controls through setOnControls. Refresh reads the first control's effect as that
 * enum and selects its ordinal, so the values resource must list effects in enum order.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;


public class PropertyFontEffect extends PropertyItem {
    public PropertyFontEffect(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_fontEffect_prop_name, 0, R.string.DzLabelEditor_fontEffect_values) {
            @Override
            protected void onSelected(int index) {
                setOnControls(FontControl.fontEffectProp, FontControl.FontEffect.values()[index]);
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(getControl().getEnum(FontControl.FontEffect.values(), FontControl.fontEffectProp).ordinal());
    }
}
