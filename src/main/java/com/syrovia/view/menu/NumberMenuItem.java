/*
 * Holds an int value between min and max and shows it in an IOSStyleView built by addValueViews.
 * The minus and plus buttons step it by one through step, which refuses to leave the range.
 * refreshView disables minus at min and plus at max, but setValue itself takes any value
 * unchecked.
 */
package com.syrovia.view.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ios.IOSStyleView;

/**
 * A row with a whole number from min to max and a stepper to change it by one.
 */
public class NumberMenuItem extends ValueMenuItem {
    protected int value;
    protected final int min, max;
    protected IOSStyleView stepper;

    public NumberMenuItem(Object title, int value, int min, int max) {
        super(title);
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public void setValue(int value) {
        this.value = value;
        refreshView();
    }

    @Override
    protected Object getDisplayValue() {
        return String.valueOf(value);
    }

    @Override
    protected void addValueViews(Context context, LinearLayout row) {
        stepper = new IOSStyleView(context);
        stepper.minus.setOnClickListener(v -> step(v, -1));
        stepper.plus.setOnClickListener(v -> step(v, 1));
        // Tapping the number runs this item's onClick, the same as a tap on the row.
        stepper.valueText.setOnClickListener(this);
        row.addView(stepper);
    }

    protected void step(View view, int delta) {
        int newValue = value + delta;
        // A step past either end is dropped without calling onValueChanged: with min 0 and value
        // 0, minus gives -1 and nothing happens.
        if (newValue < min || newValue > max) return;
        int oldValue = value;
        setValue(newValue);
        // setValue runs first, so the view already shows newValue when the hook is told.
        onValueChanged(view, oldValue, newValue, delta < 0 ? IOSStyleView.OnChangeType.Decrease : IOSStyleView.OnChangeType.Increase);
    }

    @Override
    protected void refreshView() {
        if (stepper != null) {
            stepper.valueText.setText(ResourceUtils.getString(getDisplayValue()));
            stepper.minus.setEnabled(value > min);
            stepper.plus.setEnabled(value < max);
        }
    }

    /**
     * Told when the stepper changed the value.
     */
    protected void onValueChanged(View view, int oldValue, int newValue, IOSStyleView.OnChangeType type) {
    }
}
