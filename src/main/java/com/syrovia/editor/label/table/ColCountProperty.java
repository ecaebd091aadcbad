/*
 * Number property for table column counts. Its value mirrors the primary TableControl's column
 * count.
 */
package com.syrovia.editor.label.table;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.NumberMenuItem;

public class ColCountProperty extends PropertyItem {
    public ColCountProperty(PropertyGroup group) {
        super(group);
        // The arguments 3, 1 and 30 become the item's display, minimum and maximum values, and the
        // 30 matches the input listener's cap.
        item = new ColCountMenuItem(this,
                R.string.DzLabelEditor_colCount_prop_name,
                3, 1, 30);
    }

    /**
     * Refresh copies the primary table's column count into the item.
     */
    @Override
    public void refreshSelection(int i) {
        ((NumberMenuItem) item)
                .setValue(((TableControl) getControl()).getColCount());
    }

}
