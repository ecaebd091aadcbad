/*
 * Lays out a minus button, a centred value text at least 96 pixels wide and a plus button in one
 * row. It holds no value and sets no listeners, so an owner such as NumberMenuItem wires the
 * public buttons and writes the text. OnChangeType is the direction that NumberMenuItem reports
 * after a step.
 */
package com.syrovia.view.ios;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A stepper: a minus button, the value and a plus button.
 */
public class IOSStyleView extends LinearLayout {
    /** Which way a stepper changed its value. */
    public enum OnChangeType {
        Decrease, Increase
    }

    public final Button minus, plus;
    public final TextView valueText;

    public IOSStyleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minus = new Button(context);
        minus.setText("-");
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setMinWidth(96);
        plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(valueText);
        addView(plus);
    }
}
