/*
 * Builds the X row and, from its constructor, the Y row right after it in the same group. Both
 * take -1000 to 1000 and move every selected control.
 */
package com.syrovia.editor.label.property.common;

import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.editor.label.property.PropertyGroup;

/**
 * The position of the selected controls: this item is X and adds the item for Y after it.
 */
public class PropertyPosition extends InputPropertyItem {
    public PropertyPosition(PropertyGroup group) {
        super(group, R.string.DzLabelEditor_x_prop_name);
        // Made after super, so Y joins the group right after X; neither row passes a property, so
        // both stay enabled.
        new Y(group);
    }

    @Override
    public float getValue() {
        return getControl().getX();
    }

    @Override
    public void showInputDialog(View view) {
        // The minimum is negative, so the dialog keyboard allows a minus sign.
        showRangeDialog(view, -1000, 1000);
    }

    @Override
    protected void applyValue(BaseControl control, float value) {
        control.setX(value);
    }

    /**
     * Made only by PropertyPosition, so a group gets Y together with X.
     */
    static class Y extends InputPropertyItem {
        Y(PropertyGroup group) {
            super(group, R.string.DzLabelEditor_y_prop_name);
        }

        @Override
        public float getValue() {
            return getControl().getY();
        }

        @Override
        public void showInputDialog(View view) {
            showRangeDialog(view, -1000, 1000);
        }

        @Override
        protected void applyValue(BaseControl control, float value) {
            control.setY(value);
        }
    }
}
