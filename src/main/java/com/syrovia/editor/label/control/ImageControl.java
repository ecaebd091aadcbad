/*
 * Draws a bitmap image inside the control's layout box, either stretched to fill it or scaled to
 * fit and centred, in original colours, grey, or black and white. The image property holds a name
 * or embedded form until restoreImage turns it into an ImageInfo when the label is loaded;
 * loadImage replaces it directly. Drawing does nothing until that value is an ImageInfo with a
 * bitmap. The colour mode is read and written through getColorModeProperty, so a subclass that
 * declares its own property under the same name is honoured by both the getter and the setter.
 */
package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import com.syrovia.editor.Property;
import com.syrovia.editor.label.info.ImageInfo;
import com.syrovia.editor.label.manager.LabelManager;

/**
 * 图像控件的基类：显示标签目录下的一个图片文件。
 */
public abstract class ImageControl extends BaseControl {
    public enum ColorMode {
        Original, Gray, BlackWhite
    }

    public static final Property imageColorModeProp = new Property(ImageControl.class, "colorMode", ColorMode.values(), ColorMode.Original, Property.REFRESH);
    /** 是否保持图片的宽高比 */
    public static final Property imageOptionProp = new Property(ImageControl.class, "keepRatio", true, Property.REFRESH);
    /**
     * The image: an ImageInfo once loaded; before that, as read from a file, its name in the label's
     * folder or its embedded form.
     */
    public static final Property imageContentProp = new Property(ImageControl.class, "image", null, 2, new Property.Converter() {
        @Override
        public Object parse(String text) {
            // The text is kept as it is; it becomes an image only later, when restoreImage
            // resolves it.
            return text;
        }

        @Override
        public String format(Object value) {
            // An ImageInfo is written as its file name, null as "", and a still unloaded string as
            // itself, so saving keeps the same reference either way.
            return value instanceof ImageInfo ? ((ImageInfo) value).name : value == null ? "" : value.toString();
        }
    });

    public ImageControl(LabelManager manager) {
        super(manager);
    }

    public Object getImageContent() {
        return getValue(imageContentProp);
    }

    /**
     * Shows image; false when it is null or already shown.
     */
    public boolean loadImage(ImageInfo image) {
        return image != null && setValue(imageContentProp, image);
    }

    /**
     * The colour mode property of this class: a subclass may name its own under the same name.
     */
    protected Property getColorModeProperty() {
        // The first property whose name matches wins; without one the base class property is used.
        for (Property p : getProperties()) {
            if (p.hasName(imageColorModeProp.name)) return p;
        }
        return imageColorModeProp;
    }

    public ColorMode getColorMode() {
        return getEnum(ColorMode.values(), getColorModeProperty());
    }

    public boolean setColorMode(ColorMode mode) {
        return setValue(getColorModeProperty(), mode);
    }

    /**
     * A loaded label reads its image from the label's folder.
     */
    @Override
    public void setLoaded(boolean loaded) {
        super.setLoaded(loaded);
        // Only on loading, not on unloading, is the stored name or embedded form turned into an
        // image.
        if (loaded) restoreImage(imageContentProp);
    }

    @Override
    protected void drawContent(Canvas canvas, DrawContext context) {
        super.drawContent(canvas, context);
        Object image = getImageContent();
        if (!(image instanceof ImageInfo) || ((ImageInfo) image).bitmap == null) return;

        android.graphics.Bitmap bitmap = ((ImageInfo) image).bitmap;
        // Without keepRatio the whole layout box is the target, so the bitmap is stretched to it.
        RectF box = new RectF(0, 0, context.layoutWidth, context.layoutHeight);
        if (getBoolean(imageOptionProp)) {
            // Fit inside the box: with a 200 × 100 box and a 400 × 100 bitmap, scale is min(0.5,
            // 1) = 0.5, giving 200 × 50 placed at (0, 25, 200, 75).
            float scale = Math.min(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            box.set((box.width() - w) / 2, (box.height() - h) / 2, (box.width() + w) / 2, (box.height() + h) / 2);
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMode mode = getColorMode();
        if (mode != ColorMode.Original) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns every pixel grey first, so the contrast step below works on one
            // value per pixel.
            matrix.setSaturation(0);
            if (mode == ColorMode.BlackWhite) {
                // Full contrast about the middle grey leaves black and white.
                float k = 100;
                // Each colour becomes 128 + 100 × (c − 128) and is clamped: 127 gives 28, 126
                // gives 0, 130 gives 328 and so 255; alpha passes unchanged.
                matrix.postConcat(new ColorMatrix(new float[]{ k, 0, 0, 0, -128 * k + 128, 0, k, 0, 0, -128 * k + 128, 0, 0, k, 0, -128 * k + 128, 0, 0, 0, 1, 0 }));
            }
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        // A null source rectangle draws the whole bitmap scaled into box; FILTER_BITMAP_FLAG
        // smooths that scaling.
        canvas.drawBitmap(bitmap, null, box, paint);
    }
}
