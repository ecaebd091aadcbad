/*
 * Draws a rectangle, rounded rectangle or ellipse that fills the control's layout box, either
 * filled or as an outline. Line width and corner radius are stored in millimetres and converted to
 * pixels through the editor context at each draw. Shape, radius, line width and fill are edited
 * through the property group built in buildProperties, followed by the shared placement groups.
 */
package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.syrovia.editor.Property;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.rectangle.CornerWidthProperty;
import com.syrovia.editor.label.rectangle.FilledProperty;
import com.syrovia.editor.label.rectangle.LineWidthProperty;
import com.syrovia.editor.label.rectangle.RectangleTypeProperty;
import com.syrovia.editor.type.ControlType;

/**
 * 矩形控件：矩形、圆角矩形或椭圆，描边或填充。
 */
public class RectangleControl extends BaseControl {
    public enum RectangleType {
        Rectangle, RoundRectangle, Ellipse
    }

    public static final Property rectangleTypeProp = new Property(RectangleControl.class, "rectangleType", RectangleType.values(), RectangleType.Rectangle, Property.REFRESH);
    /** 圆角的半径，毫米 */
    public static final Property cornerWidthProp = new Property(RectangleControl.class, "cornerWidth", 1d, Property.REFRESH);
    /** 线宽，毫米 */
    public static final Property lineWidthProp = new Property(RectangleControl.class, "lineWidth", 0.3d, Property.REFRESH);
    public static final Property filledProp = new Property(RectangleControl.class, "filled", false, Property.REFRESH);


    protected static final ControlType rectangleType = new ControlType(RectangleControl.class, new BaseControlType.Factory("Rectangle", RectangleControl.class));

    public RectangleControl(LabelManager manager) {
        super(manager);
    }

    @Override
    public ControlType getObjectType() {
        return rectangleType;
    }

    public RectangleType getRectangleType() {
        return getEnum(RectangleType.values(), rectangleTypeProp);
    }

    public boolean setRectangleType(RectangleType type) {
        return setValue(rectangleTypeProp, type);
    }

    public float getCornerWidth() {
        return getFloat(cornerWidthProp);
    }

    public boolean setCornerWidth(float width) {
        return setValue(cornerWidthProp, width);
    }

    public float getLineWidth() {
        return getFloat(lineWidthProp);
    }

    public boolean setLineWidth(float width) {
        return setValue(lineWidthProp, width);
    }

    public boolean isFilled() {
        return getBoolean(filledProp);
    }

    public boolean setFilled(boolean filled) {
        return setValue(filledProp, filled);
    }

    /**
     * The outline is drawn inside the box: its middle runs half a line in from the edges.
     */
    @Override
    protected void drawContent(Canvas canvas, DrawContext context) {
        super.drawContent(canvas, context);
        // The paint is shared across controls, so its style is set explicitly in both branches.
        Paint paint = context.paint;
        float line = getEditorContext().mmToPixels(getLineWidth());
        RectF rect = new RectF(0, 0, context.layoutWidth, context.layoutHeight);
        if (isFilled()) {
            // A filled shape uses the whole box and ignores the line width.
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line);
            // With a 4-pixel line in a 100-pixel box the path runs from 2 to 98, and the stroke's
            // outer edge lands on 0 and 100.
            rect.inset(line / 2, line / 2);
        }
        switch (getRectangleType()) {
        case RoundRectangle:
            // The same radius on both axes gives circular corners; cornerWidth is used only for
            // this type.
            float radius = getEditorContext().mmToPixels(getCornerWidth());
            canvas.drawRoundRect(rect, radius, radius, paint);
            break;
        case Ellipse:
            canvas.drawOval(rect, paint);
            break;
        // Rectangle falls here, as would any value not named above.
        default:
            canvas.drawRect(rect, paint);
            break;
        }
    }

    @Override
    protected void buildProperties(PropertyList properties) {
        PropertyGroup group = properties.createGroup(R.string.DzLabelEditor_rectangleType_prop_name);
        new RectangleTypeProperty(group);
        new CornerWidthProperty(group);
        new LineWidthProperty(group);
        new FilledProperty(group);
        properties.addGroup(group);

        addPlacementGroups(properties);
    }
}
