/*
 * Has no row and shows nothing; it only holds a place, and a second one in a panel is dropped.
 */
package com.syrovia.editor.label.property.common;

import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;

/**
 * Marks the place of a control's table items; a table takes it out for its cells.
 */
public class PropertyCellTable extends PropertyItem {
    public PropertyCellTable(PropertyGroup group) {
        super(group);
    }
}
