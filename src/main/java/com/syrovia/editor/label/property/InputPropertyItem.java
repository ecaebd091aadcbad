/*
 * Backs a panel row that shows a number from the first selected control and edits it through a
 * text dialog. A subclass supplies getValue for the number shown and showInputDialog, usually
 * calling showRangeDialog with its limits. It also supplies applyValue to write the value to one
 * control. On refreshSelection the row takes its number from getValue. It is enabled only when no
 * property was given or the first control reports that property enabled.
 */
package com.syrovia.editor.label.property;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.syrovia.common.FloatValue;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.Property;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.utils.EditorLength;
import com.syrovia.view.InputDialog;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.ValueMenuItem;

/**
 * An item for a length typed into an input dialog.
 */
public abstract class InputPropertyItem extends PropertyItem {
    /** The property the row edits where the control may report it not enabled; null otherwise. */
    protected final Property property;

    /**
     * @param title a string resource id or text
     */
    public InputPropertyItem(PropertyGroup group, Object title) {
        this(group, title, null);
    }

    public InputPropertyItem(PropertyGroup group, Object title, Property property) {
        super(group);
        this.property = property;
        // The row is made here, so subclasses always have an InputMenuItem in item and the casts
        // below hold.
        item = new InputMenuItem(title);
    }

    /**
     * The value of the control the item shows.
     */
    public abstract float getValue();

    public abstract void showInputDialog(View view);

    /**
     * Asks for a value from min to max, and gives it to every selected control through
     * applyValue. Empty and invalid input keep the dialog open with a message.
     */
    protected void showRangeDialog(View view, final float min, final float max) {
        String title = ResourceUtils.getString(item.getTitle());
        // The signed flag is added only when min is negative: for 0.01 to 1000 the keyboard has no
        // minus sign, while for -1000 to 1000 it does.
        int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | (min < 0 ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0);
        // The dialog opens holding the text the row shows now.
        InputDialog.show(view.getContext(), title, EditorLength.getRangeHint(min, max),
                new InputDialog.InputParams(title, ((InputMenuItem) item).getValueHolder().getText(), title, type),
                new InputDialog.Listener() {
                    @Override
                    public boolean onConfirm(InputDialog dialog) {
                        String text = dialog.editText.getText().toString();
                        // Returning false keeps the dialog open so the input can be corrected.
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.show(R.string.DzLabelEditor_input_value_cant_empty);
                            return false;
                        }
                        FloatValue value = FloatValue.parse(text);
                        // Both bounds are inclusive: with 0.01 to 1000, 1000 is accepted and 0 is
                        // refused. Text that does not parse gives null and shows the same message.
                        if (value == null || value.value < min || value.value > max) {
                            ToastUtils.show(R.string.DzLabelEditor_invalid_value);
                            return false;
                        }
                        ((InputMenuItem) item).setValue(value.value);
                        // The row is updated first, then every selected control gets the value,
                        // not only the one the row shows.
                        for (BaseControl control : getControls()) {
                            applyValue(control, value.value);
                        }
                        // Returning true lets the dialog close.
                        return true;
                    }
                });
    }

    /**
     * Gives a value from showRangeDialog to one selected control.
     */
    protected void applyValue(BaseControl control, float value) {
    }

    /**
     * Both the number and the enabled check come from the first control only, even when several
     * controls are selected.
     */
    @Override
    public void refreshSelection(int index) {
        ((InputMenuItem) item).setValue(getValue());
        ((InputMenuItem) item).setEnabled(property == null || getControl().isPropertyEnabled(property));
    }

    public class InputMenuItem extends ValueMenuItem {
        /**
         * Holds only the shown number; EditorLength's getText decides how it reads.
         */
        protected final EditorLength holder = new EditorLength();
        /**
         * Starts enabled, so a row with no property is never dimmed.
         */
        protected boolean enabled = true;

        public InputMenuItem(Object title) {
            super(title);
        }

        public void setValue(float value) {
            holder.value = value;
            // Redraws right away so the row shows the new number.
            refreshView();
        }

        /**
         * A row that is not enabled is shown dimmed, and a click on it opens no dialog.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            refreshView();
        }

        @Override
        protected void refreshView() {
            super.refreshView();
            // Before the row's view exists, the state is only kept in the fields.
            if (view != null) {
                view.setEnabled(enabled);
                // A disabled row is drawn at half opacity.
                view.setAlpha(enabled ? 1f : 0.5f);
            }
        }

        /**
         * The shown length.
         */
        public EditorLength getValueHolder() {
            return holder;
        }

        @Override
        protected Object getDisplayValue() {
            return holder.getText();
        }

        @Override
        public void onClick(View view) {
            // A disabled row ignores clicks even if its view still receives them.
            if (enabled) showInputDialog(view);
        }
    }
}
