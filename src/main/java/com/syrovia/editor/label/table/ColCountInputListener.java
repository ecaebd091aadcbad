/*
 * Validates a typed column count and applies it to every TableControl in the selection. Empty
 * input, an unparseable value, or a value outside 1 to 30 shows a toast and returns false. Unlike
 * the float listeners, it sets only the controls and writes no menu item value itself.
 */
package com.syrovia.editor.label.table;

import android.text.TextUtils;

import com.syrovia.common.IntValue;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.view.InputDialog;

class ColCountInputListener extends InputDialog.Listener {
    /**
     * A menu item, not a property, so the selection is reached through owner.owner.
     */
    final ColCountMenuItem owner;

    ColCountInputListener(ColCountMenuItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean onConfirm(InputDialog dialog) {
        String text = dialog.editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(R.string.DzLabelEditor_input_value_cant_empty);
            return false;
        }

        IntValue value = IntValue.parse(text);
        // Accepts 1 to 30 inclusive, for example "30" passes and both "0" and "31" fail.
        if (value == null || value.value <= 0 || value.value > 30) {
            ToastUtils.show(R.string.DzLabelEditor_invalid_value);
            return false;
        }

        // 修改控制器属性
        for (BaseControl ctrl : owner.owner.getControls()) {
            if (ctrl instanceof TableControl) {
                ((TableControl) ctrl).setColCount(value.value);
            }
        }

        // True only after every selected table has the new column count.
        return true;
    }
}
