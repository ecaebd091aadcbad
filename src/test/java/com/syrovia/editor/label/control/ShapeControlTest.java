/*
 * Checks that line, rectangle and QR code controls draw at their millimetre positions, survive a
 * save and reload, and can be edited together from property panels. All controls join one
 * LabelControl under one LabelManager, so child order follows the order of the place calls, and
 * the reload check reads children back by that index. The drawing test renders in print mode and
 * samples pixels through px. The panel test builds a PropertyList from the current selection,
 * shows its view in a Robolectric activity and drives it with Panels, whose type call returns an
 * error message, or null when the value is accepted.
 */
package com.syrovia.editor.label.control;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.google.zxing.common.BitMatrix;
import com.syrovia.editor.label.Panels;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.linestyle.DashGapProperty;
import com.syrovia.editor.label.linestyle.LineTypeProperty;
import com.syrovia.editor.label.manager.LabelDocument;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.qrcode.EccLevelProperty;
import com.syrovia.editor.label.qrcode.ZoneSizeProperty;
import com.syrovia.editor.label.rectangle.CornerWidthProperty;
import com.syrovia.editor.label.rectangle.FilledProperty;
import com.syrovia.editor.label.rectangle.LineWidthProperty;
import com.syrovia.editor.label.rectangle.RectangleTypeProperty;
import com.syrovia.view.ResourceUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeControlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a fresh instance for each test, so both tests start with an empty label.
     */
    final LabelManager manager = new LabelManager(true);
    final LabelControl label = new LabelControl(manager);

    <T extends BaseControl> T place(T control, float x, float y, float width, float height) {
        control.setX(x);
        control.setY(y);
        control.setWidth(width);
        control.setHeight(height);
        label.addChild(control);
        return control;
    }

    /**
     * Millimetres are turned into pixels with the manager's scale and truncated, so a sample lands
     * on the pixel that holds that point. A result of 0 means nothing was drawn there, since a new
     * ARGB_8888 bitmap starts fully transparent.
     */
    int px(Bitmap bitmap, float xMm, float yMm) {
        return bitmap.getPixel((int) manager.mmToPixels(xMm), (int) manager.mmToPixels(yMm));
    }

    @Test
    public void drawsSavesAndLoadsShapes() throws Exception {
        // One millimetre high at y 2, so the middle of the line is at 2.5 mm, where the dash
        // samples are taken.
        LineControl line = place(new LineControl(manager), 2, 2, 40, 1);
        line.setLineType(LineControl.LineType.Dashed);
        line.setDashGap(2);
        RectangleControl rect = place(new RectangleControl(manager), 2, 6, 20, 10);
        rect.setLineWidth(1);
        RectangleControl round = place(new RectangleControl(manager), 25, 6, 20, 10);
        round.setRectangleType(RectangleControl.RectangleType.RoundRectangle);
        round.setCornerWidth(4);
        round.setFilled(true);
        QRCodeControl qr = place(new QRCodeControl(manager), 2, 18, 11, 11);
        qr.setContent("https://example.com/label");
        qr.setEccLevel(QRCodeControl.EccLevel.H);
        qr.setZoneSize(QRCodeControl.ZoneSize.Small);

        Bitmap print = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(print), true);
        // Dashes of 4 mm with gaps of 2 mm
        assertEquals(Color.BLACK, px(print, 3, 2.5f));
        // The line starts at x 2, so the first dash covers 2 to 6 mm, the gap 6 to 8, and the next
        // dash starts at 8. The samples at 3, 7 and 9 fall in dash, gap and dash.
        assertEquals(0, px(print, 7, 2.5f));
        assertEquals(Color.BLACK, px(print, 9, 2.5f));
        // Outline inside the box, 1 mm wide; the rounded one filled but for its corner
        assertEquals(Color.BLACK, px(print, 2.4f, 10));
        // The plain box spans x 2 to 22, so a 1 mm outline covers 2 to 3: 2.4 is black and 3.5 is
        // in the empty middle. The rounded box spans 25 to 45 and 6 to 16, so 35, 11 is its filled
        // centre, and 25.2, 6.2 lies outside the 4 mm corner arc.
        assertEquals(0, px(print, 3.5f, 10));
        assertEquals(Color.BLACK, px(print, 35, 11));
        assertEquals(0, px(print, 25.2f, 6.2f));
        // The QR code: its modules fill the box, quiet zone of one module
        BitMatrix matrix = qr.encode();
        // encode gives the matrix with its quiet zone, and the control scales it to fill the 11 mm
        // box. One module is therefore 11 divided by the matrix width, and each module is sampled
        // at its centre, measured from the box corner at 2, 18.
        int modules = matrix.getWidth();
        float module = 11f / modules;
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                assertEquals(matrix.get(x, y) ? Color.BLACK : 0, px(print, 2 + (x + 0.5f) * module, 18 + (y + 0.5f) * module));
            }
        }
        // With a one-module zone the corner module is blank, and the next one diagonally in is the
        // dark outer ring of the finder pattern.
        assertFalse(matrix.get(0, 0));
        assertTrue(matrix.get(1, 1));
        qr.setZoneSize(QRCodeControl.ZoneSize.None);
        // Dropping the zone removes one module from each side, so the width shrinks by two.
        assertEquals(modules - 2, qr.encode().getWidth());

        File file = new File(tmp.getRoot(), "shapes.wdfx");
        // The document carries the path that save writes to; the file is then read back by that
        // same path.
        manager.setDocument(new LabelDocument(manager, file.getPath()));
        assertTrue(label.save());
        // A fresh manager makes the values come from the file, not from the controls still in
        // memory.
        LabelControl loaded = LabelControl.load(file.getPath(), new LabelManager(true));
        // Children come back in place order: line, plain rectangle, rounded rectangle, QR code.
        LineControl l = (LineControl) loaded.getChildAt(0);
        assertEquals(LineControl.LineType.Dashed, l.getLineType());
        assertEquals(2f, l.getDashGap(), 0);
        RectangleControl r = (RectangleControl) loaded.getChildAt(2);
        assertEquals(RectangleControl.RectangleType.RoundRectangle, r.getRectangleType());
        assertEquals(4f, r.getCornerWidth(), 0);
        assertTrue(r.isFilled());
        assertEquals(1f, ((RectangleControl) loaded.getChildAt(1)).getLineWidth(), 0);
        QRCodeControl q = (QRCodeControl) loaded.getChildAt(3);
        assertEquals("https://example.com/label", q.getContent());
        assertEquals(QRCodeControl.EccLevel.H, q.getEccLevel());
        // None, not Small, because the zone size was changed after drawing and before saving.
        assertEquals(QRCodeControl.ZoneSize.None, q.getZoneSize());
    }

    @Test
    public void panelsEditEverySelectedControlOfTheirKind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectionManager sm = manager.getSelection();
        // Multiple mode lets setSelection hold several controls at once.
        sm.setMode(SelectionManager.SelectionMode.Multiple);
        // Panels.type returns one of these two messages when a value is refused.
        String empty = ResourceUtils.getString(R.string.DzLabelEditor_input_value_cant_empty);
        String invalid = ResourceUtils.getString(R.string.DzLabelEditor_invalid_value);

        LineControl l1 = place(new LineControl(manager), 0, 0, 10, 1), l2 = place(new LineControl(manager), 0, 5, 10, 1);
        sm.setSelection(Arrays.asList((BaseControl) l1, l2));
        // The list covers every selected control but is built by l1 alone. The checks on l2 show
        // that edits reach all of them.
        PropertyList list = new PropertyList(sm.getSelectedList().toList());
        l1.buildPropertyList(list);
        activity.setContentView(list.createView(activity));
        list.findItem(LineTypeProperty.class).item.getView(activity).performClick();
        // The second choice in the line type list, Dashed.
        Panels.choose(1);
        assertEquals(LineControl.LineType.Dashed, l2.getLineType());
        list.findItem(DashGapProperty.class).item.getView(activity).performClick();
        // The input opens with the current gap of 1.
        assertEquals("1", Panels.input().getText().toString());
        assertEquals(empty, Panels.type(""));
        assertEquals(invalid, Panels.type("0.005"));
        // null means accepted; 0.005 was refused while 0.5 is taken.
        assertNull(Panels.type("0.5"));
        assertEquals(0.5f, l2.getDashGap(), 0);

        RectangleControl r1 = place(new RectangleControl(manager), 0, 0, 10, 5), r2 = place(new RectangleControl(manager), 0, 9, 10, 5);
        // The line is selected too, but the rectangle panel leaves it alone, as the final check on
        // l1 shows.
        sm.setSelection(Arrays.asList((BaseControl) r1, r2, l1));
        list = new PropertyList(sm.getSelectedList().toList());
        r1.buildPropertyList(list);
        activity.setContentView(list.createView(activity));
        list.findItem(RectangleTypeProperty.class).item.getView(activity).performClick();
        // The third rectangle type, Ellipse.
        Panels.choose(2);
        assertEquals(RectangleControl.RectangleType.Ellipse, r2.getRectangleType());
        View filled = list.findItem(FilledProperty.class).item.getView(activity);
        // One click turns fill on for both rectangles.
        filled.performClick();
        assertTrue(r1.isFilled() && r2.isFilled());
        list.findItem(CornerWidthProperty.class).item.getView(activity).performClick();
        assertEquals(invalid, Panels.type("-1"));
        assertNull(Panels.type("2"));
        assertEquals(2f, r2.getCornerWidth(), 0);
        list.findItem(LineWidthProperty.class).item.getView(activity).performClick();
        assertEquals(empty, Panels.type(""));
        assertEquals(invalid, Panels.type("x"));
        assertNull(Panels.type("0.8"));
        // The typed decimal is compared with a small tolerance, because 0.8 has no exact float
        // form.
        assertEquals(0.8f, r2.getLineWidth(), 0.0001);
        assertEquals(LineControl.LineType.Dashed, l1.getLineType());

        QRCodeControl q1 = place(new QRCodeControl(manager), 0, 0, 10, 10), q2 = place(new QRCodeControl(manager), 12, 0, 10, 10);
        sm.setSelection(Arrays.asList((BaseControl) q1, q2));
        list = new PropertyList(sm.getSelectedList().toList());
        q1.buildPropertyList(list);
        activity.setContentView(list.createView(activity));
        // Choice 3 sets the ECC level to H, and choice 2 sets the zone size to Medium. Each is
        // checked on a control that did not build the list.
        list.findItem(EccLevelProperty.class).item.getView(activity).performClick();
        Panels.choose(3);
        list.findItem(ZoneSizeProperty.class).item.getView(activity).performClick();
        Panels.choose(2);
        assertEquals(QRCodeControl.EccLevel.H, q2.getEccLevel());
        assertEquals(QRCodeControl.ZoneSize.Medium, q1.getZoneSize());
    }
}
