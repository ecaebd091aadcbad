/*
 * Numeric dash-gap property for line controls. The menu item shows the primary control's gap
 * through getValue. A tap opens a decimal number dialog prefilled with the item's current text,
 * and DashGapInputListener validates and applies what the user confirms.
 */
package com.syrovia.editor.label.linestyle;

import android.text.InputType;
import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.LineControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.view.InputDialog;
import com.syrovia.view.ResourceUtils;

public class DashGapProperty extends InputPropertyItem {
    public DashGapProperty(PropertyGroup group) {
        super(group, R.string.DzLabelEditor_dashGap_prop_name);
    }

    @Override
    public float getValue() {
        // Reads from the primary control only, so with several lines selected the item shows the
        // first one's gap.
        return ((LineControl) getControl()).getDashGap();
    }

    @Override
    public void showInputDialog(View view) {
        // The dialog starts from the item's displayed text, not a fresh read of the control.
        String dashGap = ((InputPropertyItem.InputMenuItem) item).getValueHolder().getText();
        // The input type allows decimals, which matches the listener parsing a float.
        InputDialog.show(view.getContext(), R.string.DzLabelEditor_dashGap_prop_name,
                R.string.DzLabelEditor_general_hint_mm,
                new InputDialog.InputParams(R.string.DzLabelEditor_dashGap_prop_name,
                        dashGap,
                        ResourceUtils.getString(R.string.DzLabelEditor_dashGap_prop_name),
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL),
                new DashGapInputListener(this));
    }
}
