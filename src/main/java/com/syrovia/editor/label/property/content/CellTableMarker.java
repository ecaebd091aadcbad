/*
 * A property item that adds nothing of its own beyond what PropertyItem gives; only its place
 * among a group's items matters.
 */
package com.syrovia.editor.label.property.content;

import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;

/**
 * Marks where a table cell's group goes: right after the group holding this item.
 */
public class CellTableMarker extends PropertyItem {
    public CellTableMarker(PropertyGroup group) {
        super(group);
    }
}
