/*
 * Validates a typed rectangle corner width and applies it. Empty input, unparseable input or
 * anything below 0.01 shows a toast and returns false. A valid value is stored on the owner's menu
 * item first and then set on each RectangleControl in the owner's controls.
 */
package com.syrovia.editor.label.rectangle;

import android.text.TextUtils;

import com.syrovia.common.FloatValue;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.RectangleControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.view.InputDialog;

class CornerWidthInputListener extends InputDialog.Listener {
    /**
     * The corner-width property whose item and selected controls are updated.
     */
    final CornerWidthProperty owner;

    CornerWidthInputListener(CornerWidthProperty owner) {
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
        // Zero and negative widths fail here, for example "0" is rejected and "0.5" is accepted.
        if (value == null || value.value < 0.01f) {
            ToastUtils.show(R.string.DzLabelEditor_invalid_value);
            return false;
        }

        // 修改控制器属性
        ((InputPropertyItem.InputMenuItem) owner.item).setValue(value.value);

        // Non-rectangle controls in the selection are left unchanged.
        for (BaseControl ctrl : owner.getControls()) {
            if (ctrl instanceof RectangleControl) {
                ((RectangleControl) ctrl).setCornerWidth(value.value);
            }
        }

        // True is returned only once the menu item and every rectangle have the new width.
        return true;
    }
}
