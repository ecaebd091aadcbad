/*
 * Validates a typed width for one column and applies it. Input must parse and fall within 1 to
 * 1000, otherwise a toast is shown and false is returned. The value is stored on the owner's menu
 * item and then set for owner.columnIndex on each selected TableControl.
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

class ColWidthInputListener extends InputDialog.Listener {
    final ColWidthProperty owner;

    ColWidthInputListener(ColWidthProperty owner) {
        this.owner = owner;
    }

    @Override
    public boolean onConfirm(InputDialog dialog) {
        String text = dialog.editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(R.string.DzLabelEditor_input_value_cant_empty);
            return false;
        }

        FloatValue value = FloatValue.parse(text);
        // Inclusive bounds matching the dialog hint, for example "1000" is accepted and "0.5" is
        // rejected.
        if (value == null || value.value < 1 || value.value > 1000) {
            ToastUtils.show(R.string.DzLabelEditor_invalid_value);
            return false;
        }

        // 修改控制器属性
        ((InputPropertyItem.InputMenuItem) owner.item).setValue(value.value);

        // Only the owner's column index is changed, and every selected table gets the same value.
        for (BaseControl ctrl : owner.getControls()) {
            if (ctrl instanceof TableControl) {
                ((TableControl) ctrl).setColWidth(owner.columnIndex, value.value);
            }
        }

        // True only after every selected table holds the new width for that column.
        return true;
    }

}
