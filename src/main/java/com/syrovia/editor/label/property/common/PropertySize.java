/*
 * Builds the width row and, right after it, the height row. Each takes 0.01 to 1000 and applies to
 * every selected control.
 */
package com.syrovia.editor.label.property.common;

import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.editor.label.property.PropertyGroup;

/**
 * The size of the selected controls: this item is the width and adds the item for the height.
 */
public class PropertySize extends InputPropertyItem {
    public PropertySize(PropertyGroup group) {
        // Passing widthProp dims the row when the first control reports that property not enabled.
        super(group, R.string.DzLabelEditor_width_prop_name, BaseControl.widthProp);
        new Height(group);
    }

    @Override
    public float getValue() {
        return getControl().getWidth();
    }

    @Override
    public void showInputDialog(View view) {
        // Zero and negative values are refused; typing 0 shows the invalid-value message. With a
        // positive minimum, the keyboard has no minus sign.
        showRangeDialog(view, 0.01f, 1000);
    }

    @Override
    protected void applyValue(BaseControl control, float value) {
        control.setWidth(value);
    }

    static class Height extends InputPropertyItem {
        Height(PropertyGroup group) {
            // Height has its own property, so the width and height rows are enabled separately.
            super(group, R.string.DzLabelEditor_height_prop_name, BaseControl.heightProp);
        }

        @Override
        public float getValue() {
            return getControl().getHeight();
        }

        @Override
        public void showInputDialog(View view) {
            showRangeDialog(view, 0.01f, 1000);
        }

        @Override
        protected void applyValue(BaseControl control, float value) {
            control.setHeight(value);
        }
    }
}
