/*
 * Drives property panels under Robolectric. latest() and input() reach the most recent AlertDialog
 * and its first EditText. type() and choose() answer that dialog, then run the main looper so that
 * posted work finishes before the caller asserts. layout() flattens a PropertyList into one string
 * per group so that whole sheets can be compared, and find() is the depth-first view search that
 * input() relies on.
 */
package com.syrovia.editor.label;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.view.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Uses property panels as a user would: answers the dialogs they open, and reads their groups.
 */
public final class Panels {
    public static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static EditText input() {
        // Searches the dialog's whole decor view depth-first, so a dialog with several inputs gets
        // its first EditText.
        return find(latest().getWindow().getDecorView(), EditText.class);
    }

    /**
     * Types text into the latest input dialog and presses OK; gives the toast it showed, or null.
     */
    public static String type(String text) {
        // Toasts are reset first, so a null result means this entry showed no toast rather than
        // reading an older one.
        ShadowToast.reset();
        input().setText(text);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work posted by the click run, including any toast,
        // before the toast text is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Picks entry index of the latest choice list.
     */
    public static void choose(int index) {
        // No view is passed; the index serves as both the position and the id of the clicked row.
        latest().getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each group as "Title: ItemClass ItemClass ...".
     */
    public static List<String> layout(PropertyList list) {
        List<String> result = new ArrayList<>();
        for (PropertyGroup group : list.getGroups()) {
            // The title is a string resource id resolved through ResourceUtils, and items are
            // named by simple class name, so entries such as "Y" in the expected layouts are class
            // names too.
            StringBuilder sb = new StringBuilder(ResourceUtils.getString(group.title)).append(':');
            for (PropertyItem item : group.getItems()) {
                sb.append(' ').append(item.getClass().getSimpleName());
            }
            result.add(sb.toString());
        }
        return result;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Returns the view itself when it matches; otherwise searches its children in order and
        // returns the first match, or null when none matches.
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
