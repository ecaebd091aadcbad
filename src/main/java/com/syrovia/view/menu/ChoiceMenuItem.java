/*
 * Keeps an index into choices and shows that choice's text, or nothing when the index is outside
 * the list, such as -1. A click opens a single-choice dialog with the current entry marked. A pick
 * closes the dialog, and only a different pick updates the index and calls onSelected.
 */
package com.syrovia.view.menu;

import android.app.AlertDialog;
import android.view.View;

import com.syrovia.view.ResourceUtils;

/**
 * A row that shows one of a list of choices; a click lists them to pick another.
 */
public class ChoiceMenuItem extends ValueMenuItem {
    protected final String[] choices;
    protected int selectedIndex;

    /**
     * @param valuesRes a string resource with the choices separated by SEPARATOR
     */
    public ChoiceMenuItem(Object title, int selectedIndex, int valuesRes) {
        this(title, selectedIndex, split(valuesRes));
    }

    public ChoiceMenuItem(Object title, int selectedIndex, String[] choices) {
        super(title);
        this.choices = choices;
        this.selectedIndex = selectedIndex;
    }

    /**
     * No range check and no onSelected call here; an out-of-range index just shows an empty value.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        refreshView();
    }

    @Override
    protected Object getDisplayValue() {
        return selectedIndex >= 0 && selectedIndex < choices.length ? choices[selectedIndex] : "";
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(view.getContext())
                .setTitle(ResourceUtils.getString(title))
                .setSingleChoiceItems(choices, selectedIndex, (dialog, which) -> {
                    dialog.dismiss();
                    // Picking the entry already chosen changes nothing and calls no hook.
                    if (which != selectedIndex) {
                        setSelectedIndex(which);
                        onSelected(which);
                    }
                })
                .show();
    }

    /**
     * Told when the user picks another choice.
     */
    protected void onSelected(int index) {
    }
}
