/*
 * Merge and unmerge buttons for selected table cells. Merge asks each table to merge the selected
 * controls, then replaces the editor selection with the result. Where a table returns a master
 * cell, that cell is selected. Where it returns null, that table's selected cells stay selected.
 * Unmerge sends each selected cell that sits in a table to its parent's unmergeCell.
 */
package com.syrovia.editor.label.table;

import android.view.View;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContainerControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.view.menu.ButtonsMenuItem;

import java.util.ArrayList;

class MergeCellsMenuItem extends ButtonsMenuItem {
    final MergeCellsProperty owner;

    MergeCellsMenuItem(MergeCellsProperty owner, int labelRes) {
        super(labelRes);
        this.owner = owner;
    }

    @Override
    protected void onFirstButtonClick(View view) {
        // Collects the selection to apply once after all tables are processed.
        ArrayList<BaseControl> mergeSourceCells = new ArrayList<>();

        for (TableControl tableCtrl : owner.getTableControls()) {
            // Each table receives the full selection, including cells that belong to other tables.
            BaseControl masterCell = tableCtrl.mergeCells(owner.getControls());
            // A null result keeps only this table's own selected cells in the new selection.
            if (masterCell == null) {
                for (BaseControl cellCtrl : owner.getControls()) {
                    ContainerControl parent = cellCtrl.getParent();
                    if (parent != tableCtrl) continue;
                    mergeSourceCells.add(cellCtrl);
                }
            } else {
                mergeSourceCells.add(masterCell);
            }
        }

        // Replaces the selection after every table has merged, so a merge result is not lost to a
        // mid-loop selection change.
        owner.getControl()
                .getSelectionManager()
                .setSelection(mergeSourceCells);
    }

    @Override
    protected void onSecondButtonClick(View view) {
        // Controls whose parent is not a TableControl are skipped.
        for (BaseControl cellCtrl : owner.getControls()) {
            ContainerControl parent = cellCtrl.getParent();

            if (parent instanceof TableControl) {
                ((TableControl) parent).unmergeCell(cellCtrl);
            }
        }
    }
}
