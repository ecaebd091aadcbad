/*
 * Checks how a label renders its children onto an Android bitmap under Robolectric, both for
 * printing and for editing with the selection overlay. Each test builds controls through the
 * shared manager and label with text(), renders them with draw() or drawSelection(), and then
 * inspects pixels through black(). black() maps a millimetre area to pixels via the manager and
 * collects the bounds of pure black pixels. Because manager and label are instance fields, JUnit
 * gives each test a fresh pair, so children added in one test never appear in another.
 */
package com.syrovia.editor.label;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.syrovia.common.DzBitmap;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.DateControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.TextControl;
import com.syrovia.editor.label.manager.LabelManager;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelDrawingTest {
    final LabelManager manager = new LabelManager(true);
    final LabelControl label = new LabelControl(manager);

    /**
     * Adds the text as a child of label with auto fit off and a font size of 5, so the pixel
     * checks depend only on the box given in millimetres.
     */
    TextControl text(String content, float x, float y, float width, float height) {
        TextControl t = new TextControl(manager);
        t.setAutoFit(false);
        t.setContent(content);
        t.setValue(TextControl.fontSizeProp, 5);
        t.setX(x);
        t.setY(y);
        t.setWidth(width);
        t.setHeight(height);
        label.addChild(t);
        return t;
    }

    Bitmap draw(boolean printing) {
        // The bitmap is 400 by 240 pixels and starts fully transparent, so only what the label
        // draws can turn a pixel black.
        Bitmap bitmap = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(bitmap), printing);
        return bitmap;
    }

    /** The bounds of the black pixels inside area (mm), or null. */
    RectF black(Bitmap bitmap, RectF area) {
        RectF px = manager.mmRectToPixels(area);
        RectF found = null;
        // Pixel bounds are truncated to int at the start and capped at the bitmap edge, so an area
        // reaching past the bitmap is cut off. An area with no black pixel gives null, which the
        // tests use to assert that nothing was printed there.
        for (int y = (int) px.top; y < Math.min(bitmap.getHeight(), px.bottom); y++) {
            for (int x = (int) px.left; x < Math.min(bitmap.getWidth(), px.right); x++) {
                // Only exact opaque black counts, so grey edge pixels are not included and the
                // bounds found can lie slightly inside the drawn glyphs.
                if (bitmap.getPixel(x, y) == Color.BLACK) {
                    // Each hit is a one-pixel rectangle that union merges into found; for example,
                    // hits at (3,4) and (7,2) give left 3, top 2, right 8, bottom 5.
                    if (found == null) found = new RectF(x, y, x + 1, y + 1);
                    else found.union(x, y, x + 1, y + 1);
                }
            }
        }
        return found;
    }

    @Test
    public void printsTextInsideItsBox() {
        TextControl t = text("HHHH", 5, 5, 40, 8);
        t.setHorAlignment(BaseControl.HorizontalAlignment.Right);
        TextControl hidden = text("XXXX", 5, 20, 20, 8);
        hidden.setPrinting(false);
        DateControl date = new DateControl(manager);
        date.setX(30);
        date.setY(20);
        label.addChild(date);
        // Fills the date with the current date so that it has text to print; the later check only
        // asks for some black in its box, which holds whatever the date is.
        date.formatDate(new Date(), true, false);

        Bitmap print = draw(true);
        // The area spans the text, the hidden text and the date; comparing its top with the text's
        // top below asserts that nothing prints above the text.
        RectF ink = black(print, new RectF(0, 0, 50, 30));
        RectF box = manager.mmRectToPixels(t.getAbsoluteBounds());
        RectF textInk = black(print, t.getAbsoluteBounds());
        assertNotNull(textInk);
        // Right aligned: the ink ends at the box's right edge and starts right of its middle
        assertTrue(textInk.left > box.centerX());
        // The right end of the ink must fall within 8 pixels of the box's right edge.
        assertTrue(textInk.right > box.right - 8);
        assertNotNull(black(print, date.getAbsoluteBounds()));
        // The hidden control has printing switched off, so drawing for print leaves its box
        // without black, while drawing for editing still shows it.
        assertNull(black(print, hidden.getAbsoluteBounds()));
        assertEquals(ink.top, textInk.top, 0);
        assertNotNull(black(draw(false), hidden.getAbsoluteBounds()));

        // Turned a quarter, the text stands in the turned box
        t.setDirection(DzBitmap.Direction.Right90);
        RectF turned = t.getAbsoluteBounds();
        RectF turnedInk = black(draw(true), new RectF(0, 0, 50, 19));
        assertTrue(manager.mmRectToPixels(turned).contains(turnedInk));
        assertTrue(turnedInk.height() > turnedInk.width());
    }

    @Test
    public void drawsSelectionFramesAndHandles() {
        TextControl t = text("HH", 10, 10, 20, 10);
        manager.getSelection().select(t);
        // The document is made editable before drawSelection is called, and the pixel checks below
        // run in that state.
        manager.getDocument().setEditable(true);
        Bitmap bitmap = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
        label.drawSelection(new Canvas(bitmap));

        RectF box = manager.mmRectToPixels(t.getAbsoluteBounds());
        // Samples the selected box's edges: 20 pixels in along the top edge must have
        // borderSingleColor, and the middles of the right and bottom edges each have a fixed
        // colour. A point away from the box stays 0, fully transparent.
        assertEquals(BaseControl.borderSingleColor, bitmap.getPixel((int) box.left + 20, (int) box.top));
        assertEquals(0xFF7C4DFF, bitmap.getPixel((int) box.right, (int) box.centerY()));
        assertEquals(0xFFFF6D00, bitmap.getPixel((int) box.centerX(), (int) box.bottom));
        assertEquals(0, bitmap.getPixel(5, 5));
    }
}
