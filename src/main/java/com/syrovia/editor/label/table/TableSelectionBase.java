/*
 * Base for property items that act on the tables holding the controls being edited, found through
 * each control's parent.
 */
package com.syrovia.editor.label.table;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContainerControl;
import com.syrovia.editor.label.control.TableControl;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;

import java.util.ArrayList;
import java.util.List;

public abstract class TableSelectionBase extends PropertyItem {
    public TableSelectionBase(PropertyGroup owner) {
        super(owner);
    }

    protected TableControl getTableControl() {
        // Only the direct parent is checked; null when the main control does not sit directly in a
        // table.
        ContainerControl parent = getControl().getParent();
        return parent instanceof TableControl ? (TableControl) parent : null;
    }

    protected List<TableControl> getTableControls() {
        List<TableControl> result = new ArrayList<TableControl>();
        for (BaseControl element : getControls()) {
            ContainerControl parent = element.getParent();
            // Several controls in one table yield that table once, kept in first-seen order.
            if (parent instanceof TableControl && !result.contains(parent))
                result.add((TableControl) parent);
        }
        return result;
    }
}
