/*
 * Feeds letter spacing through InputPropertyItem's numeric input flow. The first control's spacing
 * is shown, entry is limited to 0 to 50 so no spacing is allowed, and an accepted value is written
 * to each font control.
 */
package com.syrovia.editor.label.property.text;

import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.editor.label.property.PropertyGroup;

/**
 * The space between letters in millimetres.
 */
public class PropertyFontSpacing extends InputPropertyItem {
    public PropertyFontSpacing(PropertyGroup group) {
        super(group, R.string.DzLabelEditor_fontSpacing_prop_name);
    }

    @Override
    public float getValue() {
        return getControl().getFloat(FontControl.charSpacingProp);
    }

    @Override
    public void showInputDialog(View view) {
        showRangeDialog(view, 0, 50);
    }

    @Override
    protected void applyValue(BaseControl control, float value) {
        // Non-font controls keep their values.
        if (control instanceof FontControl) control.setValue(FontControl.charSpacingProp, value);
    }
}
