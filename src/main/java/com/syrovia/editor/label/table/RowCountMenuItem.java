/*
 * Shows a table's row count in a number menu item and lets the user change it by stepping or by
 * typing into a dialog, writing the result to each table among the property's controls.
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

class RowCountMenuItem extends NumberMenuItem {
    RowCountMenuItem(RowCountProperty owner, Object title, int value, int min, int max) {
        super(title, value, min, max);
        this.owner = owner;
    }

    final RowCountProperty owner;

    @Override
    protected Object getDisplayValue() {
        return StringUtils.format(R.string.DzLabelEditor_rowCount_prop_value, value);
    }

    @Override
    public void onClick(final View view) {
        // Prefills the dialog from the property's main control, which is cast to TableControl and
        // so must be one.
        int value = ((TableControl) owner.getControl()).getRowCount();
        // The hint shows 30, the maximum RowCountInputListener accepts.
        String message = ResourceUtils.formatString(R.string.DzLabelEditor_rowCount_input_hint, 30);
        InputDialog.show(view.getContext(), R.string.DzLabelEditor_rowCount_input_title, message, new InputDialog.InputParams(R.string.DzLabelEditor_rowCount_input_title, StringUtils.valueOf(value), ResourceUtils.getString(R.string.DzLabelEditor_rowCount_input_title), InputType.TYPE_CLASS_NUMBER), new RowCountInputListener(this));
    }

    @Override
    protected void onValueChanged(View v, int oldValue, int newValue, IOSStyleView.OnChangeType onChangeType) {
        // A stepper change is applied the same way as a typed value, skipping controls that are
        // not tables.
        for (BaseControl bc : owner.getControls()) {
            if (bc instanceof TableControl)
                ((TableControl) bc).setRowCount(newValue);
        }
    }
}
