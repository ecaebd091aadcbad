/*
 * Validates a typed dash gap and applies it. Empty text or a parsed value below 0.01 shows a toast
 * and returns false with nothing changed. Otherwise the value is written to the owner's menu item
 * and then to every LineControl among the owner's controls.
 */
package com.syrovia.editor.label.linestyle;

import android.text.TextUtils;

import com.syrovia.common.FloatValue;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.LineControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.view.InputDialog;

class DashGapInputListener extends InputDialog.Listener {
    /**
     * The property whose menu item and control list this listener updates.
     */
    final DashGapProperty owner;

    DashGapInputListener(DashGapProperty owner) {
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
        // A null parse result or a value under 0.01 is rejected, so "0.005" fails and "0.01"
        // passes.
        if (value == null || value.value < 0.01f) {
            ToastUtils.show(R.string.DzLabelEditor_invalid_value);
            return false;
        }

        // 修改控制器属性
        ((InputPropertyItem.InputMenuItem) owner.item).setValue(value.value);

        // Controls that are not LineControl are skipped, so a mixed selection changes only its
        // lines.
        for (BaseControl ctrl : owner.getControls()) {
            if (ctrl instanceof LineControl) {
                ((LineControl) ctrl).setDashGap(value.value);
            }
        }

        // True is returned only after the menu item and the lines hold the new value.
        return true;
    }
}
