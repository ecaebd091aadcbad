/*
 * Decimal-input property for the width of a single table column, with one instance per column
 * index. The index is formatted into the label and the dialog title, and getValue reads that
 * column's width from the primary TableControl. The dialog hints the range 1 to 1000 and sends its
 * input to ColWidthInputListener.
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

public class ColWidthProperty extends InputPropertyItem {
    /**
     * Read by ColWidthInputListener to pick which column to resize.
     */
    protected final int columnIndex;

    public ColWidthProperty(PropertyGroup group, int columnIndex) {
        super(group, StringUtils.format(R.string.DzLabelEditor_colWidthN_prop_name,
                columnIndex));
        this.columnIndex = columnIndex;
    }

    @Override
    public float getValue() {
        // Reads only the primary table, so with several tables selected the item shows the first
        // one's width.
        return ((TableControl) getControl()).getColWidth(columnIndex);
    }

    @Override
    public void showInputDialog(View view) {
        // Rebuilt the same way as the constructor's label, so the title and the label match.
        String title = StringUtils.format(R.string.DzLabelEditor_colWidthN_prop_name, columnIndex);
        String width = ((InputPropertyItem.InputMenuItem) item).getValueHolder().getText();
        // The 1 to 1000 range hint has to stay in step with the bounds checked in
        // ColWidthInputListener.
        InputDialog.show(view.getContext(), title,
                EditorLength.getRangeHint(1, 1000),
                new InputDialog.InputParams(title, width,
                        ResourceUtils.getString(title),
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL),
                new ColWidthInputListener(this));
    }

}
