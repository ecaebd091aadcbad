/*
 * Holds a titled, ordered set of panel items and builds a vertical view: a bold header, then each
 * item's row. Items join from their own constructors through addItem, so the order they are made
 * is the order shown. PropertyList may remove items before the group is shown.
 */
package com.syrovia.editor.label.property;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.view.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of a property panel.
 */
public class PropertyGroup {
    public final PropertyList list;
    public final Object title;
    protected final ArrayList<PropertyItem> items = new ArrayList<>();

    /**
     * Made through the list's createGroup, which passes that list in, so getControl and the items
     * reach the same selection.
     */
    protected PropertyGroup(PropertyList list, Object title) {
        this.list = list;
        this.title = title;
    }

    void addItem(PropertyItem item) {
        items.add(item);
    }

    public List<PropertyItem> getItems() {
        return items;
    }

    /**
     * The control whose values the panel shows.
     */
    public BaseControl getControl() {
        // Null when the list has no selected control.
        return list.getControl();
    }

    public View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(context);
        header.setText(ResourceUtils.getString(title));
        header.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(header);
        for (PropertyItem item : items) {
            View view = item.getView(context);
            // Items with no row, such as place markers, give a null view and are left out.
            if (view != null) layout.addView(view);
        }
        return layout;
    }
}
