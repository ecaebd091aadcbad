/*
 * Validates a row height typed into a dialog and applies it to one row of every table among the
 * owning item's controls.
 */
package com.syrovia.editor.label.table;

import android.text.TextUtils;

import com.syrovia.common.FloatValue;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.view.InputDialog;

class RowHeightInputListener extends InputDialog.Listener {
    RowHeightInputListener(RowHeightMenuItem owner) {
        this.owner = owner;
    }

    final RowHeightMenuItem owner;

    @Override
    public boolean onConfirm(InputDialog dialog) {
        String value = dialog.editText.getText().toString();
        if (TextUtils.isEmpty(value)) {
            ToastUtils.show(R.string.DzLabelEditor_input_value_cant_empty);
            return false;
        }

        FloatValue height = FloatValue.parse(value);
        // Heights from 1 to 1000 are accepted, matching the range shown in the hint; anything
        // else, or text that does not parse, shows a toast and returns false.
        if (height == null || height.value < 1.0F || height.value > 1000.0F) {
            ToastUtils.show(R.string.DzLabelEditor_invalid_value);
            return false;
        }

        ((InputPropertyItem.InputMenuItem) owner.item).setValue(height.value);

        // The menu item's shown value is updated first, then each table sets the height of the
        // owner's rowIndex.
        for (BaseControl bc : owner.getControls()) {
            if (bc instanceof TableControl) {
                ((TableControl) bc).setRowHeight(owner.rowIndex, height.value);
            }
        }
        return true;
    }
}
