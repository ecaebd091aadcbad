package com.syrovia.editor.label;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Answers the dialogs the panels open, as a user would.
 */
public final class Dialogs {
    public static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static EditText input() {
        return find(latest().getWindow().getDecorView(), EditText.class);
    }

    /**
     * Types text into the latest input dialog and presses OK; gives the toast it showed, or null.
     */
    public static String type(String text) {
        ShadowToast.reset();
        input().setText(text);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Picks entry index of the latest choice list.
     */
    public static void choose(int index) {
        latest().getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
