/*
 * Base of every panel entry. An item joins its group when it is made. It reaches the selected
 * controls through the group's list, showing the first control and editing all of them. Subclasses
 * set item to their row and override refreshSelection to copy the first control's value into it.
 */
package com.syrovia.editor.label.property;

import android.content.Context;
import android.view.View;

import com.syrovia.editor.Property;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.view.menu.ValueMenuItem;

import java.util.List;
import java.util.Objects;

/**
 * One item of a property panel; its menu item is the row that shows and edits the value.
 */
public abstract class PropertyItem {
    public final PropertyGroup group;
    /** The row; null for an item that only marks a place. */
    public ValueMenuItem item;
    /** The item's position in its list. */
    public int index = -1;

    public PropertyItem(PropertyGroup group) {
        this.group = group;
        // Registers from the constructor, so the group holds this item before the subclass
        // constructor has set item or its own fields.
        group.addItem(this);
    }

    /**
     * The control whose values the item shows.
     */
    public BaseControl getControl() {
        return group.getControl();
    }

    /**
     * Every selected control; edits apply to all of them.
     */
    public List<BaseControl> getControls() {
        return group.list.controls;
    }

    /**
     * Sets property to value on every selected control that has the property.
     */
    protected void setOnControls(Property property, Object value) {
        for (BaseControl control : getControls()) {
            for (Property p : control.getProperties()) {
                // Properties are matched by root, so a control with any property of the same root
                // counts as having it; controls without it are left unchanged.
                if (p.getRoot() == property.getRoot()) {
                    control.setValue(property, value);
                    // Stops at the first match so each control is set only once.
                    break;
                }
            }
        }
    }

    /**
     * Shows the values of the selected controls again.
     *
     * @param index the item's position in its list
     */
    public void refreshSelection(int index) {
    }

    /**
     * Whether other shows the same thing: an item of the same class with the same title.
     */
    boolean isSameAs(PropertyItem other) {
        // Items without a row match on their null titles, so a second marker of the same class
        // counts as already shown.
        return getClass() == other.getClass() && Objects.equals(item == null ? null : item.getTitle(), other.item == null ? null : other.item.getTitle());
    }

    public View getView(Context context) {
        return item == null ? null : item.getView(context);
    }
}
