/*
 * Builds a row with no title and one equal-width button per caption, read from a resource split at
 * SEPARATOR. Enabled states live in an array, and refreshView pushes them to the buttons. Clicks
 * reach onFirstButtonClick for the first button and onSecondButtonClick for any other, which
 * subclasses override.
 */
package com.syrovia.view.menu;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A row of one or two buttons, captioned from one string resource.
 */
public class ButtonsMenuItem extends ValueMenuItem {
    protected final String[] captions;
    protected final boolean[] enabled;
    protected final Button[] buttons;

    /**
     * @param captionsRes a string resource with the captions separated by SEPARATOR
     */
    public ButtonsMenuItem(int captionsRes) {
        super(null);
        captions = split(captionsRes);
        enabled = new boolean[captions.length];
        buttons = new Button[captions.length];
        java.util.Arrays.fill(enabled, true);
    }

    /**
     * @param button 1 for the first button, 2 for the second
     */
    public void setButtonEnabled(int button, boolean enabled) {
        // Numbering is 1-based and out-of-range numbers are ignored: with two captions, 0 or 3
        // changes nothing.
        if (button < 1 || button > captions.length) return;
        this.enabled[button - 1] = enabled;
        refreshView();
    }

    @Override
    protected void addValueViews(Context context, LinearLayout row) {
        for (int i = 0; i < captions.length; i++) {
            final int index = i;
            buttons[i] = new Button(context);
            buttons[i].setText(captions[i]);
            buttons[i].setOnClickListener(v -> {
                if (index == 0) onFirstButtonClick(v);
                else onSecondButtonClick(v);
            });
            row.addView(buttons[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    protected void refreshView() {
        for (int i = 0; i < buttons.length; i++) {
            // Buttons are null until getView has built the row; the stored states take effect
            // then, since getView refreshes after adding them.
            if (buttons[i] != null) buttons[i].setEnabled(enabled[i]);
        }
    }

    protected void onFirstButtonClick(android.view.View view) {
    }

    protected void onSecondButtonClick(android.view.View view) {
    }
}
