/*
 * Draws a horizontal line that fills the control's layout box, as one solid bar or as dashes, its
 * thickness being the layout height. Dash lengths come from the dashGap property in millimetres,
 * converted to pixels through the editor context at each draw. Type and gap are edited through the
 * property group built in buildProperties, followed by the shared placement groups.
 */
package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.syrovia.editor.Property;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.linestyle.DashGapProperty;
import com.syrovia.editor.label.linestyle.LineTypeProperty;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.type.ControlType;

/**
 * 线条控件：线条的粗细就是控件的排版高度，长度是排版宽度。
 */
public class LineControl extends BaseControl {
    public enum LineType {
        Solid, Dashed
    }

    public static final Property lineTypeProp = new Property(LineControl.class, "lineType", LineType.values(), LineType.Solid, Property.REFRESH);
    /** 虚线的间隔，毫米；每段虚线是间隔的两倍长 */
    public static final Property dashGapProp = new Property(LineControl.class, "dashGap", 1d, Property.REFRESH);
    public static final Property lineHeightProp = new Property(LineControl.class, heightProp, 0.5d);


    protected static final ControlType lineType = new ControlType(LineControl.class, new BaseControlType.Factory("Line", LineControl.class));

    public LineControl(LabelManager manager) {
        super(manager);
    }

    @Override
    public ControlType getObjectType() {
        return lineType;
    }

    public LineType getLineType() {
        return getEnum(LineType.values(), lineTypeProp);
    }

    public boolean setLineType(LineType type) {
        return setValue(lineTypeProp, type);
    }

    public float getDashGap() {
        return getFloat(dashGapProp);
    }

    public boolean setDashGap(float gap) {
        return setValue(dashGapProp, gap);
    }

    @Override
    protected void drawContent(Canvas canvas, DrawContext context) {
        super.drawContent(canvas, context);
        Paint paint = context.paint;
        // context.paint is shared across controls, so its style is set here on every draw.
        paint.setStyle(Paint.Style.FILL);
        if (getLineType() == LineType.Solid) {
            canvas.drawRect(0, 0, context.layoutWidth, context.layoutHeight, paint);
            return;
        }
        // At least one pixel, so a zero or tiny gap still advances the loop below.
        float gap = Math.max(1, getEditorContext().mmToPixels(getDashGap()));
        // Each step draws a dash of 2 × gap and skips gap: with layout width 100 and gap 10,
        // dashes cover 0–20, 30–50, 60–80 and 90–100, the last one cut at the width.
        for (float x = 0; x < context.layoutWidth; x += 3 * gap) {
            canvas.drawRect(x, 0, Math.min(x + 2 * gap, context.layoutWidth), context.layoutHeight, paint);
        }
    }

    @Override
    protected void buildProperties(PropertyList properties) {
        PropertyGroup group = properties.createGroup(R.string.DzLabelEditor_lineType_prop_name);
        new LineTypeProperty(group);
        new DashGapProperty(group);
        properties.addGroup(group);

        addPlacementGroups(properties);
    }
}
