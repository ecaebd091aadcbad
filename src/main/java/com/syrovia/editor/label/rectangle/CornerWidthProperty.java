/*
 * Numeric corner-width property for rectangles. getValue supplies the shown number from the
 * primary RectangleControl. showInputDialog opens a decimal dialog seeded from the item's current
 * text, with the shared millimetre hint, and hands confirmation to CornerWidthInputListener.
 */
package com.syrovia.editor.label.rectangle;

import android.text.InputType;
import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.RectangleControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.view.InputDialog;
import com.syrovia.view.ResourceUtils;

public class CornerWidthProperty extends InputPropertyItem {
    public CornerWidthProperty(PropertyGroup group) {
        super(group, R.string.DzLabelEditor_cornerWidth_prop_name);
    }

    @Override
    public float getValue() {
        // Only the primary control is read, so a multi-selection shows the first rectangle's
        // corner width.
        return ((RectangleControl) getControl()).getCornerWidth();
    }

    @Override
    public void showInputDialog(View view) {
        // The menu item's displayed text seeds the dialog, so it reflects the last refresh.
        String cornerWidth = ((InputPropertyItem.InputMenuItem) item).getValueHolder().getText();
        // The title, the input label and the label text all come from the corner-width name
        // resource.
        InputDialog.show(view.getContext(), R.string.DzLabelEditor_cornerWidth_prop_name,
                R.string.DzLabelEditor_general_hint_mm,
                new InputDialog.InputParams(R.string.DzLabelEditor_cornerWidth_prop_name,
                        cornerWidth,
                        ResourceUtils.getString(R.string.DzLabelEditor_cornerWidth_prop_name),
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL),
                new CornerWidthInputListener(this));
    }

}
