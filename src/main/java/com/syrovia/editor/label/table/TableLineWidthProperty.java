/*
 * Line-width property for tables that reuses the rectangle dialog and listener. It overrides the
 * read of the primary control and the per-control write to target TableControl instead.
 */
package com.syrovia.editor.label.table;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.rectangle.LineWidthProperty;

public class TableLineWidthProperty extends LineWidthProperty {
    public TableLineWidthProperty(PropertyGroup group) {
        super(group);
    }

    @Override
    public float getValue() {
        // Needed because the inherited getValue casts to RectangleControl.
        return ((TableControl) getControl()).getLineWidth();
    }

    @Override
    protected void applyLineWidth(BaseControl ctrl, float newVal) {
        if (ctrl instanceof TableControl) {
            ((TableControl) ctrl).setLineWidth(newVal);
        }
    }
}
