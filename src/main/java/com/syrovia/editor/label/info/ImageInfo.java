/*
 * An immutable record tying an image's cache key and file name to its bitmap; ImageControl draws
 * only when that bitmap is non-null.
 */
package com.syrovia.editor.label.info;

import android.graphics.Bitmap;

/**
 * A loaded image: its cache key, its file name in the label's folder and the bitmap.
 */
public class ImageInfo {
    public final String key;
    public final String name;
    public final Bitmap bitmap;

    public ImageInfo(String key, String name, Bitmap bitmap) {
        this.key = key;
        this.name = name;
        this.bitmap = bitmap;
    }
}
