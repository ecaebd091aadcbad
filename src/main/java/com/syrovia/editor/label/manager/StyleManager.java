/*
 * Runs one image pick at a time through the editor's activity. openPicker stores the asking
 * control and listener, then starts the system picker. The activity must pass its results to
 * onActivityResult, which loads the picked uri through that control, gives the image to the
 * listener and then forgets both. setActivity must be called before openPicker, because the picker
 * starts from the stored activity.
 */
package com.syrovia.editor.label.manager;

import android.app.Activity;
import android.content.Intent;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.info.ImageInfo;
import com.syrovia.editor.label.logo.LogoSelectionListener;

/**
 * Picks the resources controls use, such as images, through the editor's activity.
 */
public class StyleManager {
    /** The request code of the image picker. */
    public static final int PICK_IMAGE = 0x1D0;

    protected Activity activity;
    protected BaseControl pickingControl;
    protected LogoSelectionListener pickingListener;

    /**
     * The activity the editor runs in; pickers start from it and it hands their results back.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks Android for an image; the picked one goes to listener, loaded by control.
     */
    public void openPicker(BaseControl control, LogoSelectionListener listener) {
        // A second call before the result comes back replaces the first control and listener, so
        // only the latest pick is answered.
        pickingControl = control;
        pickingListener = listener;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_IMAGE);
    }

    /**
     * An activity result; true when it answered the image picker.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null listener means no pick is waiting, so the result is left for other handlers.
        if (requestCode != PICK_IMAGE || pickingListener == null) return false;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ImageInfo image = pickingControl.loadImageUri(data.getData());
            if (image != null) pickingListener.onImagePicked(image);
        }
        // Both are cleared even on cancel or a failed load, so a later result with the same code
        // returns false.
        pickingControl = null;
        pickingListener = null;
        return true;
    }
}
