/*
 * Encodes the control's content text as a QR code with ZXing and draws it as the largest centred
 * square grid of modules that fits the layout box. encode builds the module matrix from the
 * content, error-correction level and quiet-zone size; drawContent calls it on every draw and
 * turns each set cell into a filled square. Empty content, or content the encoder rejects, draws
 * nothing beyond what the base class draws. Both properties change only how the code is encoded,
 * so changing either changes the matrix the next draw produces.
 */
package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syrovia.editor.Property;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.qrcode.EccLevelProperty;
import com.syrovia.editor.label.qrcode.ZoneSizeProperty;
import com.syrovia.editor.type.ControlType;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码控件：把内文编码成QR码，在控件中居中绘制为正方形。
 */
public class QRCodeControl extends ContentControl {
    public enum EccLevel {
        /**
         * These names match ZXing's ErrorCorrectionLevel constants, which encode looks up by name.
         */
        L, M, Q, H
    }

    /** 静区（四周留白）的宽度，以模块计：0、1、2、4 */
    public enum ZoneSize {
        None(0), Small(1), Medium(2), Large(4);

        public final int modules;

        ZoneSize(int modules) {
            this.modules = modules;
        }
    }

    public static final Property eccLevelProp = new Property(QRCodeControl.class, "eccLevel", EccLevel.values(), EccLevel.M, Property.REFRESH);
    public static final Property zoneSizeProp = new Property(QRCodeControl.class, "zoneSize", ZoneSize.values(), ZoneSize.None, Property.REFRESH);
    public static final Property qrWidthProp = new Property(QRCodeControl.class, widthProp, 15d);
    public static final Property qrHeightProp = new Property(QRCodeControl.class, heightProp, 15d);


    protected static final ControlType qrCodeType = new ControlType(QRCodeControl.class, new BaseControlType.Factory("QRCode", QRCodeControl.class));

    public QRCodeControl(LabelManager manager) {
        super(manager);
    }

    @Override
    public ControlType getObjectType() {
        return qrCodeType;
    }

    @Override
    public String getDefaultContent() {
        // A new control starts with no content, so it shows no code until text is set.
        return "";
    }

    public EccLevel getEccLevel() {
        return getEnum(EccLevel.values(), eccLevelProp);
    }

    public boolean setEccLevel(EccLevel level) {
        return setValue(eccLevelProp, level);
    }

    public ZoneSize getZoneSize() {
        return getEnum(ZoneSize.values(), zoneSizeProp);
    }

    public boolean setZoneSize(ZoneSize size) {
        return setValue(zoneSizeProp, size);
    }

    /**
     * The modules of the code for the content, quiet zone included; null for empty content.
     */
    public BitMatrix encode() {
        String text = getContentText();
        if (text == null || text.isEmpty()) return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // valueOf maps L, M, Q and H onto ZXing's levels of the same names; renaming a constant
        // here would break that lookup.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(getEccLevel().name()));
        // The quiet zone is given to ZXing as a margin counted in modules.
        hints.put(EncodeHintType.MARGIN, getZoneSize().modules);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // Asking for 0 × 0 makes ZXing return its smallest rendering, one matrix cell per
            // module, so all scaling is left to drawContent.
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (WriterException e) {
            // Text too long for a code at the chosen level, for example, ends here, and nothing is
            // drawn.
            return null;
        }
    }

    @Override
    protected void drawContent(Canvas canvas, DrawContext context) {
        super.drawContent(canvas, context);
        BitMatrix matrix = encode();
        if (matrix == null) return;

        // Square modules sized by the shorter side: a 200 × 150 layout with a 25-cell matrix gives
        // module 6, a 150 × 150 code placed at left 25, top 0.
        float module = Math.min(context.layoutWidth, context.layoutHeight) / matrix.getWidth();
        float left = (context.layoutWidth - module * matrix.getWidth()) / 2;
        float top = (context.layoutHeight - module * matrix.getHeight()) / 2;
        Paint paint = context.paint;
        paint.setStyle(Paint.Style.FILL);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Only set cells are painted; unset cells, the quiet zone among them, show
                // whatever lies beneath.
                if (matrix.get(x, y)) {
                    canvas.drawRect(left + x * module, top + y * module, left + (x + 1) * module, top + (y + 1) * module, paint);
                }
            }
        }
    }

    @Override
    protected void buildProperties(PropertyList properties) {
        PropertyGroup group = properties.createGroup(R.string.DzLabelEditor_propHeaderHint_content);
        createContentEditor(group);
        new EccLevelProperty(group);
        new ZoneSizeProperty(group);
        properties.addGroup(group);

        addPlacementGroups(properties);
    }
}
