/*
 * Drives in-place text editing for the selected font controls. edit() first tells every selected
 * control that editing has begun, then opens an input dialog seeded with the first control's
 * content. Confirmed text goes to each FontControl, and every control is told editing has ended
 * once the dialog is dismissed for any reason. Subclasses change only the input type, and the
 * value row shows the first control's content text.
 */
package com.syrovia.editor.label.property.editor;

import android.text.InputType;
import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.InputDialog;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.ValueMenuItem;

/**
 * Edits the text of the selected controls in place: the controls hear that editing starts, then
 * get the typed text, then hear that editing ends, also when it is cancelled.
 */
public class PropertyEditor extends PropertyItem {
    public PropertyEditor(PropertyGroup group) {
        super(group);
        item = new ValueMenuItem(R.string.DzLabelEditor_content_prop_name) {
            @Override
            public void onClick(View view) {
                edit(view);
            }
        };
    }

    /**
     * Overridden by subclasses such as DateEditor to ask for a different keyboard.
     */
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    }

    /**
     * Public and returns the shown dialog, so editing can also be started from outside the row
     * tap.
     */
    public InputDialog edit(View view) {
        // Every selected control is told, not only FontControls; the dismiss listener below sends
        // the matching end notice over getControls() again.
        for (BaseControl control : getControls()) {
            control.onEditingChanged(true);
        }
        String title = ResourceUtils.getString(R.string.DzLabelEditor_content_prop_name);
        InputDialog dialog = InputDialog.show(view.getContext(), title, null,
                new InputDialog.InputParams(title, ((FontControl) getControl()).getContent(), title, getInputType()),
                new InputDialog.Listener() {
                    @Override
                    public boolean onConfirm(InputDialog dialog) {
                        for (BaseControl control : getControls()) {
                            if (control instanceof FontControl) ((FontControl) control).setText(dialog.editText.getText().toString());
                        }
                        return true;
                    }
                });
        // Attached to the dismiss listener rather than put in onConfirm, so the end notice runs on
        // cancel as well as on confirm.
        dialog.dialog.setOnDismissListener(d -> {
            for (BaseControl control : getControls()) {
                control.onEditingChanged(false);
            }
        });
        return dialog;
    }

    @Override
    public void refreshSelection(int i) {
        // The row shows getContentText, while the dialog is seeded from getContent.
        item.setValue(((FontControl) getControl()).getContentText());
    }
}
