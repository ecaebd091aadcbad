/*
 * Property row that shows and edits the height of one numbered table row, reading it from the
 * property's control and opening a decimal-number dialog whose result RowHeightInputListener
 * applies.
 */
package com.syrovia.editor.label.table;

import android.text.InputType;
import android.view.View;

import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.utils.EditorLength;
import com.syrovia.view.InputDialog;
import com.syrovia.view.ResourceUtils;

public class RowHeightMenuItem extends InputPropertyItem {
    public RowHeightMenuItem(PropertyGroup owner, int rowIndex) {
        super(owner, StringUtils.format(R.string.DzLabelEditor_rowHeightN_prop_name, rowIndex));
        this.rowIndex = rowIndex;
    }

    /**
     * Row this item edits; it appears in the title and is passed to getRowHeight and setRowHeight.
     */
    protected final int rowIndex;

    @Override
    public float getValue() {
        // Assumes the property's control is a TableControl; the cast fails otherwise.
        TableControl tc = (TableControl) getControl();
        return tc.getRowHeight(rowIndex);
    }

    @Override
    public void showInputDialog(View view) {
        String title = StringUtils.format(R.string.DzLabelEditor_rowHeightN_prop_name, rowIndex);
        // Prefills with the text already displayed, not a fresh read of the height.
        String value = ((InputMenuItem) item).getValueHolder().getText();
        String hint = EditorLength.formatRange(1, 1000);
        InputDialog.show(
                view.getContext(),
                title,
                hint,
                new InputDialog.InputParams(title, value, ResourceUtils.getString(title), InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER),
                new RowHeightInputListener(this));
    }
}
