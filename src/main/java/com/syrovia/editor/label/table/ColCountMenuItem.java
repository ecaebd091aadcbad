/*
 * Number menu item for a table's column count with two ways to change it. A tap opens a numeric
 * dialog, prefilled with the primary table's count and hinting the 30-column cap, whose result
 * ColCountInputListener applies. Stepper changes arrive in onValueChanged and are set directly on
 * every TableControl in the owner's selection.
 */
package com.syrovia.editor.label.table;

import android.text.InputType;
import android.view.View;

import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.view.InputDialog;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ios.IOSStyleView;
import com.syrovia.view.menu.NumberMenuItem;

class ColCountMenuItem extends NumberMenuItem {
    final ColCountProperty owner;

    /**
     * Passes the display, minimum and maximum counts to NumberMenuItem, and ColCountProperty
     * supplies 3, 1 and 30.
     */
    ColCountMenuItem(ColCountProperty owner, Object titleRes, int displayColumnCount, int minColCount, int maxColCount) {
        super(titleRes, displayColumnCount, minColCount, maxColCount);
        this.owner = owner;
    }

    @Override
    protected Object getDisplayValue() {
        // The current number is shown through the colCount value format string rather than as a
        // bare number.
        return StringUtils.format(R.string.DzLabelEditor_colCount_prop_value, value);
    }

    @Override
    public void onClick(View view) {
        TableControl tableControl = (TableControl) owner.getControl();
        // Seeds the dialog from the primary table's live count, not from the item's display text.
        int oldColCount = tableControl.getColCount();
        // Hints the cap of 30, which is the same upper bound that ColCountInputListener enforces.
        String hint = ResourceUtils.formatString(R.string.DzLabelEditor_colCount_input_hint, 30);
        InputDialog.show(view.getContext(), R.string.DzLabelEditor_colCount_input_title, hint,
                new InputDialog.InputParams(R.string.DzLabelEditor_colCount_input_title,
                        StringUtils.valueOf(oldColCount),
                        ResourceUtils.getString(R.string.DzLabelEditor_colCount_input_title),
                        InputType.TYPE_CLASS_NUMBER),
                new ColCountInputListener(this));
    }

    /**
     * Every TableControl in the selection receives newColCount, and other control types are
     * skipped.
     */
    @Override
    protected void onValueChanged(View view, int oldColCount, int newColCount, IOSStyleView.OnChangeType type) {
        for (BaseControl ctrl : owner.getControls()) {
            if (ctrl instanceof TableControl) {
                ((TableControl) ctrl).setColCount(newColCount);
            }
        }
    }
}
