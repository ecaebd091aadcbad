/*
 * Offers four fixed line-spacing factors and stores the picked one as a double through
 * setOnControls. On refresh, the first control's spacing, read as a float, is matched against the
 * table.
 */
package com.syrovia.editor.label.property.text;

import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.view.menu.ChoiceMenuItem;


public class PropertyLineSpacing extends PropertyItem {
    /**
     * Order matches the values resource; choice 2 is 1.5.
     */
    static final double[] SPACINGS = { 1.0, 1.2, 1.5, 2.0 };

    public PropertyLineSpacing(PropertyGroup group) {
        super(group);
        item = new ChoiceMenuItem(R.string.DzLabelEditor_lineSpacing_prop_name, 0, R.string.DzLabelEditor_lineSpacing_values) {
            @Override
            protected void onSelected(int index) {
                setOnControls(FontControl.lineSpacingProp, SPACINGS[index]);
            }
        };
    }

    @Override
    public void refreshSelection(int i) {
        ((ChoiceMenuItem) item).setSelectedIndex(indexOf(SPACINGS, getControl().getFloat(FontControl.lineSpacingProp)));
    }

    /**
     * Compares within 0.001 because the value comes back as a float: 1.2f widens to about
     * 1.2000000477, which is not equal to the double 1.2. No match gives -1.
     */
    static int indexOf(double[] values, float value) {
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(values[i] - value) < 0.001) return i;
        }
        return -1;
    }
}
