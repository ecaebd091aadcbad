/*
 * Keeps the on/off state in checked and mirrors it onto a Switch. A click on the row flips the
 * state and reports it through onCheckedChanged, while setChecked called from code reports
 * nothing.
 */
package com.syrovia.view.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * A row with an on/off switch; a click on the row turns it over.
 */
public class SwitchMenuItem extends ValueMenuItem {
    protected boolean checked;
    protected Switch switchView;

    public SwitchMenuItem(Object title, boolean checked) {
        super(title);
        this.checked = checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshView();
    }

    @Override
    protected void addValueViews(Context context, LinearLayout row) {
        switchView = new Switch(context);
        // The switch takes no clicks, so a tap reaches the row's listener and checked stays the
        // one source of the state.
        switchView.setClickable(false);
        row.addView(switchView);
    }

    @Override
    protected void refreshView() {
        if (switchView != null) switchView.setChecked(checked);
    }

    @Override
    public void onClick(View view) {
        setChecked(!checked);
        onCheckedChanged(checked);
    }

    /**
     * Told when the user turns the switch.
     */
    protected void onCheckedChanged(boolean checked) {
    }
}
