/*
 * Drives EditorActivity under Robolectric, mostly on the example label copied into a temp folder.
 * Taps, drags and long presses are given in millimetres and turned into screen pixels by the
 * global LabelManager, whose selection the activity edits. The tests cover opening good, broken
 * and missing files, selecting, moving and resizing, inline editing, locked controls, how the
 * property panel follows the selection, and panel buttons that change a table and are saved when
 * the activity pauses. Assertions read back both the live controls and a file reloaded through a
 * separate LabelManager.
 */
package com.syrovia.editor.label;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.DateControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.control.TextControl;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.editor.label.property.common.PropertyOrientation;
import com.syrovia.editor.label.property.common.PropertySize;
import com.syrovia.editor.label.property.content.ContentDegree;
import com.syrovia.editor.label.property.content.ContentExcel;
import com.syrovia.editor.label.property.text.PropertyText;
import com.syrovia.editor.label.table.ColCountProperty;
import com.syrovia.editor.label.table.InsertRowProperty;
import com.syrovia.editor.label.table.MergeCellsProperty;
import com.syrovia.editor.label.table.TableSelectionMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The shared global manager both converts positions for the touch helpers and holds the
     * selection the tests assert on.
     */
    final LabelManager manager = LabelManager.global;
    ActivityController<EditorActivity> controller;
    EditorActivity activity;

    File example() throws Exception {
        // The example is copied so edits and saves on pause never touch examples/price-tag.wdfx,
        // which is resolved from the working directory.
        File file = new File(tmp.getRoot(), "price-tag.wdfx");
        Files.copy(Paths.get("examples/price-tag.wdfx"), file.toPath());
        return file;
    }

    EditorActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        if (file != null) intent.setData(Uri.fromFile(file));
        // The controller is kept so a test can call pause() later to trigger the save.
        controller = Robolectric.buildActivity(EditorActivity.class, intent).setup().visible();
        activity = controller.get();
        return activity;
    }

    void touch(int action, float xMm, float yMm) {
        // Coordinates are relative to the label view, and both down time and event time are zero.
        MotionEvent event = MotionEvent.obtain(0, 0, action, manager.mmToScreen(xMm), manager.mmToScreen(yMm), 0);
        activity.getLabelView().dispatchTouchEvent(event);
        // The main looper is idled after every event so posted work runs before the next event or
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(float xMm, float yMm) {
        touch(MotionEvent.ACTION_DOWN, xMm, yMm);
        touch(MotionEvent.ACTION_UP, xMm, yMm);
    }

    void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    void longPress(float xMm, float yMm) {
        touch(MotionEvent.ACTION_DOWN, xMm, yMm);
        // Advancing the clock by the long-press timeout lets the view's pending long-press
        // callback fire before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        touch(MotionEvent.ACTION_UP, xMm, yMm);
    }

    /** The row of the panel that shows the item of type. */
    View row(Class<?> type) {
        return activity.getPropertyList().findItem(type).item.getView(activity);
    }

    View button(Class<?> type, int index) {
        // A row is a ViewGroup whose children are the item's buttons, picked here by position.
        return ((ViewGroup) row(type)).getChildAt(index);
    }

    Bitmap screen() {
        LabelView view = activity.getLabelView();
        // The bitmap matches the view's size, so the view must already be laid out, which
        // visible() in open ensures.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void opensALabelFileOrAnEmptyLabel() throws Exception {
        LabelControl label = open(example()).getLabel();
        assertSame(label, manager.getDocument().getActiveControl());
        assertEquals(3, label.getChildCount());
        assertTrue(label.getChildAt(2) instanceof TableControl);
        Bitmap shown = screen();
        // Only the red channel at 2.15 mm, 17 mm is checked. A value below 160 shows that the
        // loaded content is painted at that point.
        assertTrue(Color.red(shown.getPixel((int) manager.mmToScreen(2.15f), (int) manager.mmToScreen(17))) < 160);

        File broken = tmp.newFile("broken.wdfx");
        Files.write(broken.toPath(), "not a label".getBytes(StandardCharsets.UTF_8));
        // A file that cannot be parsed gives an empty label of the default 50 by 30 mm, the same
        // as opening without a file.
        assertEquals(0, open(broken).getLabel().getChildCount());
        assertEquals(50f, activity.getLabel().getWidth(), 0);
        assertEquals(30f, open(null).getLabel().getHeight(), 0);

        // A label file that is gone: its leftovers go
        File leftover = tmp.newFile("gone.png_dtmp"), other = tmp.newFile("other.png");
        assertEquals(0, open(new File(tmp.getRoot(), "gone.wdfx")).getLabel().getChildCount());
        // Only the file with the _dtmp suffix is deleted; the other file in the same folder is
        // kept.
        assertFalse(leftover.exists());
        assertTrue(other.exists());
    }

    @Test
    public void tapsSelectAndDragsMoveAndResize() throws Exception {
        LabelControl label = open(example()).getLabel();
        TextControl text = (TextControl) label.getChildAt(0);
        // The first tap on the text selects it, and the property panel is added beside the label
        // view in the same parent.
        tap(10, 3);
        assertSame(text, manager.getSelection().getFirst());
        assertTrue(((ViewGroup) activity.getLabelView().getParent()).getChildCount() > 1);
        assertNotNull(activity.getPropertyList());
        assertTrue(activity.getPropertyList().getGroups().size() > 3);

        // A tap on empty label area clears the selection, and the panel goes with it.
        tap(45, 28);
        assertTrue(manager.getSelection().isEmpty());
        assertNull(activity.getPropertyList());

        // The drag moves the text by 5 mm and 2 mm: x from 2, as stored in the file, to 7, and y
        // from 1.5 to 3.5.
        drag(10, 3, 15, 5);
        assertEquals(7f, text.getX(), 0.01);
        assertEquals(3.5f, text.getY(), 0.01);

        // The width handle in the middle of the selected text's right edge
        tap(10, 4);
        // The right edge sits at 53 mm, since x 7 plus width 46 is 53. Dragging it 8 mm left gives
        // width 38 and leaves x at 7.
        float middle = text.getAbsoluteBounds().centerY();
        drag(53, middle, 45, middle);
        assertEquals(38f, text.getWidth(), 0.01);
        assertEquals(7f, text.getX(), 0.01);
    }

    @Test
    public void tappingTheSelectedTextEditsIt() throws Exception {
        LabelControl label = open(example()).getLabel();
        TextControl text = (TextControl) label.getChildAt(0);
        tap(10, 3);
        // A second tap on the already selected text opens the input with its current content.
        tap(10, 3);
        assertEquals("Fresh apples", Panels.input().getText().toString());
        Panels.type("Hi");
        assertEquals("Hi", text.getContent());
        // After the edit the text box shrinks to 10 mm, the minimum width for fitted text.
        assertEquals(10f, text.getWidth(), 0.01);

        DateControl date = (DateControl) label.getChildAt(1);
        float y = date.getAbsoluteBounds().centerY();
        tap(4, y);
        tap(4, y);
        Panels.type("typed");
        // Typed text does not stick to a date; when editing ends the content returns to today's
        // date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), date.getContent());
    }

    @Test
    public void aLockedDragLeavesTheLabelWhereItIs() throws Exception {
        File file = example();
        // String.replace changes every occurrence, so each control stored with x 2, both the text
        // and the table, gets lockMovement.
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("<x>2</x>", "<x>2</x><lockMovement>1</lockMovement>");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        open(file);
        // The locked text, and a cell of the locked table
        drag(10, 3, 16, 6);
        drag(10, 17, 16, 20);
        // Pausing saves the file, so the in-memory label and a reload through a separate manager
        // are checked alike.
        controller.pause();
        for (LabelControl label : new LabelControl[] { activity.getLabel(), LabelControl.load(file.getPath(), new LabelManager(true)) }) {
            assertEquals(0f, label.getX(), 0);
            assertEquals(0f, label.getY(), 0);
            assertEquals(2f, ((BaseControl) label.getChildAt(0)).getX(), 0);
            // The table stays at y 14 and the label at the origin, so a drag on a locked child
            // moves neither it nor the label.
            assertEquals(14f, ((BaseControl) label.getChildAt(2)).getY(), 0);
        }
    }

    @Test
    public void thePanelShowsWhatFitsTheSelectionAfterAChange() throws Exception {
        open(example());
        tap(10, 3);
        row(PropertyText.class).performClick();
        // The panel is rebuilt for the new content type: choice 1 brings a ContentDegree item, and
        // choice 2 swaps it for ContentExcel.
        Panels.choose(1);
        assertNotNull(activity.getPropertyList().findItem(ContentDegree.class));
        row(PropertyText.class).performClick();
        Panels.choose(2);
        assertNull(activity.getPropertyList().findItem(ContentDegree.class));
        assertNotNull(activity.getPropertyList().findItem(ContentExcel.class));

        // Turned with automatic height, the width follows the text and is not to be typed
        row(PropertyOrientation.class).performClick();
        Panels.choose(1);
        PropertyItem width = activity.getPropertyList().findItem(PropertySize.class);
        assertFalse(row(PropertySize.class).isEnabled());
        // The dialog record is cleared so a null latest dialog proves the disabled row opened
        // nothing.
        ShadowDialog.reset();
        row(PropertySize.class).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        List<PropertyItem> items = width.group.getItems();
        // The item that follows width in the same group stays enabled.
        assertTrue(items.get(items.indexOf(width) + 1).item.getView(activity).isEnabled());
    }

    @Test
    public void panelChangesShowAndAreSavedOnPause() throws Exception {
        File file = example();
        LabelControl label = open(file).getLabel();
        TableControl table = (TableControl) label.getChildAt(2);
        tap(10, 17);
        // A cell's button changes its table: redrawn, and saved on pause
        shadowOf(activity.getLabelView()).clearWasInvalidated();
        button(InsertRowProperty.class, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One inserted row takes the table to 3 rows.
        assertEquals(3, table.getRowCount());
        assertTrue(shadowOf(activity.getLabelView()).wasInvalidated());

        // The first button of this item selects the whole table containing the tapped cell.
        button(TableSelectionMenuItem.class, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(table, manager.getSelection().getFirst());

        Bitmap before = screen();
        row(ColCountProperty.class).performClick();
        Panels.type("3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, table.getColCount());
        // A changed bitmap proves the new column count was redrawn.
        assertFalse(before.sameAs(screen()));

        controller.pause();
        // The file is reloaded through its own LabelManager so the global one is left untouched.
        TableControl saved = (TableControl) LabelControl.load(file.getPath(), new LabelManager(true)).getChildAt(2);
        assertEquals(3, saved.getRowCount());
        assertEquals(3, saved.getColCount());
    }

    @Test
    public void longPressesSelectCellsToMerge() throws Exception {
        TableControl table = (TableControl) open(example()).getLabel().getChildAt(2);
        BaseControl first = (BaseControl) table.getChildAt(0);
        longPress(10, 17);
        longPress(30, 17);
        // Each long press adds its cell to the selection, so both cells are selected and the merge
        // button is enabled.
        assertEquals(2, manager.getSelection().size());
        assertTrue(button(MergeCellsProperty.class, 0).isEnabled());
        button(MergeCellsProperty.class, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the merge, the first cell is the master of the merged area.
        assertEquals(TableControl.MergeType.MergedMaster, table.getMergeType(first));

        tap(45, 28);
        assertTrue(manager.getSelection().isEmpty());
        // Clearing the selection also returns the mode to Single.
        assertEquals(SelectionManager.SelectionMode.Single, manager.getSelection().getMode());
    }
}
