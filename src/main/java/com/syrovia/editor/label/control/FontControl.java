/*
 * Base for text controls: it declares the font and layout properties, turns them into a `Paint`,
 * and lays out and draws text. `drawContent` draws the parent's content, then `drawText`, which
 * fills the Inverse background. `drawFormattedText` is the helper for the text itself, running
 * `processText`, `layoutText` and the alignment steps to place each line. Sizes and spacing are in
 * millimetres and become pixels in `createPaint`, so layouts are measured in pixels.
 */
package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.syrovia.editor.Property;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.editor.PropertyEditor;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 带字体的内文控件：字体、排版和文字的绘制。
 */
public abstract class FontControl extends ContentControl {
    /** 文字内容，即内文属性 */
    public static final Property textProperty = contentProp;
    /** 排版方式：AUTO_WIDTH 按控件宽度自动换行，AUTO_HEIGHT 高度随文字 */
    public static final Property textLayoutProp = new Property(FontControl.class, "textLayout", 3, Property.REFRESH);
    /** 是否保留文字中的换行 */
    public static final Property textOptionProp = new Property(FontControl.class, "multiLine", true, Property.REFRESH);
    /**
     * Checked by a tap on the selected control before the in-place editor opens; `resetLayout`
     * keeps it.
     */
    public static final Property editableProp = new Property(FontControl.class, "editable", true, Property.REFRESH);
    public static final Property fontNameProp = new Property(FontControl.class, "fontName", "", Property.REFRESH);
    /** 字号，文字高度的毫米数 */
    public static final Property fontSizeProp = new Property(FontControl.class, "fontSize", 3d, Property.REFRESH);
    /** 字体样式：BOLD、ITALIC、UNDERLINE、STRIKEOUT 的组合 */
    public static final Property fontStyleProp = new Property(FontControl.class, "fontStyle", 0, Property.REFRESH);
    /** 行距，行高的倍数 */
    public static final Property lineSpacingProp = new Property(FontControl.class, "lineSpacing", 1d, Property.REFRESH);
    /** 字距，毫米 */
    public static final Property charSpacingProp = new Property(FontControl.class, "charSpacing", 0d, Property.REFRESH);
    /** 屏幕上的文字颜色；打印总是黑色 */
    public static final Property fontColorProp = new Property(FontControl.class, "fontColor", Color.BLACK, Property.REFRESH);
    /**
     * Enum properties: `parse` accepts the constant name or its index.
     */
    public static final Property fontEffectProp = new Property(FontControl.class, "fontEffect", FontEffect.values(), FontEffect.Normal, Property.REFRESH);
    public static final Property textFormatProp = new Property(FontControl.class, "textFormat", TextFormat.values(), TextFormat.None, Property.REFRESH);
    /** 内容为空时是否在屏幕上显示提示文字 */
    public static final Property showHintProp = new Property(FontControl.class, "showHint", true, Property.REFRESH);

    /**
     * Bits of `textLayoutProp`; its default 3 sets both.
     */
    public static final int AUTO_WIDTH = 1, AUTO_HEIGHT = 2;
    /**
     * Bits of `fontStyleProp`; only `BOLD` and `ITALIC` reach the Typeface, and the others become
     * paint flags.
     */
    public static final int BOLD = 1, ITALIC = 2, UNDERLINE = 4, STRIKEOUT = 8;
    /** getTextOptions: line breaks in the text start new lines */
    public static final int MULTI_LINE = 1;

    public enum FontEffect {
        Normal, Inverse
    }

    public enum TextFormat {
        None, UpperCase, LowerCase
    }

    public FontControl(LabelManager manager) {
        super(manager);
    }

    /**
     * 内容为空时在屏幕上显示的提示文字，打印时不显示。
     */
    public abstract String getHintText();

    @Override
    public String getDefaultContent() {
        return "";
    }

    /**
     * Whether the text stays the same from one printed record to the next.
     */
    public boolean isFixedText() {
        return getContentType() == ContentType.Input;
    }

    public boolean setText(String text) {
        return setContent(text);
    }

    public boolean isEditable() {
        return getBoolean(editableProp);
    }

    public boolean setEditable(boolean editable) {
        return setValue(editableProp, editable);
    }

    public boolean isAutoWidth() {
        return (getInt(textLayoutProp) & AUTO_WIDTH) != 0;
    }

    public boolean isAutoHeight() {
        return (getInt(textLayoutProp) & AUTO_HEIGHT) != 0;
    }

    /**
     * Turns both automatic wrapping and automatic height on or off.
     */
    public boolean setAutoFit(boolean autoFit) {
        return setValue(textLayoutProp, autoFit ? AUTO_WIDTH | AUTO_HEIGHT : 0);
    }

    public int getTextOptions() {
        return getBoolean(textOptionProp) ? MULTI_LINE : 0;
    }

    /**
     * Puts the text and its format back to their defaults; place, size, direction, visibility,
     * selection and editability stay.
     */
    public void resetLayout() {
        // Compared by root, so derived forms of the kept properties are kept as well.
        for (Property p : getProperties()) {
            if (!p.isPosition() && !p.isSize() && p.getRoot() != orientationProp && p.getRoot() != selectedTypeProp
                    && p.getRoot() != visibilityProp && p.getRoot() != editableProp) resetValue(p);
        }
        markInternalChanged();
    }

    /**
     * Whether the font settings of this control can be changed now.
     */
    public boolean isFontEnabled() {
        // Font settings follow the enabled state of `fontSizeProp` alone.
        return isPropertyEnabled(fontSizeProp);
    }

    /**
     * Measures the text again with the current font.
     */
    public void applyFontEnabled() {
        markInternalChanged();
    }

    /**
     * Whether the text shows: the control is visible and has text.
     */
    public boolean isFontVisible() {
        return getVisibility() == Visibility.Visible && !TextUtils.isEmpty(getContentText());
    }

    /**
     * Makes the control show again.
     */
    public void applyFontVisible() {
        setVisibility(Visibility.Visible);
    }

    /**
     * 创建控件的就地编辑器。
     */
    public PropertyEditor createEditor(PropertyGroup parent) {
        return new PropertyEditor(parent);
    }

    @Override
    protected Paint createPaint(boolean printing) {
        Paint paint = super.createPaint(printing);
        int style = getInt(fontStyleProp);
        String name = getString(fontNameProp);
        // A null family gives the default font. Style 5 (`BOLD` | `UNDERLINE`) gives a bold
        // typeface with underlined text.
        paint.setTypeface(Typeface.create(TextUtils.isEmpty(name) ? null : name, style & (BOLD | ITALIC)));
        paint.setUnderlineText((style & UNDERLINE) != 0);
        paint.setStrikeThruText((style & STRIKEOUT) != 0);
        float size = getEditorContext().mmToPixels(getFloat(fontSizeProp));
        paint.setTextSize(size);
        float fontSize = getFloat(fontSizeProp);
        // Paint letter spacing is in ems, so millimetres are divided by the font size: 0.3 mm at 3
        // mm gives 0.1. A zero size gives no spacing.
        paint.setLetterSpacing(fontSize > 0 ? getFloat(charSpacingProp) / fontSize : 0);
        // Printing keeps the parent paint's colour.
        if (!printing) paint.setColor(getInt(fontColorProp));
        return paint;
    }

    /**
     * Applies the text format and unifies line ends.
     */
    public String processText(String text) {
        if (text == null) return "";
        // CRLF is replaced first, then a lone CR, so "a\r\nb\rc" gives three lines and CRLF never
        // gives two breaks.
        text = text.replace("\r\n", "\n").replace('\r', '\n');
        switch (getEnum(TextFormat.values(), textFormatProp)) {
        case UpperCase:
            return text.toUpperCase(Locale.getDefault());
        case LowerCase:
            return text.toLowerCase(Locale.getDefault());
        default:
            return text;
        }
    }

    /**
     * 文字排版结果，像素单位。
     */
    public static class TextLayout {
        /**
         * width is the widest line, and height is the line count times lineHeight; ascent is the
         * distance from a line's top to its baseline.
         */
        public final ArrayList<String> lines = new ArrayList<>();
        public float width, height, lineHeight, ascent;
    }

    /**
     * Breaks text into lines. With a maxWidth above 0 lines wrap at it, at a space where one is
     * near; with a maxHeight above 0 only the lines that fit are kept, but always the first.
     */
    public TextLayout layoutText(String text, Paint paint, int options, float maxWidth, float maxHeight) {
        if (text == null) return null;
        // Without `MULTI_LINE`, breaks become spaces and the text is one paragraph.
        if ((options & MULTI_LINE) == 0) text = text.replace('\n', ' ');

        TextLayout layout = new TextLayout();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // FontMetrics ascent is negative, so it is flipped. lineHeight scales the full line:
        // ascent -8 and descent 2 at spacing 1.5 give 15.
        layout.ascent = -fm.ascent;
        layout.lineHeight = (fm.descent - fm.ascent) * getFloat(lineSpacingProp);

        // The -1 limit keeps empty paragraphs, and the do-while adds an empty line for each, so a
        // blank line or trailing break still takes height.
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            do {
                int count = rest.length();
                if (maxWidth > 0 && count > 1) {
                    // At least one character goes on each line even if wider than maxWidth, so the
                    // loop always moves on.
                    count = Math.max(1, paint.breakText(rest, true, maxWidth, null));
                    if (count < rest.length()) {
                        // A break inside a word moves back past the last space at or before it.
                        // "hello world" breaking at 8 moves to 6, giving "hello " and leaving
                        // "world"; a space at index 0 is not used.
                        int space = rest.lastIndexOf(' ', count);
                        if (space > 0) count = space + 1;
                    }
                }
                String line = rest.substring(0, count);
                rest = rest.substring(count);
                // A line that would take the total past maxHeight, with half a pixel of slack,
                // ends the layout, but the first line is always kept. lineHeight 10 and maxHeight
                // 25 keep two lines.
                if (maxHeight > 0 && !layout.lines.isEmpty() && (layout.lines.size() + 1) * layout.lineHeight > maxHeight + 0.5f) {
                    return finish(layout, paint);
                }
                layout.lines.add(line);
            } while (!rest.isEmpty());
        }
        return finish(layout, paint);
    }

    private static TextLayout finish(TextLayout layout, Paint paint) {
        for (String line : layout.lines) {
            layout.width = Math.max(layout.width, paint.measureText(line));
        }
        layout.height = layout.lines.size() * layout.lineHeight;
        return layout;
    }

    @Override
    protected void drawContent(Canvas canvas, DrawContext drawContext) {
        super.drawContent(canvas, drawContext);
        drawText(canvas, drawContext);
    }

    /**
     * Draws what lies under the text: the black box of the Inverse effect.
     */
    protected void drawText(Canvas canvas, DrawContext ctx) {
        // Only the background is drawn here; `drawFormattedText` switches the text to white for
        // Inverse.
        if (getEnum(FontEffect.values(), fontEffectProp) == FontEffect.Inverse) {
            Paint paint = new Paint(ctx.paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, ctx.layoutWidth, ctx.layoutHeight, paint);
        }
    }

    /**
     * Draws text laid out in rect, pixels, with the given alignments. Empty text shows the hint on
     * screen and nothing in print.
     */
    protected void drawFormattedText(Canvas canvas, DrawContext ctx, String text, RectF rect, boolean autoWidth, boolean autoHeight, HorizontalAlignment horAlignment, VerticalAlignment verAlignment) {
        // A copy, so the colour changes here leave `ctx.paint` as it was.
        Paint paint = new Paint(ctx.paint);
        paint.setStyle(Paint.Style.FILL);
        if (TextUtils.isEmpty(text)) {
            // Empty text prints nothing; on screen the grey hint shows unless `showHint` is off.
            if (ctx.printing || !getBoolean(showHintProp)) return;
            text = getHintText();
            paint.setColor(Color.GRAY);
        } else if (getEnum(FontEffect.values(), fontEffectProp) == FontEffect.Inverse) {
            paint.setColor(Color.WHITE);
        }

        // With auto width, lines wrap at the rect width; without auto height, they are cut to the
        // rect height. A 0 means no limit.
        TextLayout layout = layoutText(processText(text), paint, getTextOptions(), autoWidth ? rect.width() : 0, autoHeight ? 0 : rect.height());
        if (layout == null || layout.lines.isEmpty()) return;

        float top = rect.top;
        float gap = 0;
        switch (verAlignment) {
        case Center:
            // Text taller than rect moves top above it here; the clip below cuts the overflow.
            top += (rect.height() - layout.height) / 2;
            break;
        case Bottom:
            top += rect.height() - layout.height;
            break;
        case Stretch:
            // Spreads the spare height between lines: three lines totalling 30 in a rect of 50 get
            // a gap of 10 each. Taller text gets no gap.
            if (layout.lines.size() > 1) gap = Math.max(0, rect.height() - layout.height) / (layout.lines.size() - 1);
            break;
        default:
            break;
        }

        // Clipped to rect and restored at the end, so nothing draws outside it.
        int count = canvas.save();
        canvas.clipRect(rect);
        float y = top + layout.ascent;
        for (String line : layout.lines) {
            float lineWidth = paint.measureText(line);
            float x = rect.left;
            switch (horAlignment) {
            case Center:
                x += (rect.width() - lineWidth) / 2;
                break;
            case Right:
                x += rect.width() - lineWidth;
                break;
            case Stretch:
                // Spreads the characters across the width: a 40-pixel line of 5 characters in 60
                // gets 5 extra pixels after each but the last. A line of one character, or already
                // as wide, falls back to left.
                if (line.length() > 1 && lineWidth < rect.width()) {
                    float step = (rect.width() - lineWidth) / (line.length() - 1);
                    for (int i = 0; i < line.length(); i++) {
                        String ch = line.substring(i, i + 1);
                        canvas.drawText(ch, x, y, paint);
                        x += paint.measureText(ch) + step;
                    }
                    // This path advances y itself, since continue skips the shared `drawText`
                    // below.
                    y += layout.lineHeight + gap;
                    continue;
                }
                break;
            default:
                break;
            }
            canvas.drawText(line, x, y, paint);
            y += layout.lineHeight + gap;
        }
        canvas.restoreToCount(count);
    }
}
