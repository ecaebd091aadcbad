/*
 * Tests the property panels for tables and for table cells, using two default tables of two rows
 * and three columns under one label, with the selection in Multiple mode. build selects the given
 * controls, lets the first of them fill a PropertyList, and shows the list in the activity. view
 * finds an item's view, and button picks one child of that view, one of a pair of opposite
 * actions. Panels.layout gives each group as its title followed by its item class names, and
 * Panels.type returns an error message, or null when the value is accepted.
 */
package com.syrovia.editor.label.table;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syrovia.editor.label.Panels;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.property.common.PropertySize;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ios.IOSStyleView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TablePanelTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final String empty = ResourceUtils.getString(R.string.DzLabelEditor_input_value_cant_empty);
    final String invalid = ResourceUtils.getString(R.string.DzLabelEditor_invalid_value);
    LabelManager manager;
    TableControl a, b;

    @Before
    public void setUp() {
        manager = new LabelManager(true);
        manager.getSelection().setMode(SelectionManager.SelectionMode.Multiple);
        LabelControl label = new LabelControl(manager);
        a = new TableControl(manager);
        b = new TableControl(manager);
        label.addChild(a);
        label.addChild(b);
        a.setLockedRecursive(false);
        b.setLockedRecursive(false);
    }

    /**
     * The first selected control decides which items appear, but the list holds the whole
     * selection, so accepted edits reach every selected control.
     */
    PropertyList build(BaseControl... selected) {
        manager.getSelection().setSelection(Arrays.asList(selected));
        PropertyList list = new PropertyList(manager.getSelection().getSelectedList().toList());
        selected[0].buildPropertyList(list);
        activity.setContentView(list.createView(activity));
        return list;
    }


    View view(PropertyList list, Class<?> type) {
        return list.findItem(type).item.getView(activity);
    }

    View button(PropertyList list, Class<?> type, int index) {
        return ((ViewGroup) view(list, type)).getChildAt(index);
    }

    @Test
    public void tablePanel() {
        PropertyList list = build(a, b);
        // Two row height items and three column width items, one per row and column of the first
        // table.
        assertEquals(Arrays.asList(
                "Table: TableLineWidthProperty RowCountProperty RowHeightMenuItem RowHeightMenuItem ColCountProperty ColWidthProperty ColWidthProperty ColWidthProperty",
                "Position: PropertyPosition Y PropertyOrientation PropertyEdit PropertyCellTable PropertyAlignment PropertySize Height",
                "Others: PropertyLockMovement PropertyPrinting"), Panels.layout(list));

        // Typed column counts
        view(list, ColCountProperty.class).performClick();
        // The input opens with the current count.
        assertEquals("3", Panels.input().getText().toString());
        assertEquals(empty, Panels.type(""));
        // Counts must be whole numbers from 1 to 30; a refused value leaves both tables as they
        // were.
        assertEquals(invalid, Panels.type("0"));
        assertEquals(invalid, Panels.type("31"));
        assertEquals(invalid, Panels.type("x"));
        assertEquals(3, b.getColCount());
        // One accepted value goes to both tables.
        assertNull(Panels.type("4"));
        assertEquals(4, a.getColCount());
        assertEquals(4, b.getColCount());

        // Typed row counts, and the steppers
        IOSStyleView stepper = Panels.find(view(list, RowCountProperty.class), IOSStyleView.class);
        // The stepper's value text opens the same typed input.
        stepper.valueText.performClick();
        assertEquals(invalid, Panels.type("31"));
        assertNull(Panels.type("5"));
        assertEquals(5, b.getRowCount());
        // The list is refreshed after each change before a stepper is used again, so minus starts
        // from 5 and leaves 4 in both tables.
        list.refreshSelection();
        stepper.minus.performClick();
        assertEquals(4, a.getRowCount());
        assertEquals(4, b.getRowCount());
        list.refreshSelection();
        // Plus takes the column count from 4 to 5.
        Panels.find(view(list, ColCountProperty.class), IOSStyleView.class).plus.performClick();
        assertEquals(5, b.getColCount());

        // Sizes from 1 to 1000
        view(list, RowHeightMenuItem.class).performClick();
        // The first row height item sets row 1 of each table; 0.5 is below the range.
        assertEquals(empty, Panels.type(""));
        assertEquals(invalid, Panels.type("0.5"));
        assertNull(Panels.type("7"));
        assertEquals(7f, b.getRowHeight(1), 0);
        view(list, ColWidthProperty.class).performClick();
        // 1000.1 is just above the range.
        assertEquals(invalid, Panels.type("1000.1"));
        assertNull(Panels.type("12"));
        assertEquals(12f, b.getColWidth(1), 0);
        view(list, TableLineWidthProperty.class).performClick();
        // The table line width is refused at 0.
        assertEquals(invalid, Panels.type("0"));
        assertNull(Panels.type("1"));
        assertEquals(1f, b.getLineWidth(), 0);
    }

    @Test
    public void cellPanel() {
        // Children 0 and 1 are row 1, columns 1 and 2.
        BaseControl a11 = (BaseControl) a.getChildAt(0), a12 = (BaseControl) a.getChildAt(1), b11 = (BaseControl) b.getChildAt(0);
        PropertyList list = build(a11);
        List<String> groups = Panels.layout(list);
        assertEquals("Content: CellTableMarker ContentEditor", groups.get(0));
        assertEquals("Table cell: TableSelectionMenuItem MergeCellsProperty InsertRowProperty InsertColumnProperty", groups.get(1));
        // The table places its cells: no moving or sizing them by hand
        assertEquals("Position: PropertyAlignment PropertyPosition Y PropertySize Height", groups.get(4));
        assertEquals("Others: PropertyPrinting", groups.get(groups.size() - 1));
        // The size item is shown but disabled, and cells get no table position item.
        assertFalse(view(list, PropertySize.class).isEnabled());
        assertNull(list.findItem(com.syrovia.editor.label.property.common.PropertyCellTable.class));

        // One cell: no merging, but rows and columns both ways
        assertFalse(button(list, MergeCellsProperty.class, 0).isEnabled());
        // Index 0 of the merge item merges and index 1 unmerges. For the insert items, index 0
        // inserts and index 1 deletes, which needs more than one row.
        assertFalse(button(list, MergeCellsProperty.class, 1).isEnabled());
        assertTrue(button(list, InsertRowProperty.class, 1).isEnabled());
        // A row goes in, taking the count from 2 to 3. Then a column goes in, and a11's column is
        // deleted, taking the count from 4 back to 3.
        button(list, InsertRowProperty.class, 0).performClick();
        assertEquals(3, a.getRowCount());
        button(list, InsertColumnProperty.class, 0).performClick();
        assertEquals(4, a.getColCount());
        button(list, InsertColumnProperty.class, 1).performClick();
        assertEquals(3, a.getColCount());

        // Cells of two tables: merging acts in each table. Deleting the column took a11 away.
        assertNull(a11.getParent());
        // Deleting the column removed a11 from the table, so the first two children are fetched
        // again.
        a11 = (BaseControl) a.getChildAt(0);
        a12 = (BaseControl) a.getChildAt(1);
        // With one row each, the four cells form two pairs in two tables.
        b.setRowCount(1);
        a.setRowCount(1);
        list = build(a11, a12, b11, (BaseControl) b.getChildAt(1));
        assertTrue(button(list, MergeCellsProperty.class, 0).isEnabled());
        // The last row can't be deleted, so the delete button is off.
        assertFalse(button(list, InsertRowProperty.class, 1).isEnabled());
        // One click merges a's pair and b's pair separately.
        button(list, MergeCellsProperty.class, 0).performClick();
        assertEquals(TableControl.MergeType.MergedMaster, a.getMergeType(a11));
        assertEquals(TableControl.MergeType.MergedClient, b.getMergeType((BaseControl) b.getChildAt(1)));
        // Only the two masters stay selected.
        assertEquals(Arrays.asList(a11, b11), manager.getSelection().getSelectedList().toList());
        list = build(a11, b11);
        assertTrue(button(list, MergeCellsProperty.class, 1).isEnabled());
        button(list, MergeCellsProperty.class, 1).performClick();
        assertEquals(TableControl.MergeType.NotMerged, a.getMergeType(a11));

        // Select tables: the tables of the selected cells take their place
        button(list, TableSelectionMenuItem.class, 0).performClick();
        // Each selected cell is replaced by its table.
        assertEquals(Arrays.asList(b, a), manager.getSelection().getSelectedList().toList());
    }
}
