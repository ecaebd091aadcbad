/*
 * Exercises the label model without an activity, on a fresh LabelManager and empty LabelControl
 * for each test. It covers unit conversion and zoom, binding to the global manager, and
 * SelectionManager modes, events and removal. It also covers the bounds of controls rotated
 * themselves or through their parents, locking by layout flags, hit testing with resize handles,
 * dragging, and deep copies of containers. Geometry is asserted in millimetres through
 * getAbsoluteBounds.
 */
package com.syrovia.editor.label;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.graphics.RectF;

import com.syrovia.common.DzBitmap;
import com.syrovia.editor.ControlList;
import com.syrovia.editor.DzProvider;
import com.syrovia.editor.event.ChangeListener;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.BaseControl.HitTestPosition;
import com.syrovia.editor.label.control.DateControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.TextControl;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.manager.SelectionManager.SelectedType;
import com.syrovia.editor.label.manager.SelectionManager.SelectionMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorModelTest {
    LabelManager manager;
    LabelControl label;

    @Before
    public void setUp() {
        // A private manager per test keeps zoom and selection from leaking; the global one is
        // touched only inside a try with finally.
        manager = new LabelManager(true);
        label = new LabelControl(manager);
    }

    TextControl text(LabelControl parent, float x, float y, float width, float height) {
        TextControl t = new TextControl(manager);
        // Automatic fit is turned off so the size set here is kept instead of following the
        // content.
        t.setAutoFit(false);
        t.setX(x);
        t.setY(y);
        t.setWidth(width);
        t.setHeight(height);
        parent.addChild(t);
        return t;
    }

    static void assertRect(float left, float top, float right, float bottom, RectF r) {
        assertEquals(left, r.left, 0.001);
        assertEquals(top, r.top, 0.001);
        assertEquals(right, r.right, 0.001);
        assertEquals(bottom, r.bottom, 0.001);
    }

    @Test
    public void unitsAndGlobalBinding() {
        // At 203 dpi, 203 units are one inch, or 25.4 mm. The dotsToPixels factor of 3 matches the
        // density that the finally block below restores.
        assertEquals(25.4f, manager.pixelsToMm(203), 0.001);
        assertEquals(203f, manager.mmToPixels(25.4f), 0.001);
        assertEquals(25.4f, manager.dotsToMm(203), 0.001);
        assertEquals(3 * 25.4f / 203, manager.dotsToPixels(1), 0.0001);
        // At zoom 2, 10 pixels become 15 dots, and screen conversions halve or double: 203 screen
        // pixels are 12.7 mm. mmRectToPixels is unaffected, so 25.4 mm is still 203.
        manager.setZoomRate(2);
        assertEquals(15f, manager.pixelsToDots(10), 0.001);
        assertEquals(12.7f, manager.screenToMm(203), 0.001);
        assertEquals(406f, manager.mmToScreen(25.4f), 0.01);
        assertEquals(3 * 25.4f / 203 / 2, manager.dotsToPixels(1), 0.0001);
        assertRect(203, 0, 406, 406, manager.mmRectToPixels(new RectF(25.4f, 0, 50.8f, 50.8f)));
        // Setting the zoom already in force returns false.
        assertFalse(manager.setZoomRate(2));

        try {
            // While bound, the manager follows the global dpi and density but keeps its own zoom.
            // After unbinding, a global change to 600 no longer reaches it.
            manager.bindGlobal();
            LabelManager.global.setPrinterDpi(300);
            LabelManager.global.setDensity(2);
            assertEquals(300f, manager.getPrinterDpi(), 0);
            assertEquals(2f, manager.getDensity(), 0);
            assertEquals(2f, manager.getZoomRate(), 0);
            manager.unbindGlobal();
            LabelManager.global.setPrinterDpi(600);
            assertEquals(300f, manager.getPrinterDpi(), 0);
        } finally {
            LabelManager.global.setPrinterDpi(203);
            LabelManager.global.setDensity(3);
        }
    }

    @Test
    public void selection() {
        SelectionManager sm = manager.getSelection();
        TextControl a = text(label, 0, 0, 10, 5), b = text(label, 20, 10, 10, 5);
        LabelControl other = new LabelControl(manager);
        TextControl c = text(other, 0, 0, 5, 5);
        List<DzProvider.ChangeEvent> heard = new ArrayList<>();
        ChangeListener listener = heard::add;
        sm.addEventListener(listener);

        // In the default single mode, selecting b replaces a and sends change events to the
        // listener.
        assertTrue(sm.select(a));
        assertTrue(sm.select(b));
        assertEquals(SelectedType.None, a.getSelectedType());
        assertEquals(Arrays.asList(b), sm.getSelectedList().toList());
        assertFalse(heard.isEmpty());

        sm.setMode(SelectionMode.Multiple);
        sm.select(a);
        // In multiple mode a becomes First even though it was selected after b.
        assertSame(a, sm.getFirst());
        assertEquals(SelectedType.First, a.getSelectedType());
        assertEquals(SelectedType.Others, b.getSelectedType());
        // The bounds are the union of a (0, 0, 10, 5) and b (20, 10, 30, 15), so the centre y is
        // 7.5.
        assertRect(0, 0, 30, 15, sm.getBounds());
        assertEquals(7.5f, sm.getCenter().y, 0.001);

        // Controls of another parent leave the selection
        sm.select(c);
        // Selecting a control of another parent replaces the whole selection, as the comment above
        // the call states.
        assertEquals(Arrays.asList(c), sm.getSelectedList().toList());
        assertEquals(SelectedType.None, a.getSelectedType());

        sm.setSelection(Arrays.asList((BaseControl) a, b));
        assertEquals(SelectedType.First, a.getSelectedType());
        assertEquals(SelectedType.Others, b.getSelectedType());
        // Replacing fails here, where b is already selected. Replacing b with d gives d b's Others
        // slot, and removing a promotes d to First.
        assertFalse(sm.replace(a, b));
        TextControl d = text(label, 0, 20, 5, 5);
        assertTrue(sm.replace(b, d));
        assertEquals(SelectedType.Others, d.getSelectedType());
        assertTrue(sm.deselect(a));
        assertEquals(SelectedType.First, d.getSelectedType());
        assertFalse(sm.deselect(a));

        // Font helpers
        sm.select(b);
        // Font visibility is false while the selected texts are empty and true once b and d have
        // content.
        assertTrue(sm.allFontsEnabled());
        assertFalse(sm.allFontsVisible());
        b.setContent("b");
        d.setContent("d");
        assertTrue(sm.allFontsVisible());
        sm.applyFontsVisible();
        assertTrue(sm.allFontsVisible());

        sm.setMode(SelectionMode.Single);
        // Switching to single mode trims the selection to one, and a list then keeps only its
        // first entry.
        assertEquals(1, sm.size());
        sm.setSelection(Arrays.asList((BaseControl) a, b));
        assertEquals(Arrays.asList(a), sm.getSelectedList().toList());

        sm.setMode(SelectionMode.Multiple);
        sm.setSelection(Arrays.asList((BaseControl) a, b));
        // removeAll deletes the selected controls from their parent, so only d remains and a has
        // no parent.
        sm.removeAll();
        assertTrue(sm.isEmpty());
        assertEquals(Arrays.asList(d), label.getChildren().toList());
        assertNull(a.getParent());

        sm.setMode(SelectionMode.None);
        // No mode refuses every selection. Once the listener is removed, later selections add no
        // events.
        assertFalse(sm.select(d));
        int count = heard.size();
        sm.removeEventListener(listener);
        sm.setMode(SelectionMode.Single);
        sm.select(d);
        assertEquals(count, heard.size());
    }

    @Test
    public void geometryRotationAndLocks() {
        TextControl t = text(label, 10, 20, 30, 10);
        assertTrue(t.setDirection(DzBitmap.Direction.Right90));
        // A 30 by 10 box at (10, 20) turned a quarter about its centre (25, 25) becomes 10 wide
        // and 30 high, while its layout width stays 30.
        assertRect(20, 10, 30, 40, t.getAbsoluteBounds());
        assertEquals(30f, t.getLayoutWidth(), 0.001);
        assertTrue(t.setDirectionIndex(3));
        assertRect(20, 10, 30, 40, t.getAbsoluteBounds());
        assertTrue(t.setDirection(DzBitmap.Direction.Normal));
        assertRect(10, 20, 40, 30, t.getAbsoluteBounds());

        // Through rotated parents
        label.setX(1);
        label.setY(2);
        TextControl c = text(label, 5, 2, 10, 4);
        label.setDirection(DzBitmap.Direction.Rotate180);
        // In the 50 by 30 label the child spans (5, 2) to (15, 6). The half turn maps it to (35,
        // 24) to (45, 28), and the label offset (1, 2) gives the asserted bounds.
        assertRect(36, 26, 46, 30, c.getAbsoluteBounds());
        label.setDirection(DzBitmap.Direction.Normal);
        label.setWidth(50);
        label.setHeight(30);
        label.setDirection(DzBitmap.Direction.Right90);
        // Turned about its centre, the label is 30 wide and 50 high at (11, -8)
        assertRect(11 + 30 - 4 - 2, -8 + 5, 11 + 30 - 2, -8 + 15, c.getAbsoluteBounds());

        // A parent that locks its children's position and size
        LabelControl locking = new LabelControl(manager) {
            @Override
            public int getLayoutFlags() {
                return 12;
            }
        };
        TextControl l = text(locking, 1, 1, 5, 5);
        assertTrue(l.isPositionLocked() && l.isSizeLocked());
        // Position and size properties are disabled under the locking parent, while content stays
        // editable.
        assertFalse(l.isPropertyEnabled(BaseControl.xProp));
        assertFalse(l.isPropertyEnabled(BaseControl.widthProp));
        assertTrue(l.isPropertyEnabled(TextControl.contentProp));
    }

    @Test
    public void hitTestingAndDragging() {
        TextControl big = text(label, 0, 0, 40, 20);
        TextControl small = text(label, 5, 5, 10, 5);
        TextControl thin = text(label, 30, 25, 1, 1);
        label.setWidth(50);
        label.setHeight(40);

        // The smaller control on top of the big one wins the hit. A point outside every child hits
        // the label, and the big control's own test gives null there.
        assertSame(small, label.hitTest(new PointF(6, 6)).control);
        assertSame(big, label.hitTest(new PointF(30, 15)).control);
        // The minimum hit area of about 6 mm around a 1 mm control
        assertSame(thin, label.hitTest(new PointF(33, 26)).control);
        assertSame(label, label.hitTest(new PointF(45, 38)).control);
        assertNull(big.hitTest(new PointF(45, 38)));

        manager.getSelection().select(small);
        // The handle reach is half of 28 dots in pixels, so these points lie just inside it past
        // the right edge (15) and the bottom edge (10).
        float handle = manager.dotsToPixels(28) / 2;
        // A document that is not edited shows the border alone, with no handles
        assertNull(small.hitTest(new PointF(15 + handle - 0.1f, 7.5f)));
        manager.getDocument().setEditable(true);
        assertEquals(HitTestPosition.ResizeHorizontal, small.hitTest(new PointF(15 + handle - 0.1f, 7.5f)).position);
        assertEquals(HitTestPosition.ResizeVertical, small.hitTest(new PointF(6, 10 + handle - 0.1f)).position);
        // With automatic height there is no height handle
        small.setAutoFit(true);
        assertNull(small.hitTest(new PointF(6, small.getAbsoluteBounds().bottom + 2)));

        HashMap<BaseControl, Boolean> dragged = new HashMap<>();
        // dragBy returns the control that moved. The map records it, so a second drag with the
        // same map leaves x at 2.
        assertSame(big, big.dragBy(HitTestPosition.Inside, 2, 3, dragged));
        assertRect(2, 3, 42, 23, big.getAbsoluteBounds());
        big.dragBy(HitTestPosition.Inside, 2, 3, dragged);
        assertEquals(2f, big.getX(), 0);
        big.dragBy(HitTestPosition.ResizeHorizontal, 5, 0, null);
        big.dragBy(HitTestPosition.ResizeVertical, 0, -4, null);
        // Width grows by 5, from 40 to 45, and height shrinks by 4, from 20 to 16, giving right 47
        // and bottom 19.
        assertRect(2, 3, 47, 19, big.getAbsoluteBounds());

        // A locked control is not moved, and the label, the page, stays
        big.setLockMovement(true);
        // A locked control is still returned but not moved. The resize is refused as well, so the
        // width stays 45.
        assertSame(big, big.dragBy(HitTestPosition.Inside, 1, 1, null));
        assertEquals(2f, big.getX(), 0);
        assertEquals(0f, label.getX(), 0);
        big.dragBy(HitTestPosition.ResizeHorizontal, 5, 0, null);
        assertEquals(45f, big.getWidth(), 0);
    }

    @Test
    public void copyingAContainerCopiesItsChildrenInOrder() {
        TextControl a = text(label, 1, 1, 10, 5);
        a.setContent("first");
        DateControl d = new DateControl(manager);
        d.setDateFormat("yyyy");
        label.addChild(d);
        TextControl c = text(label, 3, 3, 10, 5);
        c.setContent("third");
        manager.getSelection().select(a);

        // The copy is deep and keeps child order and each child's own properties. The children get
        // the copy as parent, and the original's selection is not carried over.
        LabelControl copy = (LabelControl) label.copy();
        ControlList children = copy.getChildren();
        assertEquals(3, children.size());
        assertEquals("first", ((TextControl) children.get(0)).getContent());
        assertEquals("yyyy", ((DateControl) children.get(1)).getDateFormat());
        assertEquals("third", ((TextControl) children.get(2)).getContent());
        assertNotSame(a, children.get(0));
        assertSame(copy, ((BaseControl) children.get(0)).getParent());
        assertFalse(((BaseControl) children.get(0)).isSelected());
        assertEquals(10f, ((BaseControl) children.get(2)).getWidth(), 0);
    }
}
