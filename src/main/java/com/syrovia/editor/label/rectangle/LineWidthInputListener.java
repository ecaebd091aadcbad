/*
 * Validates a typed line width and pushes it to the selection. Invalid or empty input shows a
 * toast and returns false. A valid value is written to the owner's menu item, and then each
 * selected control goes through owner.applyLineWidth, which decides which control types accept it.
 */
package com.syrovia.editor.label.rectangle;

import android.text.TextUtils;

import com.syrovia.common.FloatValue;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.view.InputDialog;

class LineWidthInputListener extends InputDialog.Listener {
    final LineWidthProperty owner;

    LineWidthInputListener(LineWidthProperty owner) {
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
        // Accepts 0.01 and up, for example "0.25" passes and "0" fails.
        if (value == null || value.value < 0.01f) {
            ToastUtils.show(R.string.DzLabelEditor_invalid_value);
            return false;
        }

        // 修改控制器属性
        ((InputPropertyItem.InputMenuItem) owner.item).setValue(value.value);

        for (BaseControl ctrl : owner.getControls()) {
            // Delegating here lets a subclass such as TableLineWidthProperty change which controls
            // receive the width without changing this listener.
            owner.applyLineWidth(ctrl, value.value);
        }

        // True is returned after every control has been offered the new width.
        return true;
    }
}
