/*
 * Checks the row count typed into the input dialog and, when valid, applies it to every table
 * among the property's controls.
 */
package com.syrovia.editor.label.table;

import android.text.TextUtils;

import com.syrovia.common.IntValue;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.view.InputDialog;

class RowCountInputListener extends InputDialog.Listener {
    RowCountInputListener(RowCountMenuItem owner) {
        this.owner = owner;
    }

    final RowCountMenuItem owner;

    @Override
    public boolean onConfirm(InputDialog dialog) {
        String value = dialog.editText.getText().toString();
        if (TextUtils.isEmpty(value)) {
            ToastUtils.show(R.string.DzLabelEditor_input_value_cant_empty);
            return false;
        }

        IntValue rowCount = IntValue.parse(value);
        // Accepts whole numbers from 1 to 30 only, the same upper bound shown in the dialog hint;
        // text that does not parse is also rejected with a toast.
        if (rowCount == null || rowCount.value <= 0 || rowCount.value > 30) {
            ToastUtils.show(R.string.DzLabelEditor_invalid_value);
            return false;
        }

        // owner.owner is the RowCountProperty; controls of other kinds are skipped.
        for (BaseControl bc : owner.owner.getControls()) {
            if (bc instanceof TableControl)
                ((TableControl) bc).setRowCount(rowCount.value);
        }
        return true;
    }
}
