/*
 * Exercises TableControl, a grid whose children are cells stored row by row, with row heights and
 * column widths in millimetres, 0.5 mm grid lines, and merges kept as cell ranges. setUp gives
 * each test a fresh label holding one default table of two rows and three columns of 8 by 5 mm
 * cells, unlocked, with the selection in Multiple mode. Count changes hide or reuse cells rather
 * than always dropping them. flushPendingChanges must run before cell positions, sizes or
 * visibility are read. Saving writes the table as XML to the document's file, and loading
 * normalises counts, lists, merges and cells.
 */
package com.syrovia.editor.label.table;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syrovia.common.DzBitmap;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.BaseControl.HitTestPosition;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.RectangleControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.control.TableControl.MergeType;
import com.syrovia.editor.label.control.TextControl;
import com.syrovia.editor.label.manager.LabelDocument;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableControlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    LabelManager manager;
    LabelControl label;
    TableControl table;

    @Before
    public void setUp() {
        manager = new LabelManager(true);
        manager.getSelection().setMode(SelectionManager.SelectionMode.Multiple);
        label = new LabelControl(manager);
        table = new TableControl(manager);
        label.addChild(table);
        // The table and its cells are unlocked before any test edits or drags them.
        table.setLockedRecursive(false);
    }

    /** The cell at row and column, from 1. */
    TextControl cell(int row, int column) {
        // The stride is the length of the column width list, which can be longer than the counted
        // columns while hidden cells are kept. With three columns, cell(2, 1) is child 3.
        return (TextControl) table.getChildAt((row - 1) * table.getColWidths().size() + column - 1);
    }

    void select(BaseControl... cells) {
        manager.getSelection().setSelection(Arrays.asList(cells));
    }

    @Test
    public void rowsAndColumns() {
        // Two rows of 5 mm and three columns of 8 mm, plus one more 0.5 mm line than there are
        // rows or columns: 3 × 8 + 4 × 0.5 = 26, and 2 × 5 + 3 × 0.5 = 11.5.
        assertEquals(6, table.getChildCount());
        assertEquals(26f, table.getWidth(), 0.001);
        assertEquals(11.5f, table.getHeight(), 0.001);

        cell(2, 1).setContent("kept");
        // Counts above 30 are refused.
        assertFalse(table.setRowCount(31));
        assertTrue(table.setRowCount(4));
        assertEquals(12, table.getChildCount());
        assertEquals(0.5f * 5 + 20, table.getHeight(), 0.001);
        // Shrinking keeps all four heights and the cells; the cells of dropped rows are only
        // marked Gone at the next flush.
        assertTrue(table.setRowCount(1));
        assertEquals(4, table.getRowHeights().size());
        table.flushPendingChanges();
        assertEquals(BaseControl.Visibility.Gone, cell(2, 1).getVisibility());
        // Growing again brings the hidden cell back with its content.
        assertTrue(table.setRowCount(2));
        table.flushPendingChanges();
        assertEquals("kept", cell(2, 1).getContent());
        assertEquals(BaseControl.Visibility.Visible, cell(2, 1).getVisibility());
        table.setRowCount(4);
        table.setRowHeight(2, 7);

        // Inserting at the selected cell copies its row's height and moves the rows below
        select(cell(2, 3));
        // -1 means the row of the selected cell. The new row goes in at row 2 and copies its
        // height of 7, and the old row 2, holding kept, moves to row 3.
        assertTrue(table.insertRow(-1));
        assertEquals(5, table.getRowCount());
        assertEquals(7f, table.getRowHeight(2), 0);
        assertEquals(7f, table.getRowHeight(3), 0);
        assertEquals("kept", cell(3, 1).getContent());
        // Deleting the new row brings the old one back to row 2, and the selection stays with the
        // same cell object.
        assertTrue(table.deleteRow(2));
        assertEquals("kept", cell(2, 1).getContent());
        assertTrue(cell(2, 3).isSelected());

        assertTrue(table.setColCount(4));
        assertEquals(4, table.getColWidths().size());
        assertEquals("kept", cell(2, 1).getContent());
        // Inserting at column 1 pushes kept to column 2. Five 8 mm columns and six lines give 43
        // mm.
        assertTrue(table.insertColumn(1));
        assertEquals("kept", cell(2, 2).getContent());
        assertEquals(5, table.getColCount());
        assertEquals(0.5f * 6 + 8 * 5, table.getWidth(), 0.001);
        assertTrue(table.deleteColumn(1));
        assertEquals("kept", cell(2, 1).getContent());
        // A position past the end is refused.
        assertFalse(table.insertColumn(7));
        while (table.getColCount() > 1) table.deleteColumn(1);
        // The last column can't be deleted.
        assertFalse(table.deleteColumn(1));

        // Merges move and grow with inserted rows, and shrink or go with deleted ones
        table.setColCount(2);
        // Merge ranges are Rects of first row, first column, last row, last column, and points are
        // column, row. This merge covers rows 2 to 3 of column 1, and it grows to row 4 when a row
        // goes in at row 3.
        table.mergeCells(Arrays.asList(cell(2, 1), cell(3, 1)));
        table.insertRow(3);
        assertEquals(new Rect(2, 1, 4, 1), table.getMergedRect(new Point(1, 2)));
        table.insertRow(1);
        assertEquals(new Rect(3, 1, 5, 1), table.getMergedRect(new Point(1, 3)));
        // Each deletion of row 4 cuts the range, rows 3 to 5, by one row. Once only row 3 is left,
        // the merge is gone.
        table.deleteRow(4);
        table.deleteRow(4);
        assertEquals(MergeType.NotMerged, table.getMergeType(cell(3, 1)));
    }

    @Test
    public void mergingCells() {
        // A single cell, even one listed twice, makes no merge.
        assertNull(table.mergeCells(Arrays.asList((BaseControl) cell(1, 1))));
        assertNull(table.mergeCells(Arrays.asList((BaseControl) cell(1, 1), cell(1, 1))));
        // The two cells are opposite corners, so the merge covers rows 1 to 2 and columns 2 to 3,
        // and the top left cell becomes master. Any cell inside reports the whole range.
        BaseControl master = table.mergeCells(Arrays.asList(cell(1, 2), cell(2, 3)));
        assertSame(cell(1, 2), master);
        assertEquals(MergeType.MergedMaster, table.getMergeType(cell(1, 2)));
        assertEquals(MergeType.MergedClient, table.getMergeType(cell(2, 3)));
        assertEquals(MergeType.NotMerged, table.getMergeType(cell(2, 1)));
        assertEquals(new Rect(1, 2, 2, 3), table.getCellRect(cell(2, 2)));
        // Merging the same range again changes nothing and returns null.
        assertNull(table.mergeCells(Arrays.asList(cell(1, 2), cell(2, 3))));

        // Laid out as one; covered cells are not shown
        table.flushPendingChanges();
        // Two 8 mm columns plus the 0.5 mm line between them; the height adds two 5 mm rows the
        // same way.
        assertEquals(8 + 0.5f + 8, cell(1, 2).getWidth(), 0.001);
        assertEquals(5 + 0.5f + 5, cell(1, 2).getHeight(), 0.001);
        // Covered cells are Invisible, while cells outside the counted rows are Gone.
        assertEquals(BaseControl.Visibility.Invisible, cell(2, 3).getVisibility());

        // Touching an existing merge takes it in whole
        assertSame(cell(1, 1), table.mergeCells(Arrays.asList(cell(1, 1), cell(2, 2))));
        // The new pair overlaps the block in column 2, so the result spans columns 1 to 3 and
        // cell(1, 1) becomes master.
        assertEquals(new Rect(1, 1, 2, 3), table.getCellRect(cell(2, 3)));
        // Any cell of the block undoes it; a second call finds no merge and returns false.
        assertTrue(table.unmergeCell(cell(2, 2)));
        assertFalse(table.unmergeCell(cell(2, 2)));
        assertEquals(new Rect(2, 2, 2, 2), table.getCellRect(cell(2, 2)));
    }

    @Test
    public void sizes() {
        // Returns true only when a height changes: repeating 7 and naming the absent row 3 both
        // return false.
        assertTrue(table.setRowHeight(1, 7));
        assertFalse(table.setRowHeight(1, 7));
        assertFalse(table.setRowHeight(3, 7));
        // Rows of 7 and 5 mm plus three lines: 12 + 1.5 = 13.5.
        assertEquals(0.5f * 3 + 12, table.getHeight(), 0.001);
        assertTrue(table.setColWidth(2, 10));
        assertEquals(0.5f * 4 + 26, table.getWidth(), 0.001);

        table.setColWidth(2, 8);
        // 38 minus four 0.5 mm lines leaves 36, spread over the three 8 mm columns to give 12
        // each.
        assertTrue(table.setWidth(38));
        assertEquals(12f, table.getColWidth(1), 0.001);
        assertEquals(12f, table.getColWidth(3), 0.001);
        // 1.2 mm is less than the three lines alone, so the rows drop to 0, not below.
        assertTrue(table.setHeight(1.2f));
        assertEquals(0f, table.getRowHeight(1), 0.001);

        // A turned table spreads its width over the rows
        table.setHeight(11.5f);
        table.setRowHeight(1, 5);
        table.setRowHeight(2, 5);
        table.setDirection(DzBitmap.Direction.Right90);
        // Once turned, width runs along the rows: 21.5 minus three lines leaves 20 over two 5 mm
        // rows, 10 each, and the columns keep 12.
        assertTrue(table.setWidth(21.5f));
        assertEquals(10f, table.getRowHeight(1), 0.001);
        assertEquals(12f, table.getColWidth(1), 0.001);
    }

    @Test
    public void layoutDrawingHitTestingAndDragging() {
        table.setX(2);
        table.setY(2);
        // Row 1 becomes one cell over columns 1 and 2.
        table.mergeCells(Arrays.asList(cell(1, 1), cell(1, 2)));
        cell(2, 3).setContent("X");
        table.flushPendingChanges();
        // Cell positions are relative to the table. Row 2 starts after the 0.5 mm line, the 5 mm
        // row 1 and its 0.5 mm line, at 6 mm. Column 3 starts at 0.5 + 8 + 0.5 + 8 + 0.5 = 17.5.
        assertEquals(0.5f, cell(2, 1).getX(), 0.001);
        assertEquals(6f, cell(2, 1).getY(), 0.001);
        assertEquals(17.5f, cell(1, 3).getX(), 0.001);

        select(cell(2, 2));
        Bitmap screen = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // false draws the screen view, with selection marks; true draws for print.
        label.draw(new Canvas(screen), false);
        Bitmap print = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(print), true);

        // Pixels per millimetre; the samples below add the table's 2 mm offset.
        float d = manager.mmToPixels(1);
        // Outer border and the line between rows 1 and 2
        assertEquals(Color.BLACK, print.getPixel((int) (2.2f * d), (int) (8 * d)));
        // 2.2 mm is inside the left border, which runs from 2 to 2.5, and 7.7 lies in the row line
        // from 7.5 to 8.
        assertEquals(Color.BLACK, print.getPixel((int) (5 * d), (int) (7.7f * d)));
        // Between columns 1 and 2 the line stops in the merged row
        assertEquals(Color.BLACK, print.getPixel((int) (10.7f * d), (int) (10 * d)));
        // The column line runs from 10.5 to 11 mm. It is black 10 mm down, in row 2, and absent at
        // 5 mm, in the merged row 1.
        assertEquals(0, print.getPixel((int) (10.7f * d), (int) (5 * d)));
        // The selected cell is filled on screen only
        RectF selected = manager.mmRectToPixels(cell(2, 2).getAbsoluteBounds());
        int fill = screen.getPixel((int) selected.centerX(), (int) selected.centerY());
        // The highlight keeps full blue with less red, a blue tint over the cell.
        assertTrue(Color.red(fill) < 255 && Color.blue(fill) == 255);
        assertEquals(0, print.getPixel((int) selected.centerX(), (int) selected.centerY()));
        // Empty cells show no hint; the text cell prints
        RectF empty = manager.mmRectToPixels(cell(2, 1).getAbsoluteBounds());
        // Samples stay 2 px inside the cell so grid lines are not counted. The screen draws white
        // where print leaves the bitmap clear.
        for (int x = (int) empty.left + 2; x < empty.right - 2; x++) {
            assertEquals(Color.WHITE, screen.getPixel(x, (int) empty.centerY()));
        }
        RectF text = manager.mmRectToPixels(cell(2, 3).getAbsoluteBounds());
        int ink = 0;
        for (int x = (int) text.left + 2; x < text.right - 2; x++) {
            for (int y = (int) text.top + 2; y < text.bottom - 2; y++) {
                if (print.getPixel(x, y) == Color.BLACK) ink++;
            }
        }
        // Some black ink inside the text cell shows that its content was printed.
        assertTrue(ink > 0);

        RectF cellBounds = cell(2, 2).getAbsoluteBounds();
        // Hit testing works in millimetres: the cell's centre returns the cell, while a point 0.2
        // mm from its left edge returns the table.
        assertSame(cell(2, 2), label.hitTest(new PointF(cellBounds.centerX(), cellBounds.centerY())).control);
        assertSame(table, label.hitTest(new PointF(cellBounds.left + 0.2f, cellBounds.centerY())).control);
        // Dragging a cell moves the whole table, from 2, 2 by 3, 1 to 5, 3.
        assertSame(table, cell(2, 2).dragBy(HitTestPosition.Inside, 3, 1, null));
        assertEquals(5f, table.getX(), 0);
        assertEquals(3f, table.getY(), 0);
    }

    @Test
    public void savingAndLoading() throws Exception {
        File file = new File(tmp.getRoot(), "table.wdfx");
        manager.setDocument(new LabelDocument(manager, file.getPath()));
        // After the shrink, the merge in row 4 falls outside the three counted rows, so only the
        // other two merges are written, each as first row, first column, last row, last column.
        // The heights list is written for three rows only.
        table.setRowCount(4);
        table.mergeCells(Arrays.asList(cell(1, 1), cell(1, 2)));
        table.mergeCells(Arrays.asList(cell(2, 3), cell(3, 3)));
        table.mergeCells(Arrays.asList(cell(4, 1), cell(4, 2)));
        table.setRowCount(3);
        cell(3, 3).setContent("c33");
        assertTrue(label.save());
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<rowHeight>5,5,5</rowHeight>"));
        assertTrue(xml, xml.contains("<group>2,3,3,3;1,1,1,2</group>"));

        TableControl loaded = (TableControl) LabelControl.load(file.getPath(), new LabelManager(true)).getChildAt(0);
        assertEquals(3, loaded.getRowCount());
        assertEquals(3, loaded.getRowHeights().size());
        // Nine cells for three rows of three; child 8 is cell(3, 3).
        assertEquals(9, loaded.getChildCount());
        assertEquals("c33", ((TextControl) loaded.getChildAt(8)).getContent());
        // Point(3, 2) is column 3, row 2, the top of the second merge.
        assertEquals(MergeType.MergedMaster, loaded.getMergeType(new Point(3, 2)));

        // Loading puts counts, lists, merges and cells in order
        Files.write(file.toPath(), ("<Label><Controls><Table><rows>40</rows><cols>2</cols><rowHeight>4</rowHeight>"
                + "<group>1,1,1,2;1,2,2,2;3,1,3,5</group><Cells><Text/><Rectangle/><Text/></Cells></Table></Controls></Label>")
                .getBytes(StandardCharsets.UTF_8));
        LabelManager other = new LabelManager(true);
        // The hand-written file asks for 40 rows and gives one height, two columns, three merges
        // and three cells.
        TableControl normal = (TableControl) LabelControl.load(file.getPath(), other).getChildAt(0);
        // The row count is cut to 30 and the single height is extended to 30 entries, the last
        // also 4 mm. The missing column width gets the 8 mm default.
        assertEquals(30, normal.getRowCount());
        assertEquals(30, normal.getRowHeights().size());
        assertEquals(4f, normal.getRowHeight(30), 0);
        assertEquals(8f, normal.getColWidth(2), 0);
        // The three listed cells are padded to 30 × 2 = 60.
        assertEquals(60, normal.getChildCount());
        // The first merge is kept. The second overlaps it at row 1, column 2 and is dropped, and
        // the third reaches column 5 of a two-column table and is dropped too.
        assertEquals(MergeType.MergedMaster, normal.getMergeType(new Point(1, 1)));
        assertEquals(MergeType.NotMerged, normal.getMergeType(new Point(2, 2)));
        assertEquals(MergeType.NotMerged, normal.getMergeType(new Point(1, 3)));

        // A removed text cell is reset in place; another control gives way to a new cell
        TextControl first = (TextControl) normal.getChildAt(0);
        // Removing a text cell returns true but keeps it in place, cleared to no content and
        // centre alignment.
        first.setContent("gone");
        assertTrue(normal.removeChild(first));
        assertSame(first, normal.getChildAt(0));
        assertNull(first.getContent());
        assertEquals(BaseControl.HorizontalAlignment.Center, first.getHorAlignment());
        // The Rectangle from the file sits at index 1.
        RectangleControl rect = (RectangleControl) normal.getChildAt(1);
        other.getSelection().select(rect);
        // Removing it detaches it and puts a new text cell in its place. The selection moves to
        // that cell, and the count stays 60.
        assertTrue(normal.removeChild(rect));
        assertTrue(normal.getChildAt(1) instanceof TextControl);
        assertNull(rect.getParent());
        assertSame(normal.getChildAt(1), other.getSelection().getFirst());
        assertEquals(60, normal.getChildCount());
    }

    /**
     * Saves to the document's path and loads it with a fresh manager; a test must set a document
     * first.
     */
    TableControl saveAndLoad() {
        assertTrue(label.save());
        return (TableControl) LabelControl.load(manager.getDocument().getLabelName(), new LabelManager(true)).getChildAt(0);
    }

    @Test
    public void onlyTheCountedCellsAreSavedInTheirPlaces() {
        manager.setDocument(new LabelDocument(manager, new File(tmp.getRoot(), "cells.wdfx").getPath()));
        table.setRowCount(3);
        table.setColCount(4);
        for (int r = 1; r <= 3; r++) {
            for (int c = 1; c <= 4; c++) cell(r, c).setContent("R" + r + "C" + c);
        }
        // Fewer columns, and one deleted: the fourth is kept hidden and not written
        table.setColCount(3);
        // The count change keeps column 4 hidden, and deleting column 1 leaves original columns 2
        // and 3 as the counted ones.
        table.deleteColumn(1);
        TableControl loaded = saveAndLoad();
        assertEquals(6, loaded.getChildCount());
        // Two cells per row, in order: i = 2 gives row 2, column 2, and i = 3 gives row 2, column
        // 3.
        for (int i = 0; i < 6; i++) {
            assertEquals("R" + (i / 2 + 1) + "C" + (i % 2 + 2), ((TextControl) loaded.getChildAt(i)).getContent());
        }
    }

    @Test
    public void cellsStayWhereTheGridPutsThem() {
        manager.setDocument(new LabelDocument(manager, new File(tmp.getRoot(), "cells.wdfx").getPath()));
        // Flushing first gives the cell its grid position and width to compare with.
        table.flushPendingChanges();
        TextControl moved = cell(2, 2);
        float x = moved.getX(), width = moved.getWidth();
        moved.setX(30);
        moved.setWidth(25);
        // Child 4 is cell(2, 2) in a three-column table.
        BaseControl loaded = (BaseControl) saveAndLoad().getChildAt(4);
        // After saving, the cell in memory and its loaded copy both report the grid's x and width,
        // not the values set by hand.
        assertEquals(x, moved.getX(), 0);
        assertEquals(width, moved.getWidth(), 0);
        assertEquals(x, loaded.getX(), 0);
        assertEquals(width, loaded.getWidth(), 0);
    }
}
