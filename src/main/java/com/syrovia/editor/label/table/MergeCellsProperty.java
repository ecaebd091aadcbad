/*
 * Enables the merge and unmerge buttons from the current selection. Merge needs at least two
 * selected controls. Unmerge is enabled once any selected control inside a table is a merged
 * master or a merged client.
 */
package com.syrovia.editor.label.table;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContainerControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.view.menu.ButtonsMenuItem;

public class MergeCellsProperty extends TableSelectionBase {
    public MergeCellsProperty(PropertyGroup group) {
        super(group);

        item = new MergeCellsMenuItem(this, R.string.DzLabelEditor_mergeCells_buttons);
    }

    @Override
    public void refreshSelection(int i) {
        // Uses the primary control's selection manager, so the count covers the whole selection.
        SelectionManager selectionManager = getControl()
                .getSelectionManager();
        ((ButtonsMenuItem) item).setButtonEnabled(1, selectionManager.size() >= 2);

        boolean enabledUnmergeBtn = false;

        // Controls outside a table are skipped, and the loop stops at the first merged cell found.
        for (BaseControl ctrl : getControls()) {
            ContainerControl parent = ctrl.getParent();
            if (!(parent instanceof TableControl)) continue;

            TableControl tableCtrl = (TableControl) parent;
            // For example, a selection of one plain cell and one MergedClient cell enables
            // unmerge.
            switch (tableCtrl.getMergeType(ctrl)) {
                case MergedMaster:
                case MergedClient:
                    enabledUnmergeBtn = true;
                    break;
                default:
                    break;
            }
            if (enabledUnmergeBtn) break;
        }

        ((ButtonsMenuItem) item).setButtonEnabled(2, enabledUnmergeBtn);
    }

}
