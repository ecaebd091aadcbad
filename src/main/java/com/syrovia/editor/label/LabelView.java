/*
 * Shows a `LabelControl` scaled to the view's width and turns touches into selection, dragging and
 * text editing. `onSizeChanged` sets the manager's zoom so the label's width fills the view,
 * `onDraw` scales the canvas by it, and `onTouchEvent` converts each touch back before
 * hit-testing. A down records the hit and schedules the long press; moving past the touch slop
 * starts a drag and cancels it. An up with neither counts as a tap.
 */
package com.syrovia.editor.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.FontControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.property.PropertyList;

import java.util.Collections;
import java.util.HashMap;

/**
 * Draws a label as wide as the view, and edits it by touch: a tap selects, a drag moves or
 * resizes, and a tap on the selected text edits it. A long press adds a control to the selection,
 * and a tap on empty space clears it.
 */
public class LabelView extends View {
    protected final LabelControl label;
    protected final LabelManager manager;
    private final float touchSlop;
    private BaseControl.HitTestResult hit;
    private float downX, downY;
    private PointF last;
    private boolean dragging, longPressed;
    private final Runnable longPress = this::longPress;

    public LabelView(Context context, LabelControl label) {
        super(context);
        this.label = label;
        this.manager = label.getEditorContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height keeps the label's aspect ratio: a 1080-pixel view for a 60 by 40 label is 720
        // pixels tall.
        setMeasuredDimension(width, (int) (width * label.getHeight() / label.getWidth()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Screen pixels per printer dot, so that the label fills the width.
        if (w > 0) manager.setZoomRate(w / manager.mmToPixels(label.getWidth()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(manager.getZoomRate(), manager.getZoomRate());
        label.draw(canvas, false);
        label.drawSelection(canvas);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch points are converted once, so hit tests and drag deltas share units.
        PointF point = new PointF(manager.screenToMm(event.getX()), manager.screenToMm(event.getY()));
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            hit = label.hitTest(point);
            // Hitting the label itself counts as empty space, so a touch never selects or drags
            // the label.
            if (hit != null && hit.control == label) hit = null;
            downX = event.getX();
            downY = event.getY();
            last = point;
            dragging = longPressed = false;
            // Scheduled only over a control; a move past the slop or the up removes it.
            if (hit != null) postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
            return true;
        case MotionEvent.ACTION_MOVE:
            // Moves within `touchSlop` of the down point are ignored until a drag starts; after
            // that every move counts.
            if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) return true;
            dragging = true;
            removeCallbacks(longPress);
            // Drags by the change since the last point, not since the down: moving x from 10 to 12
            // and then to 15 drags by 2 and then 3.
            if (hit != null) hit.control.dragBy(hit.position, point.x - last.x, point.y - last.y, new HashMap<>());
            last = point;
            return true;
        case MotionEvent.ACTION_UP:
            removeCallbacks(longPress);
            // A drag or a long press that already acted is not also a tap.
            if (!dragging && !longPressed) tap();
            hit = null;
            return true;
        default:
            return true;
        }
    }

    /**
     * Adds the pressed control to the selection: the selection manager in Multiple mode.
     */
    private void longPress() {
        longPressed = true;
        // The mode stays Multiple until a tap on empty space sets Single again.
        manager.getSelection().setMode(SelectionManager.SelectionMode.Multiple);
        manager.getSelection().select(hit.control);
    }

    private void tap() {
        SelectionManager selection = manager.getSelection();
        if (hit == null) {
            selection.clearSelection();
            selection.setMode(SelectionManager.SelectionMode.Single);
        } else if (hit.control.isSelected() && hit.control instanceof FontControl && ((FontControl) hit.control).isEditable()) {
            PropertyList list = new PropertyList(Collections.singletonList(hit.control));
            ((FontControl) hit.control).createEditor(list.createGroup(null)).edit(this);
        } else {
            selection.select(hit.control);
        }
        invalidate();
    }
}
