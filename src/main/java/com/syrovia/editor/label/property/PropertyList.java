/*
 * Builds the property panel for a selection. Groups are made with createGroup, filled by the
 * items' constructors, then added. Adding drops any item equal by class and title to one earlier
 * in the same group or in a group already added. Each item carries a running index across all
 * groups, renumbered after each add or remove; indexOfItem and removeItem find items by it.
 * createView refreshes every item before building the views.
 */
package com.syrovia.editor.label.property;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syrovia.editor.label.control.BaseControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The property panel of the selected controls: groups of items, each item editing every selected
 * control. The first control is the one whose values the items show. An item that the sheet
 * already shows is not added a second time.
 */
public class PropertyList {
    public final List<BaseControl> controls;
    protected final ArrayList<PropertyGroup> groups = new ArrayList<>();

    public PropertyList(List<BaseControl> controls) {
        this.controls = controls;
    }

    public BaseControl getControl() {
        // Null for a null or empty selection.
        return controls == null || controls.isEmpty() ? null : controls.get(0);
    }

    public List<PropertyGroup> getGroups() {
        return groups;
    }

    /**
     * A new group, shown once it is added.
     *
     * @param title a string resource id or text
     */
    public PropertyGroup createGroup(Object title) {
        return new PropertyGroup(this, title);
    }

    public void addGroup(PropertyGroup group) {
        insertGroup(groups.size(), group);
    }

    /**
     * Adds group at index, without the items already shown; a group left empty is not added.
     */
    public void insertGroup(int index, PropertyGroup group) {
        // Walks backwards so removing at i does not shift the items still to check; with items A,
        // B, A2 where A2 matches A, only A2 is removed.
        for (int i = group.items.size() - 1; i >= 0; i--) {
            PropertyItem item = group.items.get(i);
            if (isShown(item, group, i)) group.items.remove(i);
        }
        // A group whose items were all shown already is dropped whole, so no header appears
        // without rows.
        if (group.items.isEmpty()) return;
        // The index is clamped: -1 inserts first and any value past the end appends.
        groups.add(Math.max(0, Math.min(index, groups.size())), group);
        // Counts run across all groups, so inserting a group of 2 items at 0 moves the item that
        // was at index 0 to 2.
        renumber();
    }

    private boolean isShown(PropertyItem item, PropertyGroup group, int position) {
        for (int i = 0; i < position; i++) {
            if (item.isSameAs(group.items.get(i))) return true;
        }
        // Only groups already added count; a group that has not been added yet is not seen.
        for (PropertyGroup g : groups) {
            for (PropertyItem other : g.items) {
                if (item.isSameAs(other)) return true;
            }
        }
        return false;
    }

    private void renumber() {
        int index = 0;
        for (PropertyGroup g : groups) {
            for (PropertyItem item : g.items) {
                // Starts at 0 for the first item of the first group and never restarts per group.
                item.index = index++;
            }
        }
    }

    /**
     * The first shown item of the class, or null.
     */
    public PropertyItem findItem(Class<?> itemClass) {
        for (PropertyGroup g : groups) {
            for (PropertyItem item : g.items) {
                // isInstance also matches subclasses, so asking for a base class returns the first
                // item of any subclass.
                if (itemClass.isInstance(item)) return item;
            }
        }
        return null;
    }

    /**
     * The index of the group that holds the item with the index itemIndex, or -1.
     */
    public int indexOfItem(int itemIndex) {
        for (int i = 0; i < groups.size(); i++) {
            for (PropertyItem item : groups.get(i).items) {
                // The result is the group's position in groups, not the item's own position.
                if (item.index == itemIndex) return i;
            }
        }
        return -1;
    }

    public void removeItem(int itemIndex) {
        for (PropertyGroup g : groups) {
            for (PropertyItem item : g.items) {
                if (item.index == itemIndex) {
                    // Returns right after the removal so the loop does not go on over a changed
                    // list; a group left empty stays in place.
                    g.items.remove(item);
                    renumber();
                    return;
                }
            }
        }
    }

    /**
     * Lets every item show the values of the selected controls again.
     */
    public void refreshSelection() {
        for (PropertyGroup g : groups) {
            for (PropertyItem item : g.items) {
                item.refreshSelection(item.index);
            }
        }
    }

    public View createView(Context context) {
        // Refreshes first so each row holds the first control's values when its view is made.
        refreshSelection();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (PropertyGroup g : groups) {
            layout.addView(g.createView(context));
        }
        return layout;
    }
}
