/*
 * Base class for editable label controls. It keeps position, size, direction, alignment, movement
 * lock, printing and selection state as Property values, and tracks edits with one pending flag.
 * That flag collapses into multipleFlag when edits of different kinds pile up. flushPendingChanges
 * consumes the flag and builds a Snapshot of the most-read values. Getters use the Snapshot until
 * the next edit clears it. Drawing, hit testing, property-list building and serialization all
 * flush first, so they see settled values. Absolute bounds are found by walking up the parent
 * chain and undoing each ancestor's rotation. Images are stored either as embedded "name +
 * separator + Base64" strings or as file names inside the label folder; images from other folders
 * are copied, or shrunk, into that folder.
 */
package com.syrovia.editor.label.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.syrovia.common.DzBitmap;
import com.syrovia.common.StringUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.editor.ControlList;
import com.syrovia.editor.DzProvider;
import com.syrovia.editor.NotifyingObject;
import com.syrovia.editor.Property;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.info.ContentInfo;
import com.syrovia.editor.label.info.ImageInfo;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.common.PropertyAlign;
import com.syrovia.editor.label.property.common.PropertyEdit;
import com.syrovia.editor.label.property.common.PropertyLockMovement;
import com.syrovia.editor.label.property.common.PropertyOrientation;
import com.syrovia.editor.label.property.common.PropertyPosition;
import com.syrovia.editor.label.property.common.PropertyPrinting;
import com.syrovia.editor.label.property.common.PropertySize;
import com.syrovia.editor.label.manager.LabelContext;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.PageManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.manager.SelectionManager.SelectedType;
import com.syrovia.editor.label.manager.SelectionManager.SelectionMode;
import com.syrovia.editor.label.manager.StyleManager;
import com.syrovia.editor.label.utils.EditorLength;
import com.syrovia.editor.type.ObjectType;
import com.syrovia.view.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

/**
 * <p>
 * 构造一个基本控件
 * <p>
 * 本类包含所有可编辑控件的基本功能
 */
public abstract class BaseControl extends NotifyingObject {

    public enum Visibility {
        Visible, Invisible, Gone
    }

    /**
     * Each Property pairs a name with a default value and a flag word. The getters below read
     * these values through the inherited getEnum, getFloat and getBoolean.
     */
    public static final Property visibilityProp = new Property(BaseControl.class, "Visibility", Visibility.values(), Visibility.Visible, Property.GLOBAL);
    /**
     * Position defaults to 0 on both axes. The values are in compressed size units and, for a
     * child, are relative to the parent's unrotated frame (see getAbsoluteBounds).
     */
    public static final Property xProp = new Property(BaseControl.class, "x", 0d, 4102);
    public static final Property yProp = new Property(BaseControl.class, "y", 0d, 4102);

    /**
     * Stored width and height stay in the control's unrotated axes. getWidth and getHeight raise
     * them to minWidth and minHeight, so a stored width of 5 with minWidth 8 reads as 8.
     */
    public static final Property widthProp = new Property(BaseControl.class, "width", 20d, 4106);
    public static final Property heightProp = new Property(BaseControl.class, "height", 10d, 4106);

    /**
     * Normal and Rotate180 count as horizontal. The other directions make layout width and height
     * swap with stored width and height throughout this class.
     */
    public static final Property orientationProp = new Property(BaseControl.class, "orientation;direction", DzBitmap.Direction.values(), DzBitmap.Direction.Normal, Property.REFRESH);

    public enum HorizontalAlignment {
        Left, Center, Right, Stretch
    }

    public enum VerticalAlignment {
        Top, Center, Bottom, Stretch
    }

    public static final Property horAlignmentProp = new Property(BaseControl.class, "horAlignment", HorizontalAlignment.values(), HorizontalAlignment.Left, Property.REFRESH);
    public static final Property verAlignmentProp = new Property(BaseControl.class, "verAlignment", VerticalAlignment.values(), VerticalAlignment.Top, Property.REFRESH);

    /**
     * When true, dragBy still marks the control as dragged but leaves its position and size
     * untouched.
     */
    public static final Property lockMovementProp = new Property(BaseControl.class, "lockMovement", false, 13);
    /**
     * Defaults to true. createPaint, not this flag, decides the black, non-antialiased look used
     * for printing output.
     */
    public static final Property printingProp = new Property(BaseControl.class, "printing", true, Property.REFRESH);

    /** 控件的选定状态 */
    public static final Property selectedTypeProp = new Property(BaseControl.class, "selectedType", SelectedType.values(), SelectedType.None, 0);

    // 以下是一些特殊的“环境”变量的定义。

    /** 表示X或Y坐标发生了变化 */
    public static final Property xOrYFlag = new Property(FlagHolder.class, "__XorY", "", 0);

    /** 表示多个变量发生了变化 */
    public static final Property multipleFlag = new Property(FlagHolder.class, "__Multiple", "", 0);

    /** 特例，表示内部发生了变化 */
    public static final Property internalFlag = new Property(FlagHolder.class, "__Internal", "", 0);

    /** 特例，表示容器控件的子控件发生了变化 */
    public static final Property childInfoFlag = new Property(FlagHolder.class, "__ChildInfo", "", 0);

    /** 特例，表示新创建的控件 */
    public static final Property createFlag = new Property(FlagHolder.class, "__Create", "", 0);

    /** 特例，表示已经装入文档 */
    public static final Property loadedFlag = new Property(FlagHolder.class, "__Loaded", "", 0);

    /** 特例，表示“环境”变量变化 */
    public static final Property environmentFlag = new Property(FlagHolder.class, "__Environment", "", 0);

    /** 控件类型 */
    public static final ObjectType objectType = new BaseControlType(BaseControl.class);

    /**
     * <p>
     * 表示控件的命中测试结果
     */
    public enum HitTestPosition {
        /**
         * hitTest and hitTestWithMargin return null when the point misses, rather than a result
         * carrying Outside.
         */
        Outside, // 未命中任何控件
        Inside, // 命中控件内部
        ResizeHorizontal, // 命中控件水平方向尺寸拉伸
        ResizeVertical // 命中控件垂直方向尺寸拉伸
    }

    /**
     * <p>
     * 表示一个命中测试结果
     */
    public static class HitTestResult {
        /**
         * Which part of the control was hit, paired with the control that reported it. That
         * control may differ from the one first asked, when containers forward the test.
         */
        public final HitTestPosition position;
        public final BaseControl control;

        public HitTestResult(HitTestPosition position, BaseControl control) {
            this.position = position;
            this.control = control;
        }
    }

    /** 标签边框颜色 */
    public static final int borderLabelColor = ResourceUtils.getColor(R.color.editor_border_label);
    /** 单选边框颜色 */
    public static final int borderSingleColor = ResourceUtils.getColor(R.color.editor_border_single);
    /** 多选第一个边框颜色 */
    public static final int borderFirstColor = ResourceUtils.getColor(R.color.editor_border_first);
    /** 多选其他边框颜色 */
    public static final int borderOthersColor = ResourceUtils.getColor(R.color.editor_border_others);

    /** 编辑上下文 */
    protected final LabelManager editorContext;

    /** 父控件 */
    protected ContainerControl parent;

    /**
     * The manager is fixed for the control's lifetime. copy passes the same manager to the new
     * instance.
     */
    public BaseControl(LabelManager editorContext) {
        super();
        this.editorContext = editorContext;
    }

    /**
     * <p>
     * 复制控件
     */
    public BaseControl copy() {
        // getObjectType is dispatched dynamically, so a subclass that overrides it gets a new
        // instance of its own type. copyFrom then fills in the values. Any Throwable from either
        // step is printed and turns the result into null, so callers must check for null.
        BaseControl result;
        try {
            result = (BaseControl) getObjectType().newInstance(editorContext);
            result.copyFrom(this);
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 获取控件类型。
     *
     * @return 控件类型
     */
    @Override
    public ObjectType getObjectType() {
        return objectType;
    }

    /**
     * 获取父控件。
     * 
     * @return 父控件
     */
    public ContainerControl getParent() {
        // null for a top-level control. isPositionLocked, isSizeLocked, getAbsoluteBounds, dragBy
        // and buildPropertyList all branch on this value.
        return parent;
    }

    /**
     * 获取控件的显示状态。
     * 
     * @return 显示状态
     */
    public Visibility getVisibility() {
        // The Snapshot value is only present between a flush and the next change; otherwise the
        // stored property is read.
        return snapshot != null ? snapshot.visibility : getEnum(Visibility.values(), visibilityProp);
    }

    /**
     * 设置控件的显示状态。
     * 
     * @param visibility
     *            显示状态
     * @return 是否改变了显示状态
     */
    public boolean setVisibility(Visibility visibility) {
        // A null or Visible argument resets the property to its default, Visible, instead of
        // storing an explicit value. The return value says whether anything changed.
        if (visibility == null || visibility == Visibility.Visible) return resetValue(visibilityProp);
        SelectionManager selectionManager = getSelectionManager();
        // A control that becomes Invisible or Gone is deselected before the value is stored, so a
        // hidden control does not stay in the selection.
        if (selectionManager != null && isSelected()) selectionManager.deselect(this);
        return setValue(visibilityProp, visibility);
    }

    /**
     * 获取控件的X坐标。
     * 
     * @return X坐标，压缩尺寸单位
     */
    public float getX() {
        // Like the other snapshot-backed getters, this can return the value captured at the last
        // flush if nothing has changed since.
        return snapshot != null ? snapshot.x : getFloat(xProp);
    }

    /**
     * 获取控件的X坐标。
     * 
     * @return X坐标，点阵尺寸单位
     */
    public float getScaledX() {
        // Converts through the editor's mmToPixels. The result follows the editor's current scale,
        // not the stored value alone.
        return getEditorContext().mmToPixels(getX());
    }

    /**
     * 设置控件的X坐标。
     * 
     * @param x
     *            X坐标，压缩尺寸单位
     * @return 是否改变了X坐标
     */
    public boolean setX(float x) {
        return setValue(xProp, x);
    }

    /**
     * 获取控件的Y坐标。
     * 
     * @return Y坐标，压缩尺寸单位
     */
    public float getY() {
        return snapshot != null ? snapshot.y : getFloat(yProp);
    }

    /**
     * 获取控件的Y坐标。
     * 
     * @return Y坐标，点阵尺寸单位
     */
    public float getScaledY() {
        return getEditorContext().mmToPixels(getY());
    }

    /**
     * 设置控件的Y坐标。
     * 
     * @param y
     *            Y坐标，压缩尺寸单位
     * @return 是否改变了Y坐标
     */
    public boolean setY(float y) {
        return setValue(yProp, y);
    }

    /**
     * 获取排版真实宽度。
     * 
     * @return 宽度，压缩尺寸单位
     */
    public float getLayoutWidth() {
        // Gives the width as seen after rotation. For a stored 20 x 10 control turned Right90, the
        // layout width is 10 and the layout height is 20.
        return isHorizontal() ? getWidth() : getHeight();
    }

    /**
     * 获取排版真实宽度。
     * 
     * @return 宽度，点阵尺寸单位
     */
    public float getScaledLayoutWidth() {
        return getEditorContext().mmToPixels(getLayoutWidth());
    }

    /**
     * 设置排版真实宽度。
     * 
     * @param width
     *            宽度，压缩尺寸单位
     * @return 是否改变了宽度
     */
    public boolean setLayoutWidth(float width) {
        // For a vertical control this writes the stored height, so callers can think in on-screen
        // terms while the stored axes stay unrotated.
        return isHorizontal() ? setWidth(width) : setHeight(width);
    }

    /**
     * 获取排版真实高度。
     * 
     * @return 高度，压缩尺寸单位
     */
    public float getLayoutHeight() {
        return isHorizontal() ? getHeight() : getWidth();
    }

    /**
     * 获取排版真实高度。
     * 
     * @return 高度，点阵尺寸单位
     */
    public float getScaledLayoutHeight() {
        return getEditorContext().mmToPixels(getLayoutHeight());
    }

    /**
     * 设置排版真实高度。
     * 
     * @param height
     *            高度，压缩尺寸单位
     * @return 是否改变了高度
     */
    public boolean setLayoutHeight(float height) {
        return isHorizontal() ? setHeight(height) : setWidth(height);
    }

    /**
     * 获取控件的宽度。
     * 
     * @return 宽度，压缩尺寸单位
     */
    public float getWidth() {
        // The stored value is raised to minWidth. The Snapshot captures the raised value, so both
        // paths agree.
        return snapshot != null ? snapshot.width : Math.max(minWidth, getFloat(widthProp));
    }

    /**
     * 设置控件的宽度。
     * 
     * @param width
     *            宽度，压缩尺寸单位
     * @return 是否改变了宽度
     */
    public boolean setWidth(float width) {
        return setValue(widthProp, width);
    }

    /**
     * 获取控件的高度。
     * 
     * @return 高度，压缩尺寸单位
     */
    public float getHeight() {
        return snapshot != null ? snapshot.height : Math.max(minHeight, getFloat(heightProp));
    }

    /**
     * 设置控件的高度。
     * 
     * @param height
     *            高度，压缩尺寸单位
     * @return 是否改变了高度
     */
    public boolean setHeight(float height) {
        return setValue(heightProp, height);
    }

    /**
     * Minimums are kept in stored (unrotated) axes. setMinSize swaps its layout-space arguments
     * into these axes when the control is vertical.
     */
    protected float minWidth = 0, minHeight = 0;

    /**
     * 设置控件宽度和高度的最小值(最小宽度和最小高度)。
     * <p>
     * 特别地，当且仅当不是尺寸锁定状态时有效。
     * 
     * @param width
     *            宽度，压缩尺寸单位
     * @param height
     *            高度，压缩尺寸单位
     */
    protected void setMinSize(float width, float height) {
        // Minimums are ignored while the parent's SIZE layout flag locks the size, leaving any
        // earlier minimum in place.
        if (isSizeLocked()) return;

        // The arguments are layout width and height. For Right90, setMinSize(30, 5) gives minWidth
        // 5 and minHeight 30. Equal values return early, so no internal change is marked.
        if (isHorizontal()) {
            if (EditorLength.isEqual(minWidth, width) && EditorLength.isEqual(minHeight, height)) {
                return;
            }
            minWidth = width;
            minHeight = height;
        } else {
            if (EditorLength.isEqual(minWidth, height) && EditorLength.isEqual(minHeight, width)) {
                return;
            }
            minWidth = height;
            minHeight = width;
        }
        // Marking an internal change drops the Snapshot, so the next getWidth and getHeight apply
        // the new minimums.
        markInternalChanged();
    }

    /**
     * 获取控件相对于排版父控件的排版位置区域。
     * 
     * @return 排版位置区域，压缩尺寸单位
     */
    public RectF getLocalBounds() {
        // The bounds start at the origin of the layout frame, using layout width and height, so a
        // vertical control's box is reported already turned.
        return new RectF(0, 0, getLayoutWidth(), getLayoutHeight());
    }

    /**
     * 获取控件相对于打印层的位置区域。
     * 
     * @return 位置区域，压缩尺寸单位
     */
    public RectF getAbsoluteBounds() {
        // Starts from this control's stored box. At each ancestor, the box is first mapped out of
        // that ancestor's rotated frame according to its direction, then shifted by the ancestor's
        // own x and y. The loop climbs until a control has no parent.
        float x = getX(), y = getY();
        float width = getWidth(), height = getHeight();

        BaseControl control = parent;
        while (control != null) {
            float temp;
            float parentWidth;
            float parentHeight;
            // The ancestor's stored width and height, not its layout size, give the extent of the
            // frame being undone.
            switch (control.getDirection()) {
            case Normal:
            default:
                break;

            // Mirrors on both axes. With a parent width of 100, a child at x 10 with width 20 maps
            // to x 100 - 20 - 10 = 70.
            case Rotate180:
                parentWidth = control.getWidth();
                parentHeight = control.getHeight();

                x = parentWidth - width - x;
                y = parentHeight - height - y;
                break;

            // Turns a quarter and swaps the extents. With a parent width of 50, a child at (5, 10)
            // sized 20 x 8 maps to x 50 - 8 - 10 = 32, y 5, size 8 x 20.
            case Right90:
                parentWidth = control.getWidth();

                temp = x;
                x = parentWidth - height - y;
                y = temp;
                temp = width;
                width = height;
                height = temp;
                break;

            // The opposite quarter turn: y comes from the parent height and x, x takes the old y,
            // and the extents swap.
            case Left90:
                parentHeight = control.getHeight();

                temp = y;
                y = parentHeight - width - x;
                x = temp;
                temp = width;
                width = height;
                height = temp;
                break;
            }

            // After mapping, the box is relative to the ancestor's origin, so the ancestor's
            // position is added before climbing further.
            x = control.getX() + x;
            y = control.getY() + y;

            control = control.parent;
        }

        return new RectF(x, y, x + width, y + height);
    }

    /**
     * 获取控件的面积。
     * 
     * @return 面积，压缩面积单位
     */
    public float getArea() {
        // Uses stored, minimum-raised extents. Direction does not change the area.
        return getWidth() * getHeight();
    }

    /**
     * 获取控件的方向。
     * 
     * @return 方向
     */
    public DzBitmap.Direction getDirection() {
        return getEnum(DzBitmap.Direction.values(), orientationProp);
    }

    /**
     * 设置控件的方向。
     * 
     * @param direction
     *            方向
     * @return 是否改变了方向
     */
    public boolean setDirection(DzBitmap.Direction direction) {
        // oldDirection is read before the change, because afterwards getDirection returns the new
        // value.
        DzBitmap.Direction oldDirection = getDirection();
        if (setValue(orientationProp, direction)) {
            DzBitmap.Direction newDirection = getDirection();
            // The index difference is itself tested as a direction. When it is not horizontal, the
            // turn was a quarter turn and the box must swap width and height about its centre.
            if (!isHorizontalDirectionIndex(newDirection.getIndex() - oldDirection.getIndex())) {
                recenterAfterRotate();
            }
            return true;
        }
        return false;
    }

    /** 旋转90度后交换宽高，并保持中心点不变 */
    protected void recenterAfterRotate() {
        // Reads raw stored values, without the minimum raise or the Snapshot, and writes them back
        // through setValue. Each write goes through the normal change notification.
        float temp;
        float x = getFloat(xProp), y = getFloat(yProp);
        float width = getFloat(widthProp), height = getFloat(heightProp);

        // Keeps the centre fixed. For x 0, y 0, width 20, height 10 the result is x 5, y -5, width
        // 10, height 20, with the centre still at (10, 5).
        x = x + width / 2 - height / 2;
        y = y + height / 2 - width / 2;
        temp = width;
        width = height;
        height = temp;
        setValue(xProp, x);
        setValue(yProp, y);
        setValue(widthProp, width);
        setValue(heightProp, height);
    }

    /**
     * 设置控件的方向。
     * 
     * @param directionIndex
     *            方向索引
     * @return 是否改变了方向
     */
    public boolean setDirectionIndex(int directionIndex) {
        // The index is converted by DzBitmap.Direction.fromIndex and then goes through the same
        // recentring rule as setDirection.
        return setDirection(DzBitmap.Direction.fromIndex(directionIndex));
    }

    /**
     * 判断当前控件排版方向是否为水平方向。
     * 
     * @return true表示水平方向，否则为false
     */
    public boolean isHorizontal() {
        return isHorizontalDirection(getDirection());
    }

    /**
     * 判断给定的方向是否为水平方向。
     * 
     * @param direction
     *            方向
     * @return true表示水平方向，否则为false
     */
    public static boolean isHorizontalDirection(DzBitmap.Direction direction) {
        // Only Normal and Rotate180 are horizontal; every other direction falls to false.
        switch (direction) {
        case Normal:
        case Rotate180:
            return true;
        default:
            return false;
        }
    }

    /**
     * 判断给定的方向索引是否为水平方向。
     * 
     * @param directionIndex
     *            方向索引
     * @return true表示水平方向，否则为false
     */
    public static boolean isHorizontalDirectionIndex(int directionIndex) {
        return isHorizontalDirection(DzBitmap.Direction.fromIndex(directionIndex));
    }

    /**
     * 获取控件水平对齐方式。
     * 
     * @return 水平对齐方式
     */
    public HorizontalAlignment getHorAlignment() {
        return getEnum(HorizontalAlignment.values(), horAlignmentProp);
    }

    /**
     * 设置控件水平对齐方式。
     * 
     * @param horAlignment
     *            水平对齐方式
     * @return 是否改变了水平对齐方式
     */
    public boolean setHorAlignment(HorizontalAlignment horAlignment) {
        return setValue(horAlignmentProp, horAlignment);
    }

    /**
     * 获取控件垂直对齐方式。
     * 
     * @return 垂直对齐方式
     */
    public VerticalAlignment getVerAlignment() {
        return getEnum(VerticalAlignment.values(), verAlignmentProp);
    }

    /**
     * 设置控件垂直对齐方式。
     * 
     * @param verAlignment
     *            垂直对齐方式
     * @return 是否改变了垂直对齐方式
     */
    public boolean setVerAlignment(VerticalAlignment verAlignment) {
        return setValue(verAlignmentProp, verAlignment);
    }

    /**
     * 判断控件位置和尺寸是否被锁定而不允许用户修改。
     * 
     * @return true表示控件位置和尺寸被锁定而不允许用户修改，false表示不被锁定而允许用户修改
     */
    public boolean isLockMovement() {
        // In this class only dragBy consults this flag; it does not stop setX, setWidth or the
        // other setters.
        return getBoolean(lockMovementProp);
    }

    /**
     * 设置控件位置和尺寸是否被锁定而不允许用户修改。
     * 
     * @param lockMovement
     *            true表示控件位置和尺寸被锁定而不允许用户修改，false表示不被锁定而允许用户修改
     * @return 是否改变了锁定状态
     */
    public boolean setLockMovement(boolean lockMovement) {
        return setValue(lockMovementProp, lockMovement);
    }

    /**
     * 判断控件是否在打印时可见。
     * 
     * @return true表示会在打印时可见，否则为false
     */
    public boolean isPrinting() {
        return getBoolean(printingProp);
    }

    /**
     * 设置控件是否在打印时可见。
     * 
     * @param printing
     *            true表示在打印时可见，false表示在打印时不可见
     * @return 是否改变了打印状态
     */
    public boolean setPrinting(boolean printing) {
        return setValue(printingProp, printing);
    }

    /**
     * 获取用于渲染控件内容的数据信息对象。
     * 
     * @return 数据信息对象，默认返回null
     */
    public ContentInfo getContentInfo() {
        // The base returns null, meaning no content info.
        return null;
    }

    /**
     * 判断控件是否可接受给定的选择模式。
     * 
     * @param selectionMode
     *            选择模式的状态值
     * @return 默认返回false
     */
    public boolean acceptsSelection(int selectionMode) {
        // The base refuses every selection mode.
        return false;
    }

    /**
     * 获取编辑上下文。
     * 
     * @return 编辑上下文
     */
    public LabelManager getEditorContext() {
        return editorContext;
    }

    /**
     * 获取选择管理器，实际上就是调用编辑上下文的方法。
     * 
     * @return 选择管理器
     */
    public SelectionManager getSelectionManager() {
        // setVisibility checks this result for null before use.
        return editorContext.getSelection();
    }

    /**
     * 获取选择模式，实际上就是调用选择管理器的方法。
     * 
     * @return 选择模式
     */
    public SelectionMode getSelectionMode() {
        return getSelectionManager().getMode();
    }

    /**
     * 获取文档模型，实际上就是调用编辑上下文的方法。
     * 
     * @return 文档模型
     */
    public LabelContext getDocument() {
        return editorContext.getDocument();
    }

    /**
     * 获取文档的页面管理器，实际上就是调用编辑上下文的方法。
     * 
     * @return 页面管理器
     */
    public PageManager getPageManager() {
        return editorContext.getPageManager();
    }

    /**
     * 获取Style管理器，实际上就是调用编辑上下文的方法。
     * 
     * @return Style管理器
     */
    public StyleManager getStyleManager() {
        return editorContext.getStyleManager();
    }

    /**
     * 获取控件的选定状态。
     * 
     * @return 选定状态
     */
    public SelectedType getSelectedType() {
        // Reads from the Snapshot when one exists, like the geometry getters.
        return snapshot != null ? snapshot.selectedType : getEnum(SelectedType.values(), selectedTypeProp);
    }

    /**
     * 设置控件的选定状态。
     * 
     * @param selectedType
     *            选定状态
     * @return 是否改变了选定状态
     */
    public boolean setSelectedType(SelectedType selectedType) {
        // None and null both reset to the default, None, so an unselected control stores no
        // explicit value.
        return selectedType == null || selectedType == SelectedType.None ? resetValue(selectedTypeProp) : setValue(selectedTypeProp, selectedType);
    }

    /**
     * 判断控件是否已被选择。
     * 
     * @return true表示已选择，否则为false
     */
    public boolean isSelected() {
        // Any type other than None, such as First or Others, counts as selected.
        return getSelectedType() != SelectedType.None;
    }

    /**
     * 获取选择视图。
     * 
     * @return 选择视图
     */
    public ControlList getSelectionView() {
        return getSelectionManager().getSelectedList();
    }

    // Dirty change tracking

    /** “脏”变量缓存，在变量发生变化后缓存，直到需要的时候才进行处理 */
    protected Property dirtyFlag = createFlag;

    /** 副本快照，在“脏”变量清除后创建，在变量发生变化后清除 */
    protected Snapshot snapshot = null;

    @Override
    protected void onPropertyChanged(Property property, Object oldValue, Object newValue, DzProvider.ChangedType changedType) {
        // After the inherited notification, the pending flag is merged. A first change stores its
        // own kind. A repeat of the same kind keeps it. A different kind becomes multipleFlag.
        super.onPropertyChanged(property, oldValue, newValue, changedType);

        // 更新脏标志，便于之后刷新。
        if (property.isPosition()) {
            // X或Y可能同时变化
            if (dirtyFlag == null) {
                dirtyFlag = xOrYFlag;
            }
            else if (dirtyFlag != xOrYFlag) {
                // Any other pending flag, including the initial createFlag or loadedFlag, turns
                // into multipleFlag. For example, x then y stays xOrYFlag, but a later width
                // change makes it multipleFlag.
                dirtyFlag = multipleFlag;
            }
        }
        else if (property.needsRefresh()) {
            if (dirtyFlag == null) {
                // A refresh-marked property becomes the flag itself, so a flush after a single
                // such change knows exactly which property moved. Properties that are neither
                // position nor refresh-marked leave the flag alone but still clear the Snapshot.
                dirtyFlag = property;
            }
            else if (dirtyFlag != property) {
                dirtyFlag = multipleFlag;
            }
        }

        // 通知父控件子控件有变化
        if (parent != null && property.hasAnyFlag(parent.getLayoutFlags())) {
            // Only properties sharing a flag with the parent's layout flags are forwarded, as
            // childInfoFlag with null values, so the parent can redo its layout.
            parent.onPropertyChanged(childInfoFlag, null, null, changedType);
        }

        // 数据发生变化，清除快照
        snapshot = null;
    }

    /**
     * 标记环境发生变化。
     * 
     * @param property
     *            发生变化的环境变量
     */
    protected void markEnvironmentChanged(Property property) {
        // Uses the same merge rule as onPropertyChanged, but with environmentFlag. It skips the
        // inherited notification and the parent forwarding.
        if (dirtyFlag == null) {
            dirtyFlag = environmentFlag;
        }
        else if (dirtyFlag != environmentFlag) {
            dirtyFlag = multipleFlag;
        }

        // 数据发生变化，清除快照
        snapshot = null;
    }

    /**
     * 标记内部发生变化，常用于需要重新布局的情况。
     */
    protected void markInternalChanged() {
        // Uses the same merge rule, with internalFlag. setMinSize relies on this so that a changed
        // minimum is picked up at the next flush.
        if (dirtyFlag == null) {
            dirtyFlag = internalFlag;
        }
        else if (dirtyFlag != internalFlag) {
            dirtyFlag = multipleFlag;
        }

        // 数据发生变化，清除快照
        snapshot = null;
    }

    /**
     * 设置装入状态，并据此重置“脏”标记。
     * 
     * @param loaded
     *            是否已经装入文档
     */
    @Override
    public void setLoaded(boolean loaded) {
        super.setLoaded(loaded);
        // Replaces whatever flag was pending, so the next flush sees a plain loadedFlag or
        // createFlag even if edits were merged earlier.
        dirtyFlag = loaded ? loadedFlag : createFlag;
    }

    /**
     * 提交本对象的所有未保存数据。
     *
     * @return 该对象的数据是否被改动过
     */
    protected boolean commitPending() {
        // Identical to flushPendingChanges. The return value says whether anything was pending.
        return flushPendingChanges();
    }

    /**
     * 收集字符串列表，默认不做处理。
     *
     * @param map
     *            包含有原字符串的键-值对映射表
     */
    protected void collectStrings(HashMap<String, String> map) {
    }

    protected boolean ensureUpdated() {
        return flushPendingChanges();
    }

    @Override
    public boolean isVisible() {
        // Only Gone hides the control here. Invisible still defers to the inherited check.
        return getVisibility() == Visibility.Gone ? false : super.isVisible();
    }

    @Override
    protected boolean canModify(Property property) {
        // Position and size are not the user's while the parent's layout flags lock them.
        if (property.isPosition() && isPositionLocked()) {
            return false;
        }
        else if (property.isSize() && isSizeLocked()) {
            return false;
        }
        // Other properties, and position or size when the parent does not lock them, fall through
        // to the inherited rule.
        return super.canModify(property);
    }

    /**
     * 刷新变化，创建快照，带有指定变量的变化标记字段。
     * 
     * @param dirty
     *            变量的变化标记字段
     */
    protected void onFlush(Property dirty) {
        // The dirty argument is the merged flag, for example multipleFlag when several kinds
        // changed. This base ignores it and only resets state.
        dirtyFlag = null;
        snapshot = new Snapshot();
    }

    /**
     * 快照类，包含了控件常用的变量值，以便需要的时候，快速获取。
     */
    protected class Snapshot {
        /**
         * Fields are final and filled once, so a Snapshot is never updated; any change discards it
         * and a later flush builds a new one.
         */
        protected final Visibility visibility;
        protected final float x, y, width, height;
        protected final SelectedType selectedType;

        /**
         * Values come through the getters, so width and height are captured already raised to
         * their minimums.
         */
        protected Snapshot() {
            visibility = getVisibility();
            x = getX();
            y = getY();
            width = getWidth();
            height = getHeight();
            selectedType = getSelectedType();
        }
    }

    /**
     * 刷新“脏”变化，根据“脏”标记使有变化的变量起作用。
     * 
     * @return true表示有变化，否则为false
     */
    public boolean flushPendingChanges() {
        // 没有变化，不进行操作。
        if (dirtyFlag == null) return false;

        // 刷新“脏”变化
        if (getEditorContext() != null) {
            // The merged flag is handed to onFlush, which subclasses can override to act on it.
            onFlush(dirtyFlag);
            // Clearing the flag again after onFlush discards any flag merged while onFlush ran, so
            // changes made during the flush do not leave the control dirty.
            dirtyFlag = null;
            // Covers an override that built no Snapshot, or one whose changes cleared it.
            if (snapshot == null) {
                snapshot = new Snapshot();
            }
        }
        // Without an editor context nothing is flushed and the flag stays set, yet the method
        // still returns true.
        return true;
    }

    /**
     * 判断控件的位置是否被锁定而不允许用户修改。
     * 
     * @return true表示控件的位置被锁定而不允许用户修改，false表示不被锁定而允许用户修改
     */
    public boolean isPositionLocked() {
        // The parent's POSITION layout flag locks the position; a control without a parent is never
        // locked.
        return getParent() != null && (getParent().getLayoutFlags() & Property.POSITION) != 0;
    }

    /**
     * 判断控件的尺寸是否被锁定而不允许用户修改。
     * 
     * @return true表示控件的尺寸被锁定而不允许用户修改，false表示不被锁定而允许用户修改
     */
    public boolean isSizeLocked() {
        // The parent's SIZE layout flag locks the size.
        return getParent() != null && (getParent().getLayoutFlags() & Property.SIZE) != 0;
    }

    /**
     * 命中测试。
     * 
     * @param absolutePoint
     *            绝对位置，压缩尺寸单位
     * @return 命中结果
     */
    public HitTestResult hitTest(PointF absolutePoint) {
        // The flush makes getAbsoluteBounds read settled values, and it refreshes the Snapshot
        // that getSelectionFlags reads.
        flushPendingChanges();

        RectF absoluteRect = getAbsoluteBounds();
        // 优先命中选择框右边和下边的两个大小指示块（标记2：水平拉伸，标记4：垂直拉伸，指示块边长28）
        int flags = getSelectionFlags();
        // Bit 2 is only set for a selected control in an editable document. The right handle is
        // tested before the bottom one, so where the two squares overlap a horizontal resize wins.
        if ((flags & 2) != 0) {
            // 命中测试右侧拉伸宽度操作框
            RectF rect = new RectF(absoluteRect.right - editorContext.dotsToPixels(28.0F) / 2, absoluteRect.top + absoluteRect.height() / 2 - editorContext.dotsToPixels(28.0F) / 2, absoluteRect.right + editorContext.dotsToPixels(28.0F) / 2, absoluteRect.top + absoluteRect.height() / 2 + editorContext.dotsToPixels(28.0F) / 2);
            if (rect.contains(absolutePoint.x, absolutePoint.y)) {
                return new HitTestResult(HitTestPosition.ResizeHorizontal, this);
            }
        }
        // The bottom handle is a square of the same size, centred on the midpoint of the bottom
        // edge.
        if ((flags & 4) != 0) {
            // 命中测试下侧拉伸高度操作框
            RectF rect = new RectF(absoluteRect.left + absoluteRect.width() / 2 - editorContext.dotsToPixels(28.0F) / 2, absoluteRect.bottom - editorContext.dotsToPixels(28.0F) / 2, absoluteRect.left + absoluteRect.width() / 2 + editorContext.dotsToPixels(28.0F) / 2, absoluteRect.bottom + editorContext.dotsToPixels(28.0F) / 2);
            if (rect.contains(absolutePoint.x, absolutePoint.y)) {
                return new HitTestResult(HitTestPosition.ResizeVertical, this);
            }
        }

        // 考虑控件的最小尺寸
        float minSize = editorContext.dotsToPixels(16.0F);
        // A box narrower than minSize is widened by the same amount on each side. A width of 4
        // against a minSize of 16 adds 6 on each side, giving 16. getAbsoluteBounds returns a new
        // RectF, so editing it in place is harmless.
        float extraWidth = absoluteRect.width(), extraHeight = absoluteRect.height();
        if (extraWidth < minSize) {
            extraWidth = (minSize - extraWidth) / 2;
            absoluteRect.left -= extraWidth;
            absoluteRect.right += extraWidth;
        }
        if (extraHeight < minSize) {
            extraHeight = (minSize - extraHeight) / 2;
            absoluteRect.top -= extraHeight;
            absoluteRect.bottom += extraHeight;
        }

        // 命中测试自身区域
        return absoluteRect.contains(absolutePoint.x, absolutePoint.y) ? new HitTestResult(HitTestPosition.Inside, this) : null;
    }

    /**
     * 带边框要求的命中测试。
     * <p>
     * 主要判断点不能在边框内。
     * 
     * @param absolutePoint
     *            绝对位置，压缩尺寸单位
     * @param margin
     *            边框宽度，压缩尺寸单位
     * @return 命中结果
     */
    public HitTestResult hitTestWithMargin(PointF absolutePoint, float margin) {
        // Unlike hitTest, this version does not test the resize handles and does not enlarge small
        // boxes.
        flushPendingChanges();

        RectF absoluteRect = getAbsoluteBounds();
        // Shrinks the box on every side. With bounds 0 to 20 and margin 2, only 2 to 18 hits. Once
        // the margin reaches half the width or height, RectF.contains rejects the empty box and
        // nothing hits.
        absoluteRect.left += margin;
        absoluteRect.top += margin;
        absoluteRect.right -= margin;
        absoluteRect.bottom -= margin;

        // 命中测试自身区域
        return absoluteRect.contains(absolutePoint.x, absolutePoint.y) ? new HitTestResult(HitTestPosition.Inside, this) : null;
    }

    /**
     * 拖动控件以改变控件位置。
     * 
     * @param position
     *            命中位置
     * @param xIncrement
     *            拖动水平增量，压缩尺寸单位
     * @param yIncrement
     *            拖动垂直增量，压缩尺寸单位
     * @param dragged
     *            已处理过拖动的控件，用于避免重复拖动
     * @return 父控件处理拖动时返回其结果，否则返回本控件
     */
    public BaseControl dragBy(HitTestPosition position, float xIncrement, float yIncrement, HashMap<BaseControl, Boolean> dragged) {
        // Drags of the interior are offered to the parent first. A non-null result from the parent
        // is returned and this control is not moved itself.
        if (position == HitTestPosition.Inside && getParent() != null) {
            BaseControl dragTarget = getParent().dragChild(this, position, xIncrement, yIncrement, dragged);
            if (dragTarget != null) {
                return dragTarget;
            }
        }

        // The dragged map lets a control that is reached more than once while dragging a selection
        // move only once. A null map turns this check off.
        if (dragged == null || !dragged.containsKey(this)) {

            // A locked control is still recorded in the map below, so it is not retried.
            if (!isLockMovement()) {
                switch (position) {
                case ResizeHorizontal:
                    // The increment is added to getWidth(), the minimum-raised value. With stored
                    // width 5, minWidth 8 and a +1 drag, the stored width becomes 9. Increments
                    // always go to the stored axes, even for rotated controls.
                    setWidth(getWidth() + xIncrement);
                    break;
                case ResizeVertical:
                    setHeight(getHeight() + yIncrement);
                    break;
                // Inside, and any other position, moves the control by both increments.
                default:
                    setX(getX() + xIncrement);
                    setY(getY() + yIncrement);
                    break;
                }
            }

            if (dragged != null) {
                dragged.put(this, true);
            }
        }
        // Returns this even when the movement lock prevented any change.
        return this;
    }

    /**
     * 根据方向旋转画布。
     * 
     * @param canvas
     *            画布
     * @return 画布
     */
    protected Canvas applyRotation(Canvas canvas) {
        // Sets up the canvas so that content can be drawn in layout coordinates, with its origin
        // at the top-left of the layout box and measured in scaled pixels. The rotation is applied
        // about the centre of the control's box.
        float rotation, scaledLayoutWidth, scaledLayoutHeight;

        DzBitmap.Direction direction = getDirection();
        float scaledX = getScaledX(), scaledY = getScaledY();
        switch (direction) {
        case Normal:
        default:
            canvas.translate(scaledX, scaledY);
            break;

        // The box is unchanged. It is rotated in place about its own centre, then translated to
        // the control's origin.
        case Rotate180:
            rotation = 180;
            scaledLayoutWidth = getScaledLayoutWidth();
            scaledLayoutHeight = getScaledLayoutHeight();

            canvas.rotate(rotation, scaledLayoutWidth / 2 + scaledX, scaledLayoutHeight / 2 + scaledY);
            canvas.translate(scaledX, scaledY);
            break;

        // Here the local names hold stored extents: layout height is stored width for a vertical
        // control. The translate centres the layout box on the stored box's centre, and the
        // 90-degree turn about that centre makes it fill the stored box. For a stored 20 x 10 box
        // at the origin, the 10 x 20 layout box sits at (5, -5) to (15, 15) and turns about (10,
        // 5).
        case Right90:
            rotation = 90;
            scaledLayoutWidth = getScaledLayoutHeight();
            scaledLayoutHeight = getScaledLayoutWidth();

            canvas.rotate(rotation, scaledLayoutWidth / 2 + scaledX, scaledLayoutHeight / 2 + scaledY);
            canvas.translate(scaledX + (scaledLayoutWidth - scaledLayoutHeight) / 2, scaledY + (scaledLayoutHeight - scaledLayoutWidth) / 2);
            break;

        // Same centring as Right90, turned 270 degrees instead.
        case Left90:
            rotation = 270;
            scaledLayoutWidth = getScaledLayoutHeight();
            scaledLayoutHeight = getScaledLayoutWidth();

            canvas.rotate(rotation, scaledLayoutWidth / 2 + scaledX, scaledLayoutHeight / 2 + scaledY);
            canvas.translate(scaledX + (scaledLayoutWidth - scaledLayoutHeight) / 2, scaledY + (scaledLayoutHeight - scaledLayoutWidth) / 2);
            break;
        }
        return canvas;
    }

    /** 绘制用的画笔 */
    protected Paint createPaint(boolean printing) {
        // Printing output gets plain black with antialiasing and dithering off, which gives hard
        // edges. Screen drawing uses the editor's foreColor with smoothing on. Both fill shapes.
        Paint paint = new Paint();
        if (printing) {
            paint.setAntiAlias(false);
            paint.setDither(false);
            paint.setColor(Color.BLACK);
        } else {
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(getEditorContext().foreColor);
        }
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * <p>
     * 绘制控件内容。
     * 
     * @param canvas
     *            画布
     * @param printing
     *            是否需要用于打印
     */
    public void draw(Canvas canvas, boolean printing) {
        // Flushing first makes the rotation and the DrawContext use settled geometry.
        flushPendingChanges();

        // restoreToCount in the finally block undoes the rotation even when drawContent throws, so
        // sibling controls draw in an unchanged frame.
        int count = canvas.save();
        try {
            // 先旋转画布
            canvas = applyRotation(canvas);

            // The DrawContext is built after rotation but reads only this control's direction and
            // scaled layout size.
            drawContent(canvas, new DrawContext(canvas, printing));
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so one failing control does not stop the
            // others from drawing.
            e.printStackTrace();
        } finally {
            canvas.restoreToCount(count);
        }
    }

    /** 绘制控件内容，由子类实现 */
    protected void drawContent(Canvas canvas, DrawContext drawContext) {
        // The base draws nothing; it only flushes.
        flushPendingChanges();
    }

    /**
     * <p>
     * 判断是否需要绘制控件选择框。
     * 
     * @return true表示需要绘制
     */
    protected boolean hasSelection() {
        return getSelectionFlags() != 0;
    }

    /**
     * <p>
     * 获取控件选择框标记。
     * 
     * @return 控件选择框标记
     */
    protected int getSelectionFlags() {
        return computeSelectionFlags(getSelectedType());
    }

    /**
     * <p>
     * 根据选择状态计算控件选择框标记（1：边框，2：水平拉伸块，4：垂直拉伸块）。
     * 
     * @param selectedType
     *            选择状态
     * @return 控件选择框标记
     */
    protected int computeSelectionFlags(SelectedType selectedType) {
        // Bits: 1 border, 2 horizontal handle, 4 vertical handle. An editable document shows the
        // border and both handles (7); otherwise only the border.
        switch (selectedType) {
        case None:
            return 0;
        default:
            return getDocument().isEditable() ? 7 : 1;
        }
    }

    /**
     * 根据标记创建绘制控件选择框的画笔。
     * 
     * @param flags
     *            控件选择框标记
     * @return 绘制控件选择框的画笔
     */
    protected Paint createSelectionPaint(int flags) {
        // The colour follows the selected type, not the flags argument.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        switch (getSelectedType()) {
        case None:
            paint.setColor(borderSingleColor);
            break;

        // The first selected control gets its own colour only in Multiple mode. In single mode it
        // uses the single-selection colour.
        case First:
            if (getSelectionManager().getMode() == SelectionMode.Multiple) {
                paint.setColor(borderFirstColor);
            } else {
                paint.setColor(borderSingleColor);
            }
            break;

        case Others:
            paint.setColor(borderOthersColor);
            break;

        // Any other type keeps Paint's initial colour.
        default:
            break;
        }
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * <p>
     * 绘制控件选择框内容。
     * 
     * @param canvas
     *            画布
     */
    public void drawSelection(Canvas canvas) {
        // The selection frame is always drawn in screen style, with printing set to false in its
        // DrawContext.
        flushPendingChanges();

        if (hasSelection()) {
            drawSelectionFrame(canvas, new DrawContext(canvas, false));
        }
    }

    /**
     * <p>
     * 绘制控件选择框内容。
     * 
     * @param canvas
     *            画布
     * @param drawContext
     *            绘图上下文
     */
    protected void drawSelectionFrame(Canvas canvas, DrawContext drawContext) {
        // The border and handles are placed from absolute bounds, not through applyRotation. They
        // are drawn in the canvas frame as it is passed in.
        int flags = getSelectionFlags();
        if (flags != 0) {
            Paint paint = createSelectionPaint(flags);

            if ((flags & 1) != 0) {
                paint.setStrokeWidth(editorContext.pixelsToDots(1.0F));
                paint.setStyle(Paint.Style.STROKE);
                // The rectangle is converted from compressed units to pixels before drawing, with
                // a stroke one converted dot wide.
                RectF rect = getEditorContext().mmRectToPixels(getAbsoluteBounds());
                canvas.drawRect(rect, paint);
            }

            if ((flags & 2) != 0) {
                drawModifier(canvas, drawContext, ModifierType.Horizontal);
            }
            if ((flags & 4) != 0) {
                drawModifier(canvas, drawContext, ModifierType.Vertical);
            }
        }
    }

    /**
     * <p>
     * 绘制选择框的大小指示块。
     * 
     * @param canvas
     *            画布
     * @param drawContext
     *            绘图上下文
     * @param modifierType
     *            修改器类型
     */
    protected void drawModifier(Canvas canvas, DrawContext drawContext, ModifierType modifierType) {
        // Nothing is drawn when the handle bitmap could not be loaded. The square matches the one
        // hitTest tests: side dotsToPixels(28), centred on the midpoint of the right or bottom
        // edge.
        Bitmap bitmap = getModifierBitmap(modifierType);
        if (bitmap != null) {
            LabelManager editorContext = getEditorContext();
            RectF absoluteRect = getAbsoluteBounds();
            switch (modifierType) {
            // left and right are moved first, and centerY is then read from top and bottom, which
            // are still the control's own. The order of these assignments matters.
            case Horizontal:
                absoluteRect.left = absoluteRect.right - editorContext.dotsToPixels(28.0F) / 2;
                absoluteRect.right = absoluteRect.left + editorContext.dotsToPixels(28.0F);
                absoluteRect.top = absoluteRect.centerY() - editorContext.dotsToPixels(28.0F) / 2;
                absoluteRect.bottom = absoluteRect.top + editorContext.dotsToPixels(28.0F);
                break;

            // The mirror case: top and bottom are moved first, so centerX still uses the control's
            // left and right.
            case Vertical:
                absoluteRect.top = absoluteRect.bottom - editorContext.dotsToPixels(28.0F) / 2;
                absoluteRect.bottom = absoluteRect.top + editorContext.dotsToPixels(28.0F);
                absoluteRect.left = absoluteRect.centerX() - editorContext.dotsToPixels(28.0F) / 2;
                absoluteRect.right = absoluteRect.left + editorContext.dotsToPixels(28.0F);
                break;

            default:
                return;
            }
            absoluteRect = editorContext.mmRectToPixels(absoluteRect);

            // The whole bitmap is stretched into the square, with its pixel edges truncated to
            // whole numbers by the int casts.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int) absoluteRect.left, (int) absoluteRect.top, (int) absoluteRect.right, (int) absoluteRect.bottom), drawContext.paint);
        }
    }

    protected static enum ModifierType {
        Horizontal, Vertical
    }

    /**
     * A lazily filled cache shared by all controls, with one slot per ModifierType ordinal.
     */
    protected static final Bitmap[] modifierBitmaps = new Bitmap[ModifierType.values().length];

    protected static Bitmap getModifierBitmap(ModifierType modifierType) {
        int index = modifierType.ordinal();

        // Locking on the array means concurrent first calls load a bitmap once. If loading returns
        // null, the slot stays empty and the next call tries again.
        synchronized (modifierBitmaps) {
            if (modifierBitmaps[index] == null) {
                switch (modifierType) {
                case Horizontal:
                    modifierBitmaps[index] = DzBitmap.fromResource(R.drawable.modifier_horizontal);
                    break;

                case Vertical:
                    modifierBitmaps[index] = DzBitmap.fromResource(R.drawable.modifier_vertical);
                    break;
                }
            }
            return modifierBitmaps[index];
        }
    }

    /**
     * 绘图上下文类，包括画布、画笔、是否为打印、方向、布局宽度和布局高度。
     */
    protected class DrawContext {
        public final Canvas canvas;
        public final Paint paint;
        public final boolean printing;
        public final DzBitmap.Direction direction;
        public final float layoutWidth, layoutHeight;

        public DrawContext(Canvas canvas, boolean printing) {
            // Captures the control's current direction, its scaled layout size and a fresh paint
            // from createPaint for the given mode.
            this(canvas, createPaint(printing), printing, getDirection(), getScaledLayoutWidth(), getScaledLayoutHeight());
        }

        public DrawContext(Canvas canvas, Paint paint, boolean printing, DzBitmap.Direction direction, float layoutWidth, float layoutHeight) {
            this.canvas = canvas;
            this.paint = paint;
            this.printing = printing;
            this.direction = direction;
            this.layoutWidth = layoutWidth;
            this.layoutHeight = layoutHeight;
        }
    }

    // Serialization mechanism

    @Override
    public void serialize(XmlSerializer serializer, String name, Iterable<Property> properties) throws IOException {
        // Pending changes are flushed before the inherited writer runs, so onFlush side effects
        // land before the values are written.
        flushPendingChanges();
        super.serialize(serializer, name, properties);
    }

    /**
     * <p>
     * 构造属性列表对象以便显示或编辑。
     * <p>
     * 有父控件时由父控件添加属性项，否则由控件自身构造。
     * 
     * @param properties
     *            属性列表对象
     */
    public void buildPropertyList(PropertyList properties) {
        // Does nothing for a missing or empty control list. A child lets its parent add the items
        // for it, so container rules such as locked positions can decide which items appear.
        if (properties == null || properties.controls == null || properties.controls.isEmpty()) return;
        if (parent != null) {
            parent.addPropertyItems(properties, this);
        } else {
            buildProperties(properties);
        }
    }

    /**
     * 添加“其他”属性分组。
     * 
     * @param properties
     *            属性列表对象
     */
    protected static void addOthersGroup(PropertyList properties) {
        // The lock-movement item only appears when the parent locks neither position nor size. The
        // printing item is always added.
        PropertyGroup pg = properties.createGroup(R.string.DzLabelEditor_propHeaderHint_others);
        if (!pg.getControl().isPositionLocked() && !pg.getControl().isSizeLocked()) {
            new PropertyLockMovement(pg);
        }
        new PropertyPrinting(pg);
        properties.addGroup(pg);
    }

    /**
     * 在位置未锁定时添加位置、对齐等属性项。
     * 
     * @param propertyList
     *            属性列表对象
     * @param pg
     *            属性分组
     */
    protected static void addLayoutItems(PropertyList propertyList, PropertyGroup pg) {
        // Every item here depends on the position being free.
        if (!pg.getControl().isPositionLocked()) {
            new PropertyPosition(pg);

            // The item counts depend on how many controls are in the list: alignment needs at
            // least three, and orientation and edit need at least two.
            if (propertyList.controls.size() >= 3) {
                new PropertyAlign(pg);
            }
            if (propertyList.controls.size() >= 2) {
                new PropertyOrientation(pg);
                new PropertyEdit(pg);
            }
        }
    }

    /**
     * 添加位置、方向和“其他”属性分组。
     *
     * @param properties
     *            属性列表对象
     */
    protected static void addPlacementGroups(PropertyList properties) {
        // Adds three groups in order: position (layout items, then position and size),
        // orientation, and others.
        PropertyGroup group = properties.createGroup(R.string.DzLabelEditor_propHeaderHint_position);
        addLayoutItems(properties, group);
        new PropertyPosition(group);
        new PropertySize(group);
        properties.addGroup(group);

        group = properties.createGroup(R.string.DzLabelEditor_propHeaderHint_orientation);
        new PropertyOrientation(group);
        properties.addGroup(group);

        addOthersGroup(properties);
    }

    @Override
    public String toString() {
        // x and y go through the getters, which may use the Snapshot, but width and height are the
        // raw stored values without the minimum raise.
        return String.format("%s (%s, %s)-(%s, %s), %s", getClass().getSimpleName(), EditorLength.format(getX()), EditorLength.format(getY()), EditorLength.format(getFloat(widthProp)), EditorLength.format(getFloat(heightProp)), getDirection());
    }

    // Image support

    /**
     * 应用环境数据，默认不做处理。
     * 
     * @param environment
     *            环境数据
     */
    protected void applyEnvironment(HashMap<String, String> environment) {
    }

    /**
     * 获取对象名称相关的基本路径。
     */
    protected String getImageBasePath() {
        // The base path is the directory part of the document's label name. prefixPath joins names
        // onto it directly.
        return FileUtils.getDirectory(getDocument().getLabelName());
    }

    /**
     * 获取对象的完整路径。
     * 
     * @param partialName
     *            文件名称相关属性值
     * @return 文件完整路径，如果文件名称为空，则原样返回
     */
    protected String prefixPath(String partialName) {
        // Empty or null names are returned unchanged instead of becoming the bare directory.
        return !TextUtils.isEmpty(partialName) ? getImageBasePath() + partialName : partialName;
    }

    /**
     * 获取对象的完整路径。
     * 
     * @param imageInfo
     *            图片文件信息
     * @return 文件在本地的完整路径
     */
    public String getImagePath(ImageInfo imageInfo) {
        return prefixPath(imageInfo == null ? null : imageInfo.name);
    }

    /**
     * 获取图片的缓存键，以用于图片的加载和缓存。
     * 
     * @param imageInfo
     *            图片文件信息
     * @return 图片缓存键
     */
    public String getImageKey(ImageInfo imageInfo) {
        if (imageInfo == null) return null;
        // An explicit key wins. Otherwise the key is the full image path with the _dtmp suffix
        // removed, so a temporary copy and its final file share one cache key.
        return !TextUtils.isEmpty(imageInfo.key) ? imageInfo.key : StringUtils.removeSuffix(getImagePath(imageInfo), "_dtmp");
    }

    /**
     * 恢复对象图片属性值，先导出内嵌图片，再加载图片。
     * 
     * @param property
     *            图片属性
     * @return 是否恢复成功
     */
    protected boolean restoreImage(Property property) {
        // Turns an embedded value into a temporary file first; on success the property then holds
        // a plain file name. The property is left unchanged when it holds no separator.
        extractEmbeddedImage(property, true);
        Object partialName = getValue(property);
        if (partialName instanceof String) {
            // The name is loaded from the document's label path and the resulting ImageInfo, which
            // may be null, replaces it. The method returns true whenever the value was a String,
            // even if loading failed.
            setValue(property, loadImage(getDocument().getLabelPath() + partialName));
            return true;
        }
        return false;
    }

    /**
     * 将内嵌图片（名称 + 分隔符 + Base64内容）写到文档目录下。
     * 
     * @param property
     *            图片属性
     * @param temporary
     *            是否写为临时文件
     * @return 是否导出成功
     */
    protected boolean extractEmbeddedImage(Property property, boolean temporary) {
        // Only a String value counts as embedded. Anything else returns false and is left
        // untouched.
        Object value = getValue(property);
        if (value instanceof String) {
            int sep;
            String img, name, data, path;
            // The separator is only searched for within the first 300 characters, so a name longer
            // than that is not recognised.
            img = StringUtils.substring((String) value, 0, 300);
            if ((sep = img.indexOf(SEP)) < 0) {
                return false;
            }
            // For "pics/logo.png*****<data>" the name becomes "logo.png", and everything after the
            // separator is decoded as Base64.
            name = embeddedImageName(img.substring(0, sep).trim());
            data = ((String) value).substring(sep + SEP.length());
            try {
                byte[] buffer = Base64.decode(data, Base64.DEFAULT);
                // A temporary export gets the _dtmp suffix. The property is then set to the file
                // name with that suffix removed.
                path = getDocument().makeFilePath(name + (temporary ? "_dtmp" : ""));
                if (FileUtils.writeFile(path, buffer, true)) {
                    setValue(property, StringUtils.removeSuffix(FileUtils.getFileName(path), "_dtmp"));
                    return true;
                }
                // A failed write or decode clears the property to null, so the broken embedded
                // value is not kept.
                setValue(property, null);
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                setValue(property, null);
                return false;
            }
        }
        return false;
    }

    /**
     * 将内嵌图片（名称 + 分隔符 + Base64内容）写到模板文件所在目录下。
     * 
     * @param property
     *            图片属性
     * @param labelPath
     *            模板文件路径
     * @return 是否导出成功
     */
    protected boolean exportEmbeddedImage(Property property, String labelPath) {
        // Uses the same parsing as extractEmbeddedImage, but writes next to the given template
        // path without a _dtmp suffix, and stores the bare name in the property.
        Object value = getValue(property);
        if (value instanceof String) {
            String img, name, data, path;
            int sep;
            img = StringUtils.substring((String) value, 0, 300);
            if ((sep = img.indexOf(SEP)) < 0) {
                return false;
            }
            name = embeddedImageName(img.substring(0, sep).trim());
            data = ((String) value).substring(sep + SEP.length());
            try {
                byte[] buffer = Base64.decode(data, Base64.DEFAULT);
                // The file goes straight into the template's directory, bypassing the document's
                // makeFilePath.
                path = FileUtils.getDirectory(labelPath) + name;
                if (FileUtils.writeFile(path, buffer, true)) {
                    setValue(property, name);
                    return true;
                }
                setValue(property, null);
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                setValue(property, null);
                return false;
            }
        }
        return false;
    }

    /** 内嵌图片名称与内容之间的分隔符 */
    private static final String SEP = "*****";

    /** 取内嵌图片名称中的文件名部分，不含目录 */
    private static String embeddedImageName(String name) {
        // Keeps only the last path segment, so "a/b/c.png" becomes "c.png". A name of "." or ".."
        // becomes empty.
        String fileName = new File(name).getName();
        return "..".equals(fileName) || ".".equals(fileName) ? "" : fileName;
    }

    /**
     * 将指定文件转换为内嵌图片内容。
     * 
     * @param filePath
     *            文件路径
     * @param imageName
     *            图片名称
     * @return 返回转换的内嵌图片内容，如果转换失败，则返回null
     */
    public static String encodeImage(String filePath, String imageName) {
        // Builds the format the two extraction methods parse: name, separator, then Base64. A null
        // name becomes the StringUtils.notNull result. Android's DEFAULT flag inserts line breaks,
        // which Base64.decode with DEFAULT accepts. A read failure or encoding error gives null.
        byte[] buffer = FileUtils.readFile(filePath);
        if (buffer != null) {
            try {
                String data = Base64.encodeToString(buffer, Base64.DEFAULT);
                if (data != null) {
                    return StringUtils.notNull(imageName) + SEP + data;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 加载指定路径的图片文件信息。
     * 
     * @param fullImagePath
     *            图片的路径
     * @return 返回图片信息，如果加载失败，则返回null
     */
    public ImageInfo loadImage(String fullImagePath) {
        // Loads with no explicit key, so getImageKey falls back to the path.
        return loadImageFile(fullImagePath, null);
    }

    /**
     * 加载指定路径的图片文件信息，标签目录外的图片会复制一份到标签目录下。
     * 
     * @param fullImagePath
     *            图片的路径
     * @param imageKey
     *            图片的键值
     * @return 返回图片信息，如果加载失败，则返回null
     */
    public ImageInfo loadImageFile(String fullImagePath, String imageKey) {
        // Ends with a bare file name inside the label folder plus the loaded bitmap, or null.
        // There are three cases: a bare name, a path inside the label folder, and a path
        // elsewhere, which is copied in. An empty path or a missing document gives null.
        ImageInfo imageInfo = null;
        if (!TextUtils.isEmpty(fullImagePath)) {
            LabelContext document = getDocument();
            if (document != null) {
                String labelPath = FileUtils.getDirectory(document.getLabelName());
                String imgPath = fullImagePath;
                Bitmap image;

                // A bare name is looked up in the label folder, and a _dtmp copy is preferred when
                // one loads.
                if (TextUtils.isEmpty(FileUtils.getDirectory(imgPath))) {
                    // 只有文件名，在label目录下查找，优先使用_dtmp副本
                    image = DzBitmap.fromFile(labelPath + imgPath + "_dtmp");
                    if (image == null) {
                        image = DzBitmap.fromFile(labelPath + imgPath);
                    } else {
                        imgPath = imgPath + "_dtmp";
                    }
                } else if (labelPath.equalsIgnoreCase(FileUtils.getDirectory(imgPath))) { // 图片就在label目录下
                    // The folder comparison ignores case. As with a bare name, the _dtmp copy is
                    // tried first, and the path is reduced to its file name.
                    String name = FileUtils.getFileName(imgPath);
                    image = DzBitmap.fromFile(imgPath + "_dtmp");
                    if (image == null) {
                        image = DzBitmap.fromFile(imgPath);
                        imgPath = name;
                    } else {
                        imgPath = name + "_dtmp";
                    }
                } else { // 图片在label目录外，拷贝一份到label目录
                    // A missing or empty source file, or one that does not decode, gives no
                    // result.
                    long size = FileUtils.getFileSize(imgPath);
                    if (size <= 0) {
                        image = null;
                        imgPath = null;
                    } else {
                        image = DzBitmap.fromFile(imgPath);
                        if (image == null) {
                            imgPath = null;
                        } else if (size <= 30 * 1024) { // 不超过30K，直接拷贝
                            // Small files are copied unchanged under a _dtmp name based on the
                            // source's base name. An empty result from makeFilePath or a failed
                            // copy gives no result.
                            String name = StringUtils.removeSuffix(FileUtils.getBaseName(imgPath), "_dtmp");
                            String fullImageName = document.makeFilePath(name + "_dtmp");
                            if (TextUtils.isEmpty(fullImageName)) {
                                imgPath = null;
                            } else if (!FileUtils.copyFile(imgPath, fullImageName)) {
                                imgPath = null;
                            } else {
                                imgPath = FileUtils.getFileName(fullImageName);
                            }
                        } else { // 大于30K，必要时缩小后保存
                            // Large files go to a new ".png_dtmp" path from the document.
                            String fullImageName = document.makeFilePath(".png_dtmp");
                            if (TextUtils.isEmpty(fullImageName)) {
                                imgPath = null;
                            } else {
                                int width = image.getWidth();
                                int height = image.getHeight();
                                Bitmap scaled;
                                Bitmap bitmapToSave;
                                // Images over 800 x 800 pixels in area are scaled by the square
                                // root of the area ratio. A 1600 x 1200 image gives a scale of
                                // about 1.732 and becomes 923 x 692, or 638,716 pixels.
                                if (width * height > 800 * 800) {
                                    // 按比例缩小到不超过800*800像素
                                    double scale = Math.sqrt(width * height / (800.0 * 800));
                                    scaled = DzBitmap.scale(image, (int) (width / scale), (int) (height / scale), Bitmap.Config.ARGB_8888);
                                    if (scaled != null) {
                                        // When DzBitmap.scale hands back the same bitmap, scaled
                                        // is cleared so the recycling below never frees the image
                                        // still in use.
                                        if (scaled == image) { // 缩放后返回原图
                                            scaled = null;
                                            bitmapToSave = image;
                                        } else {
                                            bitmapToSave = scaled;
                                        }
                                    } else {
                                        bitmapToSave = image;
                                    }
                                } else {
                                    scaled = null;
                                    bitmapToSave = image;
                                }

                                // 保存后的文件比原文件小才使用保存的文件，否则拷贝原文件
                                if (DzBitmap.save(bitmapToSave, fullImageName) && FileUtils.getFileSize(fullImageName) < size) {
                                    // The saved file is only kept when it is smaller than the
                                    // original. In that case the original bitmap is recycled and
                                    // replaced by the scaled one.
                                    if (scaled != null) {
                                        image.recycle();
                                        image = bitmapToSave;
                                    }
                                    imgPath = FileUtils.getFileName(fullImageName);
                                } else {
                                    // Otherwise the scaled bitmap is freed and the untouched
                                    // original is copied to the same new path.
                                    if (scaled != null) {
                                        scaled.recycle();
                                    }
                                    if (!FileUtils.copyFile(imgPath, fullImageName)) {
                                        imgPath = null;
                                    } else {
                                        imgPath = FileUtils.getFileName(fullImageName);
                                    }
                                }
                            }
                        }
                    }
                }

                // The name handed to ImageInfo is the file name within the label folder, with a
                // _dtmp suffix when a temporary copy was used.
                if (!TextUtils.isEmpty(imgPath)) {
                    // imgPath is the bare file name in the label folder by now.
                    String name = FileUtils.getFileName(imgPath);
                    imageInfo = new ImageInfo(imageKey, name, image);
                } else {
                    // On failure the bitmap loaded along the way is recycled rather than left to
                    // the caller.
                    if (image != null) image.recycle();
                }
            }
        }
        return imageInfo;
    }

    public ImageInfo loadImageUri(Uri uri) {
        // The Uri is resolved to a file path first. A null or empty path makes loadImage return
        // null.
        return loadImage(FileUtils.getPath(uri));
    }

    /**
     * 构造控件自身的属性列表。
     * 
     * @param properties
     *            属性列表对象
     */
    protected abstract void buildProperties(PropertyList properties);

    /** 仅用于定义特殊“环境”变量的持有类 */
    public static class FlagHolder extends NotifyingObject {
    }

}
