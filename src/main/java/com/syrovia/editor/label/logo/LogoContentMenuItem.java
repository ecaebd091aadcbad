package com.syrovia.editor.label.logo;

import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.info.ImageInfo;
import com.syrovia.view.menu.ValueMenuItem;

class LogoContentMenuItem extends ValueMenuItem {
    final LogoContentProperty owner;

    LogoContentMenuItem(LogoContentProperty owner, int labelRes) {
        super(labelRes);
        this.owner = owner;
    }

    @Override
    protected Object getDisplayValue() {
        // Any value that is not an ImageInfo, null included, shows the "none" string resource
        // instead of an image key.
        return value instanceof ImageInfo
                ? owner.getControl().getImageKey((ImageInfo) value)
                : R.string.DzLabelEditor_imageContent_none;
    }

    @Override
    public void onClick(View view) {
        // The picker reports back through a LogoSelectionListener bound to this item.
        owner.getControl()
                .getStyleManager()
                .openPicker(owner.getControl(), new LogoSelectionListener(this));
    }
}
