/*
 * Passes a picked image to every ImageControl among the menu item's owner's controls through
 * loadImage, then stores it as the item's value.
 */
package com.syrovia.editor.label.logo;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ImageControl;
import com.syrovia.editor.label.info.ImageInfo;

/**
 * Takes the image the picker brought: every selected image control shows it, and so does the
 * menu item.
 */
public class LogoSelectionListener {
    final LogoContentMenuItem item;

    LogoSelectionListener(LogoContentMenuItem item) {
        this.item = item;
    }

    public void onImagePicked(ImageInfo image) {
        for (BaseControl ctrl : item.owner.getControls()) {
            if (ctrl instanceof ImageControl) {
                ((ImageControl) ctrl).loadImage(image);
            }
        }
        // loadImage refuses null, so a null pick leaves the controls unchanged while the item
        // still receives it.
        item.setValue(image);
    }
}
