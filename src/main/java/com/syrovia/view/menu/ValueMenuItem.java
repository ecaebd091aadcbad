/*
 * Base row of a property panel: getView builds a horizontal row once, adding an optional title and
 * then the value views from addValueViews, and refreshes it on every call. Subclasses change what
 * the row holds through addValueViews, getDisplayValue and refreshView. They react to taps on the
 * whole row through onClick, which does nothing here.
 */
package com.syrovia.view.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovia.view.ResourceUtils;

/**
 * A row of a property panel: a title and the value it shows. Titles and shown values are text or
 * string resource ids (Integer).
 */
public class ValueMenuItem implements View.OnClickListener {
    /** Separates the entries of a choice list or of button captions in one string. */
    public static final String SEPARATOR = "|";

    protected final Object title;
    protected Object value;
    protected LinearLayout view;
    protected TextView valueView;

    public ValueMenuItem(Object title) {
        this.title = title;
    }

    public Object getTitle() {
        return title;
    }

    public void setValue(Object value) {
        this.value = value;
        refreshView();
    }

    /**
     * What the row shows for its value.
     */
    protected Object getDisplayValue() {
        // Null shows as empty text, and an Integer value is turned into its digits here, so it is
        // shown as a number rather than looked up as a resource id; 3 shows "3".
        return value == null ? "" : value instanceof Integer ? value.toString() : value;
    }

    /**
     * The entries of a string resource that holds a list.
     */
    protected static String[] split(int resId) {
        // The separator is escaped because split takes a regular expression, in which a bare |
        // matches the empty string; "A|B|C" gives three entries.
        return ResourceUtils.getString(resId).split("\\" + SEPARATOR);
    }

    public View getView(Context context) {
        if (view == null) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setMinimumHeight(48);
            // Without a title the value views are the only children of the row.
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(ResourceUtils.getString(title));
                // Zero width with weight 1 lets the title fill the free space and pushes the value
                // views to the row's end.
                view.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            addValueViews(context, view);
            view.setOnClickListener(this);
        }
        refreshView();
        return view;
    }

    /**
     * Adds the views that show the value to the row.
     */
    protected void addValueViews(Context context, LinearLayout row) {
        valueView = new TextView(context);
        row.addView(valueView);
    }

    protected void refreshView() {
        if (valueView != null) valueView.setText(ResourceUtils.getString(getDisplayValue()));
    }

    @Override
    public void onClick(View view) {
    }
}
