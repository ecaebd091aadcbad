/*
 * Feeds the font size through InputPropertyItem's numeric input flow. getValue reads the first
 * control's size, showInputDialog limits entry to 0.5 to 100, and applyValue writes an accepted
 * value to each font control.
 */
package com.syrovia.editor.label.property.text;

import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.editor.label.property.PropertyGroup;

/**
 * The font size: the height of the text in millimetres.
 */
public class PropertyFontSize extends InputPropertyItem {
    public PropertyFontSize(PropertyGroup group) {
        super(group, R.string.DzLabelEditor_fontSize_prop_name);
    }

    @Override
    public float getValue() {
        return getControl().getFloat(FontControl.fontSizeProp);
    }

    @Override
    public void showInputDialog(View view) {
        showRangeDialog(view, 0.5f, 100);
    }

    @Override
    protected void applyValue(BaseControl control, float value) {
        // Other control types in the selection are skipped.
        if (control instanceof FontControl) control.setValue(FontControl.fontSizeProp, value);
    }
}
