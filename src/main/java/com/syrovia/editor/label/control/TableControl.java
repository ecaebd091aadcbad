/*
 * Implements a grid of text cells on a label. Row heights, column widths and merged-cell
 * rectangles live in three properties, and the cells are the container's children, stored row by
 * row with a stride equal to the stored column list's length. The row and column counts may be
 * lower than the stored lists; the extra rows and columns keep their cells but are hidden and left
 * out of saved output. Most edits replace a list with a changed clone through setValue, and a
 * flush rebuilds a CellLayout that positions every cell, sets its visibility and computes the
 * inner grid lines drawContent paints. Writing takes a TableState snapshot in writeStart, reads
 * from it while writing and drops it in writeEnd.
 */
package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syrovia.common.DzArrayList;
import com.syrovia.editor.Property;
import com.syrovia.editor.XmlWriterUtil;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.parser.FloatList;
import com.syrovia.editor.label.parser.RectList;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.property.common.PropertyAlignment;
import com.syrovia.editor.label.property.common.PropertyCellTable;
import com.syrovia.editor.label.property.common.PropertyOrientation;
import com.syrovia.editor.label.property.common.PropertyPosition;
import com.syrovia.editor.label.property.common.PropertySize;
import com.syrovia.editor.label.property.content.CellTableMarker;
import com.syrovia.editor.label.table.ColCountProperty;
import com.syrovia.editor.label.table.ColWidthProperty;
import com.syrovia.editor.label.table.InsertColumnProperty;
import com.syrovia.editor.label.table.InsertRowProperty;
import com.syrovia.editor.label.table.MergeCellsProperty;
import com.syrovia.editor.label.table.RowCountProperty;
import com.syrovia.editor.label.table.RowHeightMenuItem;
import com.syrovia.editor.label.table.TableLineWidthProperty;
import com.syrovia.editor.label.table.TableSelectionMenuItem;
import com.syrovia.editor.label.utils.EditorLength;
import com.syrovia.editor.type.ControlType;
import com.syrovia.view.ResourceUtils;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 单元格控件
 */
public class TableControl extends ContainerControl {

	public TableControl(LabelManager editorContext) {
		super(editorContext, "Cells");
	}

	/**
	 * Children handed in from outside go to the parent container instead, and a null child or a
	 * missing parent gives false; the table's own code adds cells with super.addChild.
	 */
	@Override
	public boolean addChild(Object child) {
		return (child == null || getParent() == null) ? false : getParent().addChild(child);
	}

	/**
	 * Width maps to columns when the table is horizontal and to rows otherwise; once the base
	 * class accepts the size, the matching widths or heights are rescaled to fill it.
	 */
	@Override
	public boolean setWidth(float width) {
		if (!super.setWidth(width)) {
			return false;
		}
		if (isHorizontal()) {
			resizeColumns(width);
		} else {
			resizeRows(width);
		}
		return true;
	}

	/**
	 * Mirror of setWidth: height drives rows when horizontal and columns otherwise.
	 */
	@Override
	public boolean setHeight(float height) {
		if (!super.setHeight(height)) {
			return false;
		}
		if (isHorizontal()) {
			resizeRows(height);
		} else {
			resizeColumns(height);
		}
		return true;
	}

	public float getLineWidth() {
		return getFloat(LINE_WIDTH_PROPERTY);
	}

	public boolean setLineWidth(float lineWidth) {
		return setLineWidth((double)lineWidth);
	}

	/**
	 * The lines add to the table's size, one per inner gap plus the two borders on each axis, so
	 * both totals are recomputed after the value changes.
	 */
	public boolean setLineWidth(double lineWidth) {
		if (!setValue(LINE_WIDTH_PROPERTY, lineWidth)) {
			return false;
		}
		updateWidth();
		updateHeight();
		return true;
	}

	public int getRowCount() {
		return getInt(ROW_COUNT_PROPERTY);
	}

	/**
	 * Counts outside 1..30 are refused. Lowering the count only changes the counted value: stored
	 * heights and their cells stay and are hidden by CellLayout, so raising it again brings them
	 * back. New cells are made only when the count passes the stored list's length.
	 */
	public boolean setRowCount(int rowCount) {
		if (rowCount < 1 || rowCount > 30) {
			return false;
		}
		if (!setValue(ROW_COUNT_PROPERTY, rowCount)) {
			return false;
		}

		FloatList rowHeights = getRowHeights();
		int oldRowCount = rowHeights.size();

		if (rowCount > oldRowCount) {
			// The new entries go into a clone, which setValue then installs as the property value.
			rowHeights = (FloatList)rowHeights.clone();

			// Added rows copy the last stored height; growing from 2 stored rows of height 5 to 4
			// rows adds two rows of height 5.
			float height = rowHeights.get(oldRowCount - 1).value;
			for (int i = oldRowCount; i < rowCount; i++) {
				rowHeights.add(new EditorLength(height));
			}
			setValue(ROW_HEIGHTS_PROPERTY, rowHeights);

			// Each new row needs one cell per stored column, appended after all existing cells
			// since storage is row-major. With 3 stored columns, growing from 2 to 4 rows appends
			// 6 cells.
			for (int i = getColWidths().size() * (rowCount - oldRowCount); i > 0; i--) {
				super.addChild(createCell());
			}
		}

		updateHeight();
		return true;
	}

	/**
	 * Raising the count can bring back a hidden stored row with its old content instead of
	 * creating a blank one.
	 */
	public boolean appendRow() {
		int rowCount = getRowCount();
		if (rowCount >= 30) {
			return false;
		}

		return setRowCount(rowCount + 1);
	}

	/**
	 * Only hides the last row; its height and cells stay stored.
	 */
	public boolean removeLastRow() {
		int rowCount = getRowCount();
		if (rowCount <= 1) {
			return false;
		}

		return setRowCount(rowCount - 1);
	}

	/**
	 * A row of 0 or less means the row of the selection's top-left cell. The new row takes
	 * position row, pushes that row and those below it down and copies its height; row equal to
	 * count + 1 appends instead.
	 */
	public boolean insertRow(int row) {
		if (getRowCount() >= 30) {
			return false;
		}
		if (row <= 0) {
			Point selectedCell = getSelectedCell();
			if (selectedCell == null) {
				return false;
			}
			row = selectedCell.y;
		}

		if (row == getRowCount() + 1) {
			return appendRow();
		}

		if (row <= 0 || row > getRowCount()) {
			return false;
		}

		FloatList rowHeights = getRowHeights();
		int colCount = getColWidths().size();
		rowHeights = (FloatList)rowHeights.clone();

		float height = rowHeights.get(row - 1).value;
		// The copy goes into the stored list, so the list is one longer before the count is
		// raised.
		rowHeights.add(row - 1, new EditorLength(height));
		setValue(ROW_HEIGHTS_PROPERTY, rowHeights);

		// All cells go in at the same index, each pushing the previous one right, so together they
		// form the new row. With 3 stored columns and row 2, three cells are inserted at index 3.
		int offset = (row - 1) * colCount;
		for (int i = 0; i < colCount; i++) {
			insertChild(offset, createCell());
		}

		// Merges keep rows in left/right. One starting at or below the new row moves down one; one
		// ending above it stays; one that starts above and ends at or below it grows by one row,
		// so the new row joins the merge.
		RectList mergedRects = (RectList)getValue(CELL_GROUPS_PROPERTY);
		if (mergedRects != null && !mergedRects.isEmpty()) {
			RectList newMergedRects = new RectList(mergedRects.size());

			boolean changed = false;
			for (Rect mergeCell : mergedRects) {
				if (mergeCell.left >= row) {
					changed = true;
					newMergedRects.add(new Rect(mergeCell.left + 1, mergeCell.top, mergeCell.right + 1, mergeCell.bottom));

				} else if (mergeCell.right < row) {
					newMergedRects.add(mergeCell);

				} else {
					changed = true;
					newMergedRects.add(new Rect(mergeCell.left, mergeCell.top, mergeCell.right + 1, mergeCell.bottom));
				}
			}

			if (changed) {
				setValue(CELL_GROUPS_PROPERTY, newMergedRects);
			}
		}

		// The stored list already holds the extra row, so raising the count by one shows the
		// inserted row and keeps the same rows hidden; setRowCount creates no cells here because
		// the count never passes the stored length.
		appendRow();
		return true;
	}

	/**
	 * The selection is read before the grid changes so the same position can be selected again
	 * afterwards.
	 */
	public boolean deleteRow(int row) {
		if (getRowCount() <= 1) {
			return false;
		}

		Point selectedCell = getSelectedCell();
		if (row <= 0) {
			if (selectedCell == null) {
				return false;
			}
			row = selectedCell.y;
		}

		if (row <= 0 || row > getRowCount()) {
			return false;
		}

		FloatList rowHeights = getRowHeights();
		int colCount = getColWidths().size();
		rowHeights = (FloatList)rowHeights.clone();

		// The stored height and the row's cells are removed together to keep the row-major layout
		// aligned; removing at one offset colCount times takes the whole row, as each removal
		// shifts the rest left.
		rowHeights.remove(row - 1);
		setValue(ROW_HEIGHTS_PROPERTY, rowHeights);

		int offset = (row - 1) * colCount;
		for (int i = 0; i < colCount; i++) {
			super.removeChildAt(offset);
		}

		boolean changed = false;

		// Merges wholly below the deleted row move up one, those above stay, and any that include
		// it lose one row; a merge left with a single cell or none is dropped, such as a one-row
		// merge on the deleted row.
		RectList mergedRects = (RectList)getValue(CELL_GROUPS_PROPERTY);
		if (mergedRects != null && !mergedRects.isEmpty()) {
			RectList newMergedRects = new RectList(mergedRects.size());

			for (Rect mergeCell : mergedRects) {
				if (mergeCell.left > row) {
					changed = true;
					newMergedRects.add(new Rect(mergeCell.left - 1, mergeCell.top, mergeCell.right - 1, mergeCell.bottom));

				} else if (mergeCell.right < row) {
					newMergedRects.add(mergeCell);

				} else {
					changed = true;
					Rect newCell = new Rect(mergeCell.left, mergeCell.top, mergeCell.right - 1, mergeCell.bottom);
					if (isValidRect(newCell)) {
						newMergedRects.add(newCell);
					}
				}
			}

			if (changed) {
				setValue(CELL_GROUPS_PROPERTY, newMergedRects);
			}
		}

		// The stored list has already lost the row, so lowering the count by one keeps the same
		// hidden rows; the saved selection is then clamped to the new last row and that cell
		// selected.
		removeLastRow();
		if (selectedCell != null) {
			if (selectedCell.y > getRowCount()) {
				selectedCell.y = getRowCount();
			}

			int index = getCellIndex(selectedCell);
			if (index >= 0) {
				Object item = getChildAt(index);
				if (item instanceof BaseControl) {
					getSelectionManager().select((BaseControl)item);
				}
			}
		}
		return true;
	}

	public int getColCount() {
		return getInt(COL_COUNT_PROPERTY);
	}

	/**
	 * Same scheme as setRowCount for columns: counts outside 1..30 are refused, shrinking only
	 * hides, and cells are made only past the stored width list.
	 */
	public boolean setColCount(int colCount) {
		if (colCount < 1 || colCount > 30) {
			return false;
		}
		if (!setValue(COL_COUNT_PROPERTY, colCount)) {
			return false;
		}

		FloatList colWidths = getColWidths();
		int oldColCount = colWidths.size();

		if (colCount > oldColCount) {
			colWidths = (FloatList)colWidths.clone();

			float width = colWidths.get(oldColCount - 1).value;
			for (int i = oldColCount; i < colCount; i++) {
				colWidths.add(new EditorLength(width));
			}
			setValue(COL_WIDTHS_PROPERTY, colWidths);

			// Rows are visited from the last up, so inserting at the end of row i (index i *
			// oldColCount in the old layout) leaves the rows above, still to be filled, in place.
			// For 2 rows going from 3 to 4 columns, cells go in at index 6, then at index 3,
			// giving a stride of 4.
			for (int i = getRowHeights().size(); i > 0; i--) {
				for (int j = oldColCount; j < colCount; j++) {
					insertChild(i * oldColCount, createCell());
				}
			}
		}

		updateWidth();
		return true;
	}

	public boolean appendColumn() {
		int colCount = getColCount();
		if (colCount >= 30) {
			return false;
		}

		return setColCount(colCount + 1);
	}

	public boolean removeLastColumn() {
		int colCount = getColCount();
		if (colCount <= 1) {
			return false;
		}

		return setColCount(colCount - 1);
	}

	/**
	 * A column of 0 or less means the column of the selection's top-left cell; the new column
	 * takes that position and copies its width, and count + 1 appends instead.
	 */
	public boolean insertColumn(int column) {
		if (getColCount() >= 30) {
			return false;
		}
		if (column <= 0) {
			Point selectedCell = getSelectedCell();
			if (selectedCell == null) {
				return false;
			}
			column = selectedCell.x;
		}

		if (column == getColCount() + 1) {
			return appendColumn();
		}

		if (column <= 0 || column > getColCount()) {
			return false;
		}

		FloatList colWidths = getColWidths();
		// colCount is the stride after the insert. Rows are filled top down, so row i starts at i
		// * colCount once the rows above have their new cell. In a 2×3 grid, inserting column 2
		// puts cells at indices 1 and 5.
		int colCount = colWidths.size() + 1;
		int rowCount = getRowHeights().size();
		colWidths = (FloatList)colWidths.clone();

		float width = colWidths.get(column - 1).value;
		colWidths.add(column - 1, new EditorLength(width));
		setValue(COL_WIDTHS_PROPERTY, colWidths);

		for (int i = 0; i < rowCount; i++) {
			insertChild(i * colCount + column - 1, createCell());
		}

		// Same shift as for rows, applied to top/bottom, which hold columns.
		RectList mergedRects = (RectList)getValue(CELL_GROUPS_PROPERTY);
		if (mergedRects != null && !mergedRects.isEmpty()) {
			RectList newMergedRects = new RectList(mergedRects.size());

			boolean changed = false;
			for (Rect mergeCell : mergedRects) {
				if (mergeCell.top >= column) {
					changed = true;
					newMergedRects.add(new Rect(mergeCell.left, mergeCell.top + 1, mergeCell.right, mergeCell.bottom + 1));

				} else if (mergeCell.bottom < column) {
					newMergedRects.add(mergeCell);

				} else {
					changed = true;
					newMergedRects.add(new Rect(mergeCell.left, mergeCell.top, mergeCell.right, mergeCell.bottom + 1));
				}
			}

			if (changed) {
				setValue(CELL_GROUPS_PROPERTY, newMergedRects);
			}
		}

		// The stored list already has the extra column, so raising the count shows it without
		// creating cells.
		appendColumn();
		return true;
	}

	public boolean deleteColumn(int column) {
		if (getColCount() <= 1) {
			return false;
		}

		Point selectedCell = getSelectedCell();
		if (column <= 0) {
			if (selectedCell == null) {
				return false;
			}
			column = selectedCell.x;
		}

		if (column <= 0 || column > getColCount()) {
			return false;
		}

		boolean changed = false;

		FloatList colWidths = getColWidths();
		// colCount is the stride after the delete; rows go top down, so every earlier row is
		// already one shorter. In a 2×3 grid, deleting column 2 removes index 1, then index 3.
		int colCount = colWidths.size() - 1;
		int rowCount = getRowHeights().size();
		colWidths = (FloatList)colWidths.clone();

		colWidths.remove(column - 1);
		setValue(COL_WIDTHS_PROPERTY, colWidths);

		for (int i = 0; i < rowCount; i++) {
			super.removeChildAt(i * colCount + column - 1);
		}

		// Columns sit in top/bottom; shifting and dropping follow deleteRow.
		RectList mergedRects = (RectList)getValue(CELL_GROUPS_PROPERTY);
		if (mergedRects != null && !mergedRects.isEmpty()) {
			RectList newMergedRects = new RectList(mergedRects.size());

			for (Rect mergeCell : mergedRects) {
				if (mergeCell.top > column) {
					changed = true;
					newMergedRects.add(new Rect(mergeCell.left, mergeCell.top - 1, mergeCell.right, mergeCell.bottom - 1));

				} else if (mergeCell.bottom < column) {
					newMergedRects.add(mergeCell);

				} else {
					changed = true;
					Rect newCell = new Rect(mergeCell.left, mergeCell.top, mergeCell.right, mergeCell.bottom - 1);
					if (isValidRect(newCell)) {
						newMergedRects.add(newCell);
					}
				}
			}

			if (changed) {
				setValue(CELL_GROUPS_PROPERTY, newMergedRects);
			}
		}

		// As in deleteRow, the count drops by one and the saved selection is clamped to the last
		// column and selected again.
		removeLastColumn();
		if (selectedCell != null) {
			if (selectedCell.x > getColCount()) {
				selectedCell.x = getColCount();
			}

			int index = getCellIndex(selectedCell);
			if (index >= 0) {
				Object item = getChildAt(index);
				if (item instanceof BaseControl) {
					getSelectionManager().select((BaseControl)item);
				}
			}
		}
		return true;
	}

	/**
	 * One entry per stored row, which can be more than the row count.
	 */
	public FloatList getRowHeights() {
		return (FloatList)getValue(ROW_HEIGHTS_PROPERTY);
	}

	/**
	 * Rows are 1-based; an out-of-range row reads as 0.
	 */
	public float getRowHeight(int row) {
		FloatList rowHeights = getRowHeights();
		return (row <= 0 || row > rowHeights.size()) ? 0 : rowHeights.get(row - 1).value;
	}

	public boolean setRowHeight(int row, float height) {
		return setRowHeight(row, (double)height);
	}

	/**
	 * Refuses a row outside the stored list or a height isSameAs the current one, so nothing
	 * changes; otherwise a changed copy is stored and the total height recomputed.
	 */
	public boolean setRowHeight(int row, double height) {
		FloatList rowHeights = getRowHeights();
		if (row <= 0 || row > rowHeights.size()) {
			return false;
		}
		if (rowHeights.get(row - 1).isSameAs(height)) {
			return false;
		}

		rowHeights = (FloatList)rowHeights.clone();

		rowHeights.set(row - 1, new EditorLength(height));
		setValue(ROW_HEIGHTS_PROPERTY, rowHeights);

		updateHeight();
		return true;
	}

	public FloatList getColWidths() {
		return (FloatList)getValue(COL_WIDTHS_PROPERTY);
	}

	/**
	 * Columns are 1-based; an out-of-range column reads as 0.
	 */
	public float getColWidth(int column) {
		FloatList colWidths = getColWidths();
		return (column <= 0 || column > colWidths.size()) ? 0 : colWidths.get(column - 1).value;
	}

	public boolean setColWidth(int column, float width) {
		return setColWidth(column, (double)width);
	}

	/**
	 * Same rules as setRowHeight, recomputing the total width.
	 */
	public boolean setColWidth(int column, double width) {
		FloatList colWidths = getColWidths();
		if (column <= 0 || column > colWidths.size()) {
			return false;
		}
		if (colWidths.get(column - 1).isSameAs(width)) {
			return false;
		}

		colWidths = (FloatList)colWidths.clone();

		colWidths.set(column - 1, new EditorLength(width));
		setValue(COL_WIDTHS_PROPERTY, colWidths);

		updateWidth();
		return true;
	}

	/**
	 * Turns the child's index into a 1-based (column, row) point with the stored column count as
	 * stride; index 7 with 3 stored columns gives column 2, row 3. A control that is not a child
	 * gives null.
	 */
	public Point getCellPoint(BaseControl cell) {
		int index = indexOfChild(cell);
		if (index < 0) {
			return null;
		}

		int colCount = getColWidths().size();
		return new Point(index % colCount + 1, index / colCount + 1);
	}

	/**
	 * NotMerged for a plain cell, MergedMaster for a merge's top-left cell, which CellLayout sizes
	 * over the whole merge, and MergedClient for the other covered cells, which it hides.
	 */
	public enum MergeType {
		NotMerged,
		MergedMaster,
		MergedClient,
	}

	/**
	 * The merge is first clipped to the counted rows and columns, so one that is cut down to a
	 * single cell or to nothing counts as not merged. The point's x is the column and y the row,
	 * while the rectangle keeps rows in left and columns in top.
	 */
	public MergeType getMergeType(Point cellPoint) {
		int mergeIndex = findMergeIndex(cellPoint);
		if (mergeIndex < 0) {
			return MergeType.NotMerged;
		}

		RectList mergedRects = (RectList)getValue(CELL_GROUPS_PROPERTY);

		Rect mergeCell = intersectRects(mergedRects.get(mergeIndex), new Rect(1, 1, getRowCount(), getColCount()));
		if (!isValidRect(mergeCell)) {
			return MergeType.NotMerged;
		}

		return (mergeCell.left == cellPoint.y && mergeCell.top == cellPoint.x) ? MergeType.MergedMaster : MergeType.MergedClient;
	}

	public MergeType getMergeType(BaseControl cell) {
		return getMergeType(getCellPoint(cell));
	}

	/**
	 * Gives the cell's merge clipped to the counted area, or a one-cell rectangle when the cell is
	 * in no merge or the clip leaves nothing.
	 */
	public Rect getMergedRect(Point cellPoint) {
		// A control that is no cell of this table has no point and no rect.
		if (cellPoint == null) {
			return null;
		}
		int mergeIndex = findMergeIndex(cellPoint);
		if (mergeIndex < 0) {
			return rectFromPoints(cellPoint, cellPoint);
		}

		RectList mergedRects = (RectList)getValue(CELL_GROUPS_PROPERTY);

		Rect mergeCell = intersectRects(mergedRects.get(mergeIndex), new Rect(1, 1, getRowCount(), getColCount()));
		return isEmptyRect(mergeCell) ? rectFromPoints(cellPoint, cellPoint) : mergeCell;
	}

	public Rect getCellRect(BaseControl cell) {
		return getMergedRect(getCellPoint(cell));
	}

	/**
	 * Builds the bounding box of the given cells, each widened to its own merge, so the box covers
	 * whole merges. Fewer than two cells or a one-cell box give null, as does a box whose two
	 * corners lie in one existing merge, which then already covers it. Every merge touching the
	 * box is replaced by the box, and the box's top-left cell is returned.
	 */
	public BaseControl mergeCells(List<BaseControl> cells) {
		if (cells == null || cells.size() < 2) {
			return null;
		}

		// With right < left and bottom < top this counts as empty, so the first union copies the
		// first cell's rectangle.
		Rect mergeRect = new Rect(31, 31, 0, 0);

		for (BaseControl cell : cells) {
			Rect cellRect = getCellRect(cell);
			if (cellRect != null) {
				unionRects(mergeRect, cellRect);
			}
		}

		if (!isValidRect(mergeRect)) {
			return null;
		}
		int masterIndex = findMergeIndex(getTopLeft(mergeRect));
		int clientIndex = findMergeIndex(getBottomRight(mergeRect));

		if (masterIndex >= 0 && masterIndex == clientIndex) {
			return null;
		}

		RectList mergedRects = (RectList)((RectList)getValue(CELL_GROUPS_PROPERTY)).clone();
		// Going from the end keeps the indices of entries not yet checked valid.
		for (int i = mergedRects.size() - 1; i >= 0; i--) {
			if (intersects(mergeRect, mergedRects.get(i))) {
				mergedRects.remove(i);
			}
		}
		mergedRects.add(mergeRect);

		if (!setValue(CELL_GROUPS_PROPERTY, mergedRects)) {
			return null;
		}

		// Point takes (column, row), so top goes to x and left to y.
		Point masterPoint = new Point(mergeRect.top, mergeRect.left);
		int index = getCellIndex(masterPoint);
		return (BaseControl)getChildAt(index);
	}

	/**
	 * Removes the merge findMergeIndex finds for the cell, whether the cell is its top-left cell
	 * or any covered cell; false when the cell is in no merge.
	 */
	public boolean unmergeCell(BaseControl cell) {
		int mergeIndex = findMergeIndex(getCellPoint(cell));
		if (mergeIndex < 0) {
			return false;
		}

		RectList mergedRects = (RectList)((RectList)getValue(CELL_GROUPS_PROPERTY)).clone();
		mergedRects.remove(mergeIndex);
		return setValue(CELL_GROUPS_PROPERTY, mergedRects);
	}

	@Override
	public int getDefaultSize() {
		return 28;
	}

	@Override
	public boolean allowsChildren() {
		return false;
	}

	/**
	 * The table places its cells: it hears of their moves and sizes and lays them out again, and
	 * they are not the user's to change.
	 */
	@Override
	public int getLayoutFlags() {
		return Property.POSITION | Property.SIZE;
	}

	@Override
	protected HitTestResult hitTestChild(BaseControl child, PointF point) {
		return child.hitTestWithMargin(point, 0.5f);
	}

	/**
	 * Dragging any cell moves the table as a whole: the hit cell is ignored and dragBy applies to
	 * the table.
	 */
	@Override
	protected BaseControl dragChild(BaseControl hitChild, HitTestPosition position, float dx,
			float dy, HashMap<BaseControl, Boolean> dragged) {
		return dragBy(position, dx, dy, dragged);
	}

	/**
	 * The border is stroked on a rectangle inset by half the line width, so the whole stroke falls
	 * inside the layout box; a 4 px line is stroked 2 px in from each edge. Inner lines are filled
	 * rectangles from the last CellLayout, already in pixels.
	 */
	@Override
	protected void drawContent(Canvas canvas, DrawContext context) {
		super.drawContent(canvas, context);
		LabelManager editorContext = getEditorContext();
		Paint paint = context.paint;

		float lineWidth = editorContext.mmToPixels(getLineWidth());
		paint.setStrokeWidth(lineWidth);
		paint.setStyle(Paint.Style.STROKE);
		float halfLineWidth = lineWidth / 2;
		canvas.drawRect(halfLineWidth, halfLineWidth, context.layoutWidth - halfLineWidth, context.layoutHeight - halfLineWidth, paint);

		paint.setStyle(Paint.Style.FILL);
		for (RectF lineRect : cellLayout.lineRects) {
			canvas.drawRect(lineRect, paint);
		}
	}

	/**
	 * Outside template drawing, a selected cell gets a filled background over its bounds,
	 * converted from mm to pixels; a text cell with empty content is then not drawn, leaving only
	 * that background.
	 */
	@Override
	protected void drawChild(BaseControl child, Canvas canvas, boolean isTemplate) {
		if (!isTemplate && child.isSelected()) {
			int selectedFlag = getSelectionFlags();
			Paint paint = createSelectionPaint(selectedFlag);
			paint.setColor(CELL_BACKGROUND_SELECTED_COLOR);
			paint.setStyle(Paint.Style.FILL);

			LabelManager editorContext = getEditorContext();
			float x = editorContext.mmToPixels(child.getX());
			float y = editorContext.mmToPixels(child.getY());
			float r = editorContext.mmToPixels(child.getX() + child.getWidth());
			float b = editorContext.mmToPixels(child.getY() + child.getHeight());

			canvas.drawRect(x, y, r, b, paint);
		}

		if (!(child instanceof TextControl) || !(((ContentControl)child).isContentEmpty())) {
			super.drawChild(child, canvas, isTemplate);
		}
	}

	/**
	 * The empty body skips the base class's overlay drawing for children.
	 */
	@Override
	protected void drawChildrenOverlay(Canvas canvas, DrawContext context) {
	}

	/**
	 * When the flushed property is xOrYFlag, the grid is not rebuilt. Otherwise the minimum size
	 * allows 0.25 per line and 0.5 per cell on each axis, so 3 columns give 4 × 0.25 + 3 × 0.5 =
	 * 2.5, and a new CellLayout places the cells and rebuilds the grid lines.
	 */
	@Override
	protected void onFlush(Property property) {
		super.onFlush(property);

		if (property == xOrYFlag) {
			return;
		}

		int rowCount = getRowCount();
		int colCount = getColCount();
		setMinSize((colCount + 1) * 0.25f + colCount * 0.5f, (rowCount + 1) * 0.25f + rowCount * 0.5f);

		cellLayout = new CellLayout();
	}

	/**
	 * Total width is one line per column plus one, plus the counted widths. With the defaults, 3
	 * columns of 8 and a 0.5 line give 4 × 0.5 + 24 = 26, WIDTH_PROPERTY's default.
	 */
	protected void updateWidth() {
		FloatList colWidths = getColWidths();
		int colCount = getColCount();
		float width = getLineWidth() * (colCount + 1);
		for (int i = 0; i < colCount; i++) {
			width += colWidths.get(i).value;
		}
		super.setLayoutWidth(width);
	}

	/**
	 * Same sum over rows; 2 rows of 5 and a 0.5 line give 3 × 0.5 + 10 = 11.5, HEIGHT_PROPERTY's
	 * default.
	 */
	protected void updateHeight() {
		FloatList rowHeights = getRowHeights();
		int rowCount = getRowCount();
		float height = getLineWidth() * (rowCount + 1);
		for (int i = 0; i < rowCount; i++) {
			height += rowHeights.get(i).value;
		}
		super.setLayoutHeight(height);
	}

	/**
	 * Fits the counted columns to a new total after taking off the lines. If nothing is left, each
	 * gets a new default EditorLength; if they now sum to nearly zero, the space is split evenly;
	 * otherwise all scale by one ratio. Widths 8, 8, 8 with a 0.5 line and a new width of 38 leave
	 * 36, ratio 1.5, so each becomes 12. Hidden stored columns are not touched.
	 */
	protected void resizeColumns(double width) {
		int colCount = getColCount();
		width -= getLineWidth() * (colCount + 1);

		FloatList colWidths = getColWidths();
		// Holds the current sum of the counted column widths.
		double minWidth = 0;
		for (int i = 0; i < colCount; i++) {
			minWidth += colWidths.get(i).value;
		}

		colWidths = (FloatList)colWidths.clone();

		if (width < 0.01) {
			for (int i = 0; i < colCount; i++) {
				colWidths.set(i, new EditorLength());
			}

		} else if (minWidth < 0.01) {
			for (int i = 0; i < colCount; i++) {
				colWidths.set(i, new EditorLength(width / colCount));
			}

		} else {
			double ratio = width / minWidth;

			for (int i = 0; i < colCount; i++) {
				EditorLength colWidth = colWidths.get(i);
				colWidth.value *= ratio;
			}
		}

		setValue(COL_WIDTHS_PROPERTY, colWidths);
	}

	/**
	 * Row counterpart of resizeColumns, with the same three cases.
	 */
	protected void resizeRows(double height) {
		int rowCount = getRowCount();
		height -= getLineWidth() * (rowCount + 1);

		FloatList rowHeights = getRowHeights();
		double minHeight = 0;
		for (int i = 0; i < rowCount; i++) {
			minHeight += rowHeights.get(i).value;
		}

		rowHeights = (FloatList)rowHeights.clone();

		if (height < 0.01) {
			for (int i = 0; i < rowCount; i++) {
				rowHeights.set(i, new EditorLength());
			}

		} else if (minHeight < 0.01) {
			for (int i = 0; i < rowCount; i++) {
				rowHeights.set(i, new EditorLength(height / rowCount));
			}

		} else {
			double ratio = height / minHeight;

			for (int i = 0; i < rowCount; i++) {
				EditorLength rowHeight = rowHeights.get(i);
				rowHeight.value *= ratio;
			}
		}

		setValue(ROW_HEIGHTS_PROPERTY, rowHeights);
	}

	/**
	 * Maps a 1-based (column, row) point to a child index with the stored column count as stride;
	 * column 2, row 3 with 3 stored columns gives 3 × 2 + 1 = 7. Points outside the stored lists
	 * give -1.
	 */
	protected int getCellIndex(Point cellPoint) {
		FloatList rowHeights = getRowHeights();
		FloatList colWidths = getColWidths();

		return (cellPoint.x < 1 || cellPoint.x > colWidths.size()
		|| cellPoint.y < 1 || cellPoint.y > rowHeights.size()) ? -1 : colWidths.size() * (cellPoint.y - 1) + cellPoint.x - 1;
	}

	/**
	 * Searches from the end, so the latest merge in the list wins when several contain the point;
	 * a null point gives -1.
	 */
	protected int findMergeIndex(Point cellPoint) {
		if (cellPoint == null) {
			return -1;
		}

		RectList mergedRects = (RectList)getValue(CELL_GROUPS_PROPERTY);

		for (int i = mergedRects.size() - 1; i >= 0; i--) {
			if (rectContainsPoint(mergedRects.get(i), cellPoint)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * New cells are non-editable text controls, centred both ways, with autofit off, and unlocked.
	 */
	protected BaseControl createCell() {
		TextControl newCell = new TextControl(getEditorContext());
		newCell.setEditable(false);

		formatCell(newCell, true);

		newCell.setLockedRecursive(false);
		return newCell;
	}

	/**
	 * Autofit is switched off for every text cell; alignment is reset to centred only when update
	 * is true, so reformatting existing cells keeps their alignment.
	 */
	protected void formatCell(BaseControl cell, boolean update) {
		if (cell instanceof TextControl) {
			TextControl textControl = (TextControl)cell;
			textControl.setAutoFit(false);
			if (update) {
				textControl.setHorAlignment(HorizontalAlignment.Center);
				textControl.setVerAlignment(VerticalAlignment.Center);
			}
		}
	}

	/**
	 * Gives the bounding box of the table's selected cells, rows in left/right and columns in
	 * top/bottom, or null when none is selected. When the selection holds fewer than a quarter as
	 * many items as the grid has cells, the selection list is walked; otherwise every counted
	 * cell's flag is checked. A 4×5 grid with 4 selected items walks the list, since 16 < 20.
	 */
	public Rect getSelectedRect() {
		SelectionManager selectionManager = getSelectionManager();
		Rect result = new Rect(31, 31, 0, 0);

		if (selectionManager.size() * 4 < getRowCount() * getColCount()) {
			for (Object control : selectionManager.getSelectedList()) {
				if (control instanceof BaseControl && ((BaseControl)control).getParent() == this) {
					// Selected controls of other parents are skipped by the check above.
					Point cellPoint = getCellPoint((BaseControl)control);
					expandRect(result, cellPoint);
				}
			}
		} else {
			int colCount = getColWidths().size();
			for (int i = getRowCount(); i > 0; i--) {
				for (int j = getColCount(); j > 0; j--) {
					Object control = getChildAt((i - 1) * colCount + j - 1);
					if (control instanceof BaseControl && ((BaseControl)control).isSelected()) {
						expandRect(result, i, j);
					}
				}
			}
		}

		return isEmptyRect(result) ? null : result;
	}

	/**
	 * The selected box's top-left corner as a (column, row) point.
	 */
	public Point getSelectedCell() {
		Rect result = getSelectedRect();
		return result == null ? null : getTopLeft(result);
	}

	/**
	 * Removing a cell keeps its slot filled. A text cell is not removed but reset with resetLayout
	 * and re-centred, keeping its selection state, and true is returned; any other child is
	 * swapped for a new cell at the same index, the selection moves to it, and the old child is
	 * then removed.
	 */
	@Override
	public boolean removeChild(Object child) {
		if (!(child instanceof BaseControl)) {
			return super.removeChild(child);
		}

		int index = indexOfChild(child);
		if (index < 0) {
			return false;
		}

		BaseControl oldControl = (BaseControl)child;
		if (oldControl instanceof TextControl) {
			TextControl textControl = (TextControl)oldControl;
			SelectionManager.SelectedType selectedType = textControl.getSelectedType();

			textControl.resetLayout();
			formatCell(textControl, true);

			textControl.setSelectedType(selectedType);
			return true;

		} else {
			BaseControl newControl = createCell();
			insertChild(index, newControl);

			getSelectionManager().replace(oldControl, newControl);

			return super.removeChild(child);
		}
	}

	@Override
	public ControlType getObjectType() {
		return TABLE_TYPE;
	}

	/**
	 * Pending edits are flushed first so the snapshot includes them; while tableState is set,
	 * writeProperty and shouldSerialize read from it.
	 */
	@Override
	public void writeStart(XmlSerializer s, String namespace, Iterable<Property> properties) throws IOException {
		flushPendingChanges();
		tableState = new TableState();
		super.writeStart(s, namespace, properties);
	}

	/**
	 * Only the cells of the counted rows and columns are written, row by row, so that they load
	 * back in their places. The children are written before the table's own values, so the cells
	 * are laid out first.
	 */
	@Override
	protected void writeChildren(XmlSerializer s, String fontPath, ChildList children) throws IOException {
		// The stride is the stored column count, while the loops stop at the counted rows and
		// columns; with 3 stored columns and a count of 2, two rows write indices 0, 1, 3 and 4.
		flushPendingChanges();
		ChildList cells = new ChildList(children.getTagName(), 2);
		int colCount = getColWidths().size();
		for (int i = 0; i < getRowCount(); i++) {
			for (int j = 0; j < getColCount(); j++) {
				cells.add(children.get(i * colCount + j));
			}
		}
		super.writeChildren(s, fontPath, cells);
	}

	/**
	 * During a write, the width, height and merge lists come from the snapshot, which leaves out
	 * hidden rows and columns; other properties, or any write outside a snapshot, use the base
	 * writer.
	 */
	@Override
	public void writeProperty(XmlSerializer s, Property property, String namespace) throws IOException {
		if (tableState == null) {
			super.writeProperty(s, property, namespace);

		} else if (property == COL_WIDTHS_PROPERTY) {
			XmlWriterUtil.writeElement(s, property.name, tableState.colWidths.toString(), namespace);

		} else if (property == ROW_HEIGHTS_PROPERTY) {
			XmlWriterUtil.writeElement(s, property.name, tableState.rowHeights.toString(), namespace);

		} else if (property == CELL_GROUPS_PROPERTY) {
			XmlWriterUtil.writeElement(s, property.name, tableState.mergedRects.toString(), namespace);

		} else {
			super.writeProperty(s, property, namespace);
		}
	}

	@Override
	public void writeEnd(XmlSerializer s, String namespace, Iterable<Property> properties) throws IOException {
		super.writeEnd(s, namespace, properties);
		tableState = null;
	}

	/**
	 * An empty merge list in the snapshot is left out of the output.
	 */
	@Override
	protected boolean shouldSerialize(Property property) {
		if (tableState != null && property == CELL_GROUPS_PROPERTY) {
			return !tableState.mergedRects.isEmpty();
		}
		return super.shouldSerialize(property);
	}

	/**
	 * Besides locking, repairs the stored state: missing lists are created, counts clamped to
	 * 1..30, the height and width lists padded to the counts, totals recomputed, bad or
	 * overlapping merges dropped, the children trimmed or padded to stored rows × stored columns,
	 * and autofit turned off in each cell.
	 */
	@Override
	public void setLockedRecursive(boolean locked) {
		super.setLockedRecursive(locked);

		if (getValue(ROW_HEIGHTS_PROPERTY) == null) {
			setValue(ROW_HEIGHTS_PROPERTY, new FloatList());
		}
		if (getValue(COL_WIDTHS_PROPERTY) == null) {
			setValue(COL_WIDTHS_PROPERTY, new FloatList());
		}
		if (getValue(CELL_GROUPS_PROPERTY) == null) {
			setValue(CELL_GROUPS_PROPERTY, new RectList());
		}

		int rowCount = getRowCount();
		if (rowCount < 1) {
			setValue(ROW_COUNT_PROPERTY, 1);
		} else if (rowCount > 30) {
			setValue(ROW_COUNT_PROPERTY, 30);
		}
		int colCount = getColCount();
		if (colCount < 1) {
			setValue(COL_COUNT_PROPERTY, 1);
		} else if (colCount > 30) {
			setValue(COL_COUNT_PROPERTY, 30);
		}

		rowCount = getRowCount();
		FloatList rowHeights = getRowHeights();
		if (rowHeights == null) {
			rowHeights = new FloatList();
			setValue(ROW_HEIGHTS_PROPERTY, rowHeights);
		}
		if (rowHeights.size() < rowCount) {
			// Padding repeats the last stored height; an empty list starts from 5.0.
			float height = rowHeights.isEmpty() ? 5.0f : rowHeights.get(rowHeights.size() - 1).value;
			while (rowHeights.size() < rowCount) {
				rowHeights.add(new EditorLength(height));
			}
		}
		updateHeight();

		colCount = getColCount();
		FloatList colWidths = getColWidths();
		if (colWidths == null) {
			colWidths = new FloatList();
			setValue(COL_WIDTHS_PROPERTY, colWidths);
		}
		if (colWidths.size() < colCount) {
			// Widths pad the same way, starting from 8.0 for an empty list.
			float width = colWidths.isEmpty() ? 8.0f : colWidths.get(colWidths.size() - 1).value;
			while (colWidths.size() < colCount) {
				colWidths.add(new EditorLength(width));
			}
		}
		updateWidth();

		RectList mergedRects = (RectList)getValue(CELL_GROUPS_PROPERTY);
		if (mergedRects == null) {
			mergedRects = new RectList();
			setValue(CELL_GROUPS_PROPERTY, mergedRects);
		}

		// Merges are checked against the stored lists, not the counts, so a merge reaching into
		// hidden rows or columns is kept.
		int storedRowCount = rowHeights.size();
		int storedColCount = colWidths.size();

		// A merge is dropped if it starts before row or column 1, is inverted, passes the stored
		// size, or overlaps a merge earlier in the list, so the earlier one wins. Removing index i
		// shifts only entries after it, which were already checked.
		for (int i = mergedRects.size() - 1; i >= 0; i--) {
			Rect mergedRect = mergedRects.get(i);
			if (mergedRect.left < 1 || mergedRect.top < 1 || mergedRect.width() < 0 || mergedRect.height() < 0
			|| mergedRect.right > storedRowCount || mergedRect.bottom > storedColCount) {
				mergedRects.remove(i);
				continue;
			}

			for (int j = i - 1; j >= 0; j--) {
				if (intersects(mergedRects.get(j), mergedRect)) {
					mergedRects.remove(i);
					break;
				}
			}
		}

		// Surplus children are cut off and missing ones appended, so each stored slot holds one
		// child.
		int oldChildCount = getChildCount();
		int newChildCount = storedRowCount * storedColCount;
		if (oldChildCount > newChildCount) {
			children.shrinkTo(newChildCount);

		} else if (oldChildCount < newChildCount) {
			for (int i = oldChildCount; i < newChildCount; i++) {
				super.addChild(createCell());
			}
		}

		// update is false, so existing alignment is kept.
		for (int i = 0; i < newChildCount; i++) {
			Object obj = getChildAt(i);
			if (obj instanceof BaseControl) {
				formatCell((BaseControl)obj, false);
			}
		}
	}

	/**
	 * The number of row-height and column-width items follows the counts when the list is built.
	 */
	@Override
	protected void buildProperties(PropertyList properties) {
		PropertyGroup group = properties.createGroup(R.string.DzLabelEditor_propHeaderHint_table);
		new TableLineWidthProperty(group);
		new RowCountProperty(group);
		for (int i = 1; i <= getRowCount(); i++) {
			new RowHeightMenuItem(group, i);
		}
		new ColCountProperty(group);
		for (int i = 1; i <= getColCount(); i++) {
			new ColWidthProperty(group, i);
		}
		properties.addGroup(group);

		group = properties.createGroup(R.string.DzLabelEditor_propHeaderHint_position);
		addLayoutItems(properties, group);
		new PropertyCellTable(group);
		new PropertyAlignment(group);
		new PropertyPosition(group);
		new PropertySize(group);
		properties.addGroup(group);

		group = properties.createGroup(R.string.DzLabelEditor_propHeaderHint_orientation);
		new PropertyOrientation(group);
		properties.addGroup(group);

		addOthersGroup(properties);
	}

	/**
	 * Adds the cell actions group just after the position found for the CellTableMarker item, or
	 * first when there is none, and removes the PropertyCellTable item from the list.
	 */
	@Override
	protected void addPropertyItems(PropertyList properties, BaseControl firstControl) {
		super.addPropertyItems(properties, firstControl);

		PropertyGroup group = properties.createGroup(R.string.DzLabelEditor_propHeaderHint_tableCell);
		new TableSelectionMenuItem(group);
		new MergeCellsProperty(group);
		new InsertRowProperty(group);
		new InsertColumnProperty(group);

		PropertyItem pi = properties.findItem(CellTableMarker.class);
		properties.insertGroup((pi == null) ? 0 : properties.indexOfItem(pi.index) + 1, group);

		pi = properties.findItem(PropertyCellTable.class);
		if (pi != null) {
			properties.removeItem(pi.index);
		}
	}

	// Cell rectangles are 1-based: left/right hold rows, top/bottom hold columns.
	protected static Rect rectFromPoints(Point lt, Point rb) {
		return new Rect(lt.y, lt.x, rb.y, rb.x);
	}

	/**
	 * Bounds are inclusive on both ends.
	 */
	protected static boolean rectContainsPoint(Rect rect, Point point) {
		return point.y >= rect.left && point.y <= rect.right && point.x >= rect.top && point.x <= rect.bottom;
	}

	/**
	 * Empty means a span is inverted; a one-cell rectangle with right == left and bottom == top is
	 * not empty.
	 */
	protected static boolean isEmptyRect(Rect rect) {
		return rect.right < rect.left || rect.bottom < rect.top;
	}

	/**
	 * True when the rectangle is not inverted and covers at least two cells; rows 2..2, columns
	 * 3..3 gives false, while rows 2..3, columns 3..3 gives true.
	 */
	protected static boolean isValidRect(Rect rect) {
		return (rect.right > rect.left && rect.bottom >= rect.top) || (rect.right >= rect.left && rect.bottom > rect.top);
	}

	/**
	 * The result is inverted, and so empty, when the inputs do not overlap.
	 */
	protected static Rect intersectRects(Rect rect1, Rect rect2) {
		return new Rect(
				Math.max(rect1.left, rect2.left),
		Math.max(rect1.top, rect2.top),
		Math.min(rect1.right, rect2.right),
		Math.min(rect1.bottom, rect2.bottom));
	}

	/**
	 * Inclusive: rectangles sharing even one cell intersect, while neighbours that only touch do
	 * not.
	 */
	protected static boolean intersects(Rect rect1, Rect rect2) {
		return Math.max(rect1.left, rect2.left) <= Math.min(rect1.right, rect2.right)
		&& Math.max(rect1.top, rect2.top) <= Math.min(rect1.bottom, rect2.bottom);
	}

	/**
	 * Grows dstRect in place to cover srcRect; an empty dstRect, such as the (31, 31, 0, 0) start
	 * value, takes srcRect's bounds.
	 */
	protected static void unionRects(Rect dstRect, Rect srcRect) {
		if (dstRect == null || srcRect == null) {
			return;
		}

		if (isEmptyRect(dstRect)) {
			dstRect.left = srcRect.left;
			dstRect.top = srcRect.top;
			dstRect.right = srcRect.right;
			dstRect.bottom = srcRect.bottom;
			return;
		}

		if (dstRect.left > srcRect.left) {
			dstRect.left = srcRect.left;
		}
		if (dstRect.right < srcRect.right) {
			dstRect.right = srcRect.right;
		}
		if (dstRect.top > srcRect.top) {
			dstRect.top = srcRect.top;
		}
		if (dstRect.bottom < srcRect.bottom) {
			dstRect.bottom = srcRect.bottom;
		}
	}

	/**
	 * Grows rect in place to include one (column, row) point; an empty rect becomes that single
	 * cell.
	 */
	protected static void expandRect(Rect rect, Point point) {
		if (rect == null || point == null) {
			return;
		}

		if (isEmptyRect(rect)) {
			rect.left = rect.right = point.y;
			rect.top = rect.bottom = point.x;
			return;
		}

		if (rect.left > point.y) {
			rect.left = point.y;
		}
		if (rect.right < point.y) {
			rect.right = point.y;
		}
		if (rect.top > point.x) {
			rect.top = point.x;
		}
		if (rect.bottom < point.x) {
			rect.bottom = point.x;
		}
	}

	/**
	 * Same as the point version, with row and column passed separately.
	 */
	protected static void expandRect(Rect rect, int row, int col) {
		if (rect == null) {
			return;
		}

		if (isEmptyRect(rect)) {
			rect.left = rect.right = row;
			rect.top = rect.bottom = col;
			return;
		}

		if (rect.left > row) {
			rect.left = row;
		}
		if (rect.right < row) {
			rect.right = row;
		}
		if (rect.top > col) {
			rect.top = col;
		}
		if (rect.bottom < col) {
			rect.bottom = col;
		}
	}

	/**
	 * Gives a (column, row) point, so top becomes x and left becomes y.
	 */
	protected static Point getTopLeft(Rect rect) {
		return new Point(rect.top, rect.left);
	}

	/**
	 * Likewise, bottom becomes x and right becomes y.
	 */
	protected static Point getBottomRight(Rect rect) {
		return new Point(rect.bottom, rect.right);
	}

	/**
	 * Read once, when the class is initialised.
	 */
	public static final int CELL_BACKGROUND_SELECTED_COLOR = ResourceUtils.getColor(R.color.cell_background_selected);

	/**
	 * These equal the updateWidth and updateHeight sums for the default grid: 3 columns of 8 plus
	 * 4 lines of 0.5, and 2 rows of 5 plus 3 lines of 0.5.
	 */
	public static final Property WIDTH_PROPERTY = new Property(TableControl.class, widthProp, 24f + 2f);
	public static final Property HEIGHT_PROPERTY = new Property(TableControl.class, heightProp, 9f + 2.5f);

	public static final Property LINE_WIDTH_PROPERTY = new Property(TableControl.class,
	"lineWidth", 0.5f, 4098);

	public static final Property ROW_COUNT_PROPERTY = new Property(TableControl.class,
	"rows;row;rowCount", 2, 4130);
	public static final Property COL_COUNT_PROPERTY = new Property(TableControl.class,
	"cols;col;colCount", 3, 4130);

	/**
	 * Both lists can hold more entries than the counts; the extra entries belong to hidden rows
	 * and columns.
	 */
	public static final Property ROW_HEIGHTS_PROPERTY = new Property(TableControl.class,
	"rowHeight", null, 4098, FloatList.CONVERTER);
	public static final Property COL_WIDTHS_PROPERTY = new Property(TableControl.class,
	"colWidth", null, 4098, FloatList.CONVERTER);
	/**
	 * Each entry is a merge in 1-based cells, rows in left/right and columns in top/bottom, both
	 * inclusive.
	 */
	public static final Property CELL_GROUPS_PROPERTY = new Property(TableControl.class,
	"group", null, 34, RectList.CONVERTER);

	protected static final ControlType TABLE_TYPE = new ControlType(TableControl.class, new TableFactory());

	/**
	 * Orders the merges in the TableState snapshot.
	 */
	public static final Comparator<Object> RECT_ORDER = new RectComparator();

	/**
	 * Snapshot of the three list properties limited to the counted rows and columns: longer lists
	 * are cloned and truncated, merges clipped to the counted area, those left under two cells
	 * dropped, and the rest sorted by RECT_ORDER.
	 */
	protected class TableState {

		protected final FloatList colWidths;
		protected final FloatList rowHeights;
		protected final RectList mergedRects;

		TableState() {
			FloatList newColWidths = getColWidths();
			int colCount = getColCount();
			if (newColWidths.size() > colCount) {
				newColWidths = (FloatList)newColWidths.clone();
				newColWidths.truncate(colCount);
			}
			colWidths = newColWidths;

			FloatList newRowHeights = getRowHeights();
			int rowCount = getRowCount();
			if (newRowHeights.size() > rowCount) {
				newRowHeights = (FloatList)newRowHeights.clone();
				newRowHeights.truncate(rowCount);
			}
			rowHeights = newRowHeights;

			RectList newMergedRects = (RectList)((RectList)getValue(CELL_GROUPS_PROPERTY)).clone();
			Rect cellArea = new Rect(1, 1, rowCount, colCount);
			for (int i = newMergedRects.size() - 1; i >= 0; i--) {
				Rect mergedRect = intersectRects(newMergedRects.get(i), cellArea);
				if (isValidRect(mergedRect)) {
					newMergedRects.set(i, mergedRect);
					continue;
				}

				newMergedRects.remove(i);
			}
			newMergedRects.sort(RECT_ORDER);
			mergedRects = newMergedRects;
		}
	}

	/**
	 * Set only between writeStart and writeEnd.
	 */
	protected TableState tableState;
	/**
	 * Rebuilt by onFlush and read by drawContent for the inner grid lines.
	 */
	protected CellLayout cellLayout;

	/**
	 * Built on a flush: it marks merged areas, sets each cell's visibility, places and sizes each
	 * shown cell in mm, and collects the inner grid lines, converted to pixels, in lineRects.
	 */
	protected class CellLayout {

		protected final DzArrayList<RectF> lineRects = new DzArrayList<RectF>();
		protected final int rowCount;
		protected final int colCount;

		protected CellLayout() {
			FloatList rowHeights = getRowHeights();
			FloatList colWidths = getColWidths();
			int storedColCount = colWidths.size();

			rowCount = getRowCount();
			colCount = getColCount();

			Rect cellArea = new Rect(1, 1, rowCount, colCount);

			// cells[row][col] is null for a plain cell, the merge rectangle for a merge's top-left
			// cell, and the shared cellArea object for the other cells a merge covers. usedHor
			// flags the line below a cell, and usedVer the line to its right, as lying inside a
			// merge.
			Rect[][] cells = new Rect[rowCount][];
			boolean[][] usedHor = new boolean[rowCount][];
			boolean[][] usedVer = new boolean[rowCount][];
			for (int i = 0; i < rowCount; i++) {
				cells[i] = new Rect[colCount];
				usedHor[i] = new boolean[colCount];
				usedVer[i] = new boolean[colCount];
			}

			RectList mergedRects = (RectList)getValue(CELL_GROUPS_PROPERTY);
			// Merges are walked from the end, so where two overlap the earlier one's marks are
			// written last. Each merge first marks all its cells as covered, then gives its
			// top-left cell the rectangle.
			for (int i = mergedRects.size() - 1; i >= 0; i--) {
				Rect mergedRect = intersectRects(mergedRects.get(i), cellArea);
				if (isValidRect(mergedRect)) {
					for (int j = mergedRect.left - 1; j < mergedRect.right; j++) {
						for (int k = mergedRect.top - 1; k < mergedRect.bottom; k++) {
							cells[j][k] = cellArea;
						}
					}
					cells[mergedRect.left - 1][mergedRect.top - 1] = mergedRect;
				}
			}

			// Cells past the counts are Gone, covered cells Invisible and the rest Visible; the
			// loops run over the stored sizes with the stored column count as stride.
			for (int i = rowHeights.size() - 1; i >= 0; i--) {
				for (int j = storedColCount - 1; j >= 0; j--) {
					Object cell = getChildAt(i * storedColCount + j);
					if (cell instanceof BaseControl) {
						BaseControl control = (BaseControl)cell;
						if (i >= rowCount || j >= colCount) {
							control.setVisibility(Visibility.Gone);

						} else if (cells[i][j] == cellArea) {
							control.setVisibility(Visibility.Invisible);

						} else {
							control.setVisibility(Visibility.Visible);
						}
					}
				}
			}

			// Placement starts one line width in from the border, and each cell moves x or y on by
			// its size plus one line.
			float line = getLineWidth();
			float y = line;
			for (int i = 0; i < rowCount; i++) {
				float rowHeight = rowHeights.get(i).value;
				float x = line;
				for (int j = 0; j < colCount; j++) {
					float colWidth = colWidths.get(j).value;
					Rect cellRect = cells[i][j];
					if (cellRect != cellArea) {
						Object cell = getChildAt(i * storedColCount + j);
						if (cell instanceof BaseControl) {
							float width, height;
							// A merge's top-left cell spans its columns and rows, adding one line
							// per inner gap: columns 2..3 with widths 8 and 6 and a 0.5 line give
							// 8 + 0.5 + 6 = 14.5. The gaps it covers are flagged so no line is
							// drawn through it.
							if (cellRect != null) {
								width = colWidth;
								for (int k = cellRect.top; k < cellRect.bottom; k++) {
									width += line + colWidths.get(k).value;
									for (int m = cellRect.left - 1; m < cellRect.right; m++) {
										usedVer[m][k - 1] = true;
									}
								}
								height = rowHeight;
								for (int k = cellRect.left; k < cellRect.right; k++) {
									height += line + rowHeights.get(k).value;
									for (int m = cellRect.top - 1; m < cellRect.bottom; m++) {
										usedHor[k - 1][m] = true;
									}
								}

							} else {
								width = colWidth;
								height = rowHeight;
							}

							BaseControl control = (BaseControl)cell;
							control.setX(x);
							control.setY(y);
							control.setWidth(width);
							control.setHeight(height);
						}
					}

					x += colWidth + line;
				}
				y += rowHeight + line;
			}

			// Horizontal grid lines between rows, interrupted by merged cells
			DzArrayList<RectF> lines = new DzArrayList<RectF>();
			// Lines are in mm, in the table's own coordinates. For the gap under each row but the
			// last, each run of columns not flagged in usedHor becomes one line. A run that meets
			// a merged cell ends where that cell starts; a run that reaches the last column stops
			// at that cell's right edge, leaving the border to drawContent.
			float top = 0;
			for (int i = 0; i < rowCount - 1; i++) {
				top += rowHeights.get(i).value + line;

				int j = 0;
				float x = line;
				while (j < colCount) {
					float left = -1;
					while (j < colCount) {
						float colWidth = colWidths.get(j).value;
						if (!usedHor[i][j]) {
							left = x;
							break;
						}
						j++;
						x += colWidth + line;
					}

					if (j >= colCount) {
						break;
					}

					while (j < colCount) {
						float colWidth = colWidths.get(j).value;
						if (usedHor[i][j]) {
							lines.add(new RectF(left, top, x, top + line));
							break;
						}
						j++;
						x += colWidth + line;
					}

					if (j >= colCount) {
						lines.add(new RectF(left, top, x - line, top + line));
					}
				}
			}

			// Vertical grid lines between columns, interrupted by merged cells
			float left = 0;
			// Vertical lines follow the same scheme over usedVer, one gap to the right of each
			// column but the last.
			for (int j = 0; j < colCount - 1; j++) {
				left += colWidths.get(j).value + line;

				int i = 0;
				float yPos = line;
				while (i < rowCount) {
					float segmentTop = -1;
					while (i < rowCount) {
						float rowHeight = rowHeights.get(i).value;
						if (!usedVer[i][j]) {
							segmentTop = yPos;
							break;
						}
						i++;
						yPos += rowHeight + line;
					}

					if (i >= rowCount) {
						break;
					}

					while (i < rowCount) {
						float rowHeight = rowHeights.get(i).value;
						if (usedVer[i][j]) {
							lines.add(new RectF(left, segmentTop, left + line, yPos));
							break;
						}
						i++;
						yPos += rowHeight + line;
					}

					if (i >= rowCount) {
						lines.add(new RectF(left, segmentTop, left + line, yPos - line));
					}
				}
			}

			// Converted to pixels once here, so drawContent can fill them directly.
			LabelManager editorContext = getEditorContext();
			for (RectF lineRect : lines) {
				lineRects.add(new RectF(
				editorContext.mmToPixels(lineRect.left),
				editorContext.mmToPixels(lineRect.top),
				editorContext.mmToPixels(lineRect.right),
				editorContext.mmToPixels(lineRect.bottom)));
			}

		}
	}
}
