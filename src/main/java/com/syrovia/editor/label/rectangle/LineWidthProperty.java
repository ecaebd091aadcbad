/*
 * Numeric line-width property. getValue supplies the displayed width, and showInputDialog opens a
 * decimal dialog wired to LineWidthInputListener. applyLineWidth is the hook the listener calls
 * per selected control, and subclasses override getValue and applyLineWidth to target other
 * control types while reusing the dialog and validation.
 */
package com.syrovia.editor.label.rectangle;

import android.text.InputType;
import android.view.View;

import com.syrovia.editor.label.R;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.RectangleControl;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.view.InputDialog;
import com.syrovia.view.ResourceUtils;

public class LineWidthProperty extends InputPropertyItem {
    public LineWidthProperty(PropertyGroup group) {
        this(group, R.string.DzLabelEditor_lineWidth_prop_name);
    }

    /**
     * Lets subclasses pass their own label while the public constructor fixes the line-width name.
     */
    protected LineWidthProperty(PropertyGroup group, Object labelRes) {
        super(group, labelRes);
    }

    @Override
    public float getValue() {
        // Casts the primary control to RectangleControl, so a subclass used for other controls
        // must override this.
        return ((RectangleControl) getControl()).getLineWidth();
    }

    @Override
    public void showInputDialog(View view) {
        String lineWidth = ((InputPropertyItem.InputMenuItem) item).getValueHolder().getText();
        // The dialog title and label use the line-width resource even when a subclass supplied a
        // different label.
        InputDialog.show(view.getContext(), R.string.DzLabelEditor_lineWidth_prop_name,
                R.string.DzLabelEditor_general_hint_mm,
                new InputDialog.InputParams(R.string.DzLabelEditor_lineWidth_prop_name,
                        lineWidth,
                        ResourceUtils.getString(R.string.DzLabelEditor_lineWidth_prop_name),
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL),
                new LineWidthInputListener(this));
    }

    /**
     * Called once per selected control by the listener, and anything that is not a
     * RectangleControl is ignored here.
     */
    protected void applyLineWidth(BaseControl ctrl, float newVal) {
        if (ctrl instanceof RectangleControl) {
            ((RectangleControl) ctrl).setLineWidth(newVal);
        }
    }
}
