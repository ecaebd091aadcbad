/*
 * Builds and shows an AlertDialog whose only view is an EditText set up from InputParams; the
 * title and message go through ResourceUtils.getString, so each may be a string resource id or
 * text. The OK button's click is rerouted to Listener.onConfirm, which reads editText through the
 * InputDialog it is given, and its return decides whether the dialog closes; Cancel always closes
 * it. Callers use the static show, which returns the dialog already visible.
 */
package com.syrovia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A dialog that asks for one line of text. Its listener checks the text on OK; the dialog stays
 * open while the listener refuses it.
 */
public class InputDialog {
    public static class InputParams {
        public final Object title;
        public final String value;
        public final String hint;
        public final int inputType;

        /**
         * @param title what is asked for: a string resource id or text
         * @param value the text the field starts with
         * @param hint  the text the empty field shows
         */
        public InputParams(Object title, String value, String hint, int inputType) {
            this.title = title;
            this.value = value;
            this.hint = hint;
            this.inputType = inputType;
        }
    }

    public abstract static class Listener {
        /**
         * @return true to close the dialog
         */
        public abstract boolean onConfirm(InputDialog dialog);
    }

    public final AlertDialog dialog;
    public final EditText editText;

    protected InputDialog(Context context, Object title, Object message, InputParams params, final Listener listener) {
        editText = new EditText(context);
        editText.setInputType(params.inputType);
        editText.setHint(params.hint);
        editText.setText(params.value);
        // Selecting all on focus lets typing replace the starting value instead of adding to it.
        editText.setSelectAllOnFocus(true);

        // No listener is set for OK in the builder, because a builder listener would close the
        // dialog on every click whatever onConfirm answers.
        dialog = new AlertDialog.Builder(context)
                .setTitle(ResourceUtils.getString(title))
                .setMessage(ResourceUtils.getString(message))
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The dialog must be shown before getButton, which has no button to give until then;
        // inside the lambda, this is the InputDialog, so the listener sees editText.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (listener.onConfirm(this)) dialog.dismiss();
        });
    }

    /**
     * @param title   a string resource id or text
     * @param message the hint under the title: a string resource id or text
     */
    public static InputDialog show(Context context, Object title, Object message, InputParams params, Listener listener) {
        return new InputDialog(context, title, message, params, listener);
    }
}
