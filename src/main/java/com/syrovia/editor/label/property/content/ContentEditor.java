/*
 * Shows the content of the selected content controls as a value row. A tap opens a multi-line text
 * dialog seeded with the row's value. Confirming writes the typed text to the row and to every
 * ContentControl in the selection, and refreshSelection keeps the row in step with the first
 * control.
 */
package com.syrovia.editor.label.property.content;

import android.text.InputType;
import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContentControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.InputDialog;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.ValueMenuItem;

/**
 * The typed content of the selected controls, edited in an input dialog.
 */
public class ContentEditor extends PropertyItem {
    public ContentEditor(PropertyGroup group) {
        super(group);
        item = new ValueMenuItem(R.string.DzLabelEditor_content_prop_name) {
            @Override
            public void onClick(View view) {
                String title = ResourceUtils.getString(R.string.DzLabelEditor_content_prop_name);
                // The dialog starts from the row's shown value, not from a control, so it holds
                // the current content only after refreshSelection has set that value.
                InputDialog.show(view.getContext(), title, null,
                        new InputDialog.InputParams(title, (String) value, title, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE),
                        new InputDialog.Listener() {
                            @Override
                            public boolean onConfirm(InputDialog dialog) {
                                String text = dialog.editText.getText().toString();
                                // Updating the row first makes it show the new text at once,
                                // without waiting for a refresh.
                                setValue(text);
                                for (BaseControl control : getControls()) {
                                    if (control instanceof ContentControl) ((ContentControl) control).setContent(text);
                                }
                                return true;
                            }
                        });
            }
        };
    }

    /**
     * Reads the first control only; with several controls selected, the row shows that one's
     * content.
     */
    @Override
    public void refreshSelection(int i) {
        item.setValue(((ContentControl) getControl()).getContent());
    }
}
