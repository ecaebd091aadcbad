/*
 * Binds the selected content controls to a spreadsheet column. The label model's column names are
 * offered as choices, and a one-based column number is stored on each ContentControl.
 */
package com.syrovia.editor.label.property.content;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContentControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;

/**
 * The spreadsheet column the text comes from; choice n is column n + 1.
 */
public class ContentExcel extends PropertyItem {
    public ContentExcel(PropertyGroup group) {
        super(group);
        group.getControl().getDocument().hasExcelData(true);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_dataColumn_prop_name, 0,
                group.getControl().getDocument().getLabelModel().columns.toArray(new String[0])) {
            @Override
            protected void onSelected(int index) {
                for (BaseControl control : getControls()) {
                    // Choice indexes are zero-based and column numbers one-based: picking the
                    // first name, index 0, stores column 1.
                    if (control instanceof ContentControl) ((ContentControl) control).setDataColumn(index + 1);
                }
            }
        };
    }

    /**
     * Undoes the shift, so a stored column 3 selects choice 2.
     */
    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(((ContentControl) getControl()).getDataColumn() - 1);
    }
}
