/*
 * Adds child management to a label graphic object. A ChildList holds the children, which may be
 * any objects, but only BaseControl entries get a parent link and are drawn, hit-tested, copied
 * and recursed into. Drawing, selection queries, string collection, editing changes, commits,
 * environment marking and date updates fan out over the children, alongside the base-class call.
 * When reading XML, a tag named like the child list is loaded into the list, which builds each
 * child through ChildList.createControl and the overridable createChild. Writing saves the
 * children before the container's own content.
 */
package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.syrovia.data.DzTagObject;
import com.syrovia.editor.ControlList;
import com.syrovia.editor.DzProvider;
import com.syrovia.editor.ObjectFactory;
import com.syrovia.editor.Property;
import com.syrovia.editor.XmlWriterUtil;
import com.syrovia.editor.event.EditorListener;
import com.syrovia.editor.event.ListListener;
import com.syrovia.editor.label.info.ContentInfo;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.utils.date.DateAware;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

/**
 * 容器对象的抽象类，在原有的标签图形对象上增加了对子对象列表的管理功能。
 */
abstract public class ContainerControl extends BaseControl implements Iterable<Object> {

    /**
     * 对象的子对象列表。
     */
    protected final ChildList children;

    /**
     * 创建容器类对象，子对象列表版本号为2。
     * 
     * @param manager
     *            所属的标签编辑管理对象。
     * @param xmlName
     *            子对象列表的XML标签名称。
     */
    public ContainerControl(LabelManager manager, String xmlName) {
        // Delegates with the child list version fixed at 2.
        this(manager, xmlName, 2);
    }

    /**
     * 创建容器类对象。
     * 
     * @param manager
     *            所属的标签编辑管理对象。
     * @param xmlName
     *            子对象列表的XML标签名称。
     * @param ver
     *            子对象列表的版本号。
     */
    public ContainerControl(LabelManager manager, String xmlName, int ver) {
        super(manager);

        // The list is created only after the base constructor has run. Because ChildList is an
        // inner class, it keeps a reference to this container, which createControl later uses as
        // the parent of loaded children.
        this.children = new ChildList(xmlName, ver);
    }

    /**
     * 获取当前容器是否允许添加子节点。
     * 
     * @return 若允许添加子节点则返回true，否则返回false。
     */
    public boolean allowsChildren() {
        // Subclasses override this to refuse children; addChild and insertChild do not consult it
        // themselves.
        return true;
    }

    /**
     * 获取布局标记，子对象带有其中任一标记的属性变化时通知本对象（4：子对象位置锁定，8：子对象尺寸锁定）。
     *
     * @return 布局标记，默认为0
     */
    public int getLayoutFlags() {
        // Zero means no child property change is reported to this container; a subclass can return
        // 4, 8 or both combined (12).
        return 0;
    }

    /**
     * 获取当前容器的子对象是否允许同时选中多个。
     *
     * @return 默认允许
     */
    public boolean allowsMultiSelect() {
        return true;
    }

    /**
     * 向末尾添加一个子对象。
     * 
     * @param control
     *            添加的子对象。
     * @return 添加成功返回true，否则返回false。
     */
    public boolean addChild(Object control) {
        // Null is rejected with false; any other object is appended and the method returns true.
        if (control == null) return false;

        // The parent link is set before the object enters the list. Objects that are not
        // BaseControl are stored without any parent link.
        if (control instanceof BaseControl) {
            ((BaseControl) control).parent = this;
        }

        children.add(control);
        return true;
    }

    /**
     * 向指定索引位置插入一个子对象。
     * 
     * @param index
     *            指定的索引位置。
     * @param control
     *            插入的子对象。
     * @return 添加成功返回true，否则返回false。
     */
    final public boolean insertChild(int index, Object control) {
        // Same rules as addChild, but the object is placed at the given index; this method is
        // final, so subclasses cannot change it.
        if (control == null) return false;

        if (control instanceof BaseControl) {
            ((BaseControl) control).parent = this;
        }

        children.insert(index, control);
        return true;
    }

    /**
     * 移除一个指定的子对象。
     * 
     * @param control
     *            移除的子对象。
     * @return 移除成功返回true，否则返回false（比如移除的子对象不存在）。
     */
    public boolean removeChild(Object control) {
        if (control == null) return false;
        // The child is detached from the editor context and loses its parent link only after the
        // list confirms the removal, so an object that is not in the list keeps its parent.
        if (!children.remove(control)) return false;

        if (control instanceof BaseControl) {
            final BaseControl c = (BaseControl) control;
            getEditorContext().detachControl(c);
            c.parent = null;
        }

        return true;
    }

    /**
     * 移除指定索引位置的子对象。
     * 
     * @param index
     *            指定的索引位置。
     * @return 移除成功返回true，否则返回false（比如移除的子对象不存在）。
     */
    public boolean removeChildAt(int index) {
        // The range check turns an invalid index into false instead of an exception. The element
        // is fetched before removeAt because, after removal, that index holds a different element.
        if (index < 0 || index >= children.size()) return false;
        Object control = children.get(index);
        if (!children.removeAt(index)) return false;

        if (control instanceof BaseControl) {
            final BaseControl c = (BaseControl) control;
            getEditorContext().detachControl(c);
            c.parent = null;
        }

        return true;
    }

    /**
     * 获取对象的子对象列表。
     */
    public ChildList getChildren() {
        // Returns the container's own list, not a copy, so changes made through it change the
        // children directly.
        return children;
    }

    /**
     * 获取对象的子对象个数。
     */
    public int getChildCount() {
        return children.size();
    }

    /**
     * 根据子对象的索引号获取子对象。
     * 
     * @param index
     *            子对象的索引号。
     * @return 返回指定的子对象。
     */
    public Object getChildAt(int index) {
        return children.get(index);
    }

    /**
     * 查询指定的子对象的索引号。
     * 
     * @param control
     *            要查询的子对象。
     * @return 返回指定子对象的索引号。
     */
    public int indexOfChild(Object control) {
        return children.indexOf(control);
    }

    /**
     * 查询容器中（仅直接子节点，不含孙子节点）是否存在有效的控件。
     * 
     * @return 若容器中存在有效的控件对象，则返回true，否则返回false。
     */
    public boolean hasControlChild() {
        // Only direct children count; a grandchild control inside a child container does not make
        // this true.
        return getFirstControlChild() != null;
    }

    /**
     * 获取容器中（仅直接子节点，不含孙子节点）第一个的有效的控件对象。
     */
    public BaseControl getFirstControlChild() {
        // Entries that are not BaseControl are skipped; the method returns null when no entry is a
        // control.
        for (Object control : children) {
            if (control instanceof BaseControl) {
                return (BaseControl) control;
            }
        }

        return null;
    }

    /**
     * 获取容器中（仅直接子节点，不含孙子节点）最后一个有效的控件对象。
     */
    public BaseControl getLastControlChild() {
        // Scans from the end so that the last control in list order is found first.
        for (int i = children.size() - 1; i >= 0; i--) {
            Object control = children.get(i);
            if (control instanceof BaseControl) {
                return (BaseControl) control;
            }
        }

        return null;
    }

    @Override
    public BaseControl copy() {
        // If the base copy is not a ContainerControl, the method returns null. Children are
        // visited from last to first and each copy is inserted at index 0, which keeps the
        // original order: for A, B, C the list builds up as C, then B, C, then A, B, C.
        // Non-control children and children whose copy returns null are left out.
        BaseControl clone = super.copy();
        if (!(clone instanceof ContainerControl)) return null;

        ContainerControl control = (ContainerControl) clone;
        for (int i = children.size() - 1; i >= 0; i--) {
            Object c = children.get(i);
            if (c instanceof BaseControl) {
                BaseControl b = ((BaseControl) c).copy();
                if (b != null) control.insertChild(0, b);
            }
        }
        return control;
    }

    /**
     * 获取容器的显示尺寸，仅统计可见的子对象。
     * 
     * @return 返回对象的显示尺寸。
     */
    @Override
    public ContentInfo getContentInfo() {
        // Only children in the Visible state are taken into account.
        return getExtent(true);
    }

    /**
     * 获取容器在标签上的显示尺寸。若有子节点，则同时为子节点在标签上的显示尺寸。
     * 
     * @param checkVisible
     *            若为true则统计的子节点的显示尺寸时仅考虑可见状态的对象，否则所有对象都统计在内。
     * @return 返回对象在标签上的显示尺寸。
     */
    public ContentInfo getExtent(boolean checkVisible) {
        // Starts from the container's own info and replaces it with a child's info whenever that
        // child's level is higher. The result is one ContentInfo, not a merge of all of them. For
        // example, own level 1 and children at levels 3 and 2 gives the level-3 child's info. On a
        // tie the earlier entry is kept, and if the container's own info is null, the first
        // non-null child info is taken.
        ContentInfo r = super.getContentInfo();

        for (Object control : children) {
            if (!(control instanceof BaseControl)) continue;

            BaseControl c = (BaseControl) control;
            if (checkVisible && c.getVisibility() != Visibility.Visible)
                continue;

            ContentInfo rc = c.getContentInfo();
            if (rc == null) continue;
            else if (r == null || rc.level > r.level) r = rc;
        }

        return r;
    }

    /**
     * 指定的选择类型是否需要特殊处理。
     * 
     * @param selFlag
     *            指定的选择类型。
     * @return 对象本身或任一子对象需要处理时返回true。
     */
    @Override
    public boolean acceptsSelection(int selFlag) {
        // Every child is asked even after one has answered true, so the result is the OR of the
        // container's answer and all of its children's.
        boolean r = super.acceptsSelection(selFlag);

        for (Object control : children) {
            if (control instanceof BaseControl && ((BaseControl) control).acceptsSelection(selFlag)) {
                r = true;
            }
        }

        return r;
    }

    /**
     * 获取子对象列表的枚举，可以在for中使用。
     */
    @Override
    public Iterator<Object> iterator() {
        // Iterates the live child list, which is what lets for-each loops run directly over a
        // container.
        return this.children.iterator();
    }

    @Override
    public String toString() {
        return super.toString() + ", Children " + children.size();
    }

    @Override
    public void attachListener(EditorListener listener) {
        super.attachListener(listener);

        // Only ListListener instances are also registered on the child list, so they hear changes
        // to the list as well as changes to the container.
        if (listener instanceof ListListener) {
            this.children.addListener(listener);
        }
    }

    @Override
    public void detachListener(EditorListener listener) {
        // The listener is removed from the child list before the base detach, which is the reverse
        // of the order used in attachListener.
        if (listener instanceof ListListener) {
            this.children.removeListener(listener);
        }

        super.detachListener(listener);
    }

    /**
     * 子类重载此函数以实现自己对象的创建，默认使用工厂方法创建。
     * 
     * @param parent
     *            要创建的控件节点。
     * @param host
     *            控件的宿主对象。
     * @return 返回创建的子对象。
     */
    protected Object createChild(DzTagObject parent, ObjectFactory.ControlHost host) {
        // Default child construction used by ChildList.createControl while loading; subclasses
        // override it to build their own child types.
        return XmlWriterUtil.readControl(parent, host);
    }

    @Override
    protected void onPropertyChanged(Property prop, Object oldValue, Object newValue, DzProvider.ChangedType type) {
        // The first change to childInfoFlag records it in dirtyFlag; if dirtyFlag already holds a
        // different property, it becomes multipleFlag. A global property instead marks this
        // container and every descendant through markEnvironmentChanged. The base handling runs in
        // every case.
        if (prop == childInfoFlag) {
            if (dirtyFlag == null) dirtyFlag = prop;
            else if (dirtyFlag != prop) dirtyFlag = multipleFlag;
        } else if (prop.isGlobal()) markEnvironmentChanged(prop);

        super.onPropertyChanged(prop, oldValue, newValue, type);
    }

    /**
     * 某个全局属性值改变后的刷新函数，将子节点进行标记。
     * 
     * @param flag
     *            发生改变的属性的标记。
     */
    @Override
    protected void markEnvironmentChanged(Property flag) {
        // Recurses into all descendants, because child containers run this same override.
        super.markEnvironmentChanged(flag);

        for (Object control : children) {
            if (control instanceof BaseControl)
                ((BaseControl) control).markEnvironmentChanged(flag);
        }
    }

    /**
     * 获取当前容器是否包含日期控件。
     * 
     * @return 若当前容器包含日期控件，则返回true，否则返回false。
     */
    public boolean hasDateDescendant() {
        // A container that is itself DateAware returns true at once. Otherwise each child
        // container's recursive answer decides for that child: the continue skips the DateAware
        // check for it.
        if (this instanceof DateAware) return true;
        for (Object child : children) {
            if (child instanceof ContainerControl) {
                if (((ContainerControl) child).hasDateDescendant()) return true;
                continue;
            } else if (child instanceof DateAware) {
                return true;
            }
        }

        return false;
    }

    /**
     * 更新控件内容中的日期字符串。
     * 
     * @param newDate
     *            新的日期值。
     * @return 若更新成功则返回true，否则返回false。
     */
    public boolean updateDate(Date newDate, boolean useDate, boolean useTime) {
        // Does not stop at the first success: the container and every date-aware descendant are
        // formatted. The result is true if any of them reported a change.
        boolean updated = false;
        if (this instanceof DateAware) {
            if (((DateAware) this).formatDate(newDate, useDate, useTime)) updated = true;
        }

        for (Object child : children) {
            if (child instanceof ContainerControl) {
                if (((ContainerControl) child).updateDate(newDate, useDate, useTime)) updated = true;
                continue;
            } else if (child instanceof DateAware) {
                if (((DateAware) child).formatDate(newDate, useDate, useTime)) updated = true;
            }
        }

        return updated;
    }

    /**
     * 获取对象的首选默认大小。
     * 
     * @return 返回首选的默认大小。
     */
    public int getDefaultSize() {
        // Base value that subclasses may override.
        return 16;
    }

    /**
     * Child list that creates children through the container's createChild and links each new
     * control back to the container.
     */
    public class ChildList extends ControlList {
        public ChildList(String xmlName, int ver) {
            super(xmlName, ver);
        }

        @Override
        public Object createControl(DzTagObject parent, ObjectFactory.ControlHost host) {
            // Loaded children get the same parent link that addChild would give them.
            Object child = createChild(parent, host);

            if (child instanceof BaseControl) {
                ((BaseControl) child).parent = ContainerControl.this;
            }

            return child;
        }
    }

    /**
     * 点击命中检测函数，子类重载此函数以实现自己对象的检测。
     * 
     * @param point
     *            传入的点击点坐标。
     * @return 若命中指定的点，则有非null的返回值，否则返回null。
     */
    @Override
    public HitTestResult hitTest(PointF point) {
        // Pending changes are applied first so that hit testing uses current geometry. Only
        // visible children whose result is not Outside are kept, and the one with the smallest
        // area wins: areas 50 and 20 give the 20. The scan runs from last to first and the
        // comparison is strict, so on equal areas the later child in the list wins. If no child is
        // hit, the container tests itself.
        flushPendingChanges();

        HitTestResult result = null;
        float minArea = Float.MAX_VALUE;

        for (int i = children.size() - 1; i >= 0; i--) {
            Object control = children.get(i);
            if (!(control instanceof BaseControl)) continue;

            BaseControl c = (BaseControl) control;
            if (c.getVisibility() != Visibility.Visible)
                continue;

            HitTestResult rc = hitTestChild(c, point);
            if (rc == null || rc.position == HitTestPosition.Outside) continue;

            float size = rc.control.getArea();
            if (minArea > size) {
                minArea = size;
                result = rc;
            }
        }

        if (result == null) result = super.hitTest(point);
        return result;
    }

    /**
     * 对象的子对象的点击命中检测函数，子类重载此函数以实现自己的检测。
     * 
     * @param child
     *            要检测的对象。
     * @param point
     *            传入的点击点坐标。
     * @return 若命中指定的点，则有非null的返回值，否则返回null。
     */
    protected HitTestResult hitTestChild(BaseControl child, PointF point) {
        // Hook that lets subclasses change how one child is tested, for example with a different
        // point.
        return child.hitTest(point);
    }

    /**
     * 绘制对象内容及其子对象。
     */
    @Override
    protected void drawContent(Canvas canvas, DrawContext context) {
        // The container's own content is drawn first so that its children paint over it.
        super.drawContent(canvas, context);
        drawChildren(canvas, context);
    }

    /**
     * 绘制子对象。子类重载此函数以修改绘制过程。
     * 
     * @param canvas
     *            画布对象。
     * @param context
     *            绘制的上下文
     */
    protected void drawChildren(Canvas canvas, DrawContext context) {
        // Children are drawn in list order, so later children appear on top. When printing,
        // children whose isPrinting is false are skipped.
        for (Object control : children) {
            if (!(control instanceof BaseControl)) continue;

            BaseControl c = (BaseControl) control;
            if (c.getVisibility() != Visibility.Visible) continue;
            if (context.printing && !c.isPrinting()) continue;

            drawChild(c, canvas, context.printing);
        }
    }

    /**
     * 绘制子对象。子类重载此函数以修改绘制过程。
     * 
     * @param drawCanvas
     *            画布对象。
     * @param forPrint
     *            是否是绘制打印内容。
     */
    protected void drawChild(BaseControl child, Canvas drawCanvas, boolean forPrint) {
        child.draw(drawCanvas, forPrint);
    }

    /**
     * 查询对象或可见的子对象是否被选取。
     * 
     * @return 对象本身或可见的子对象被选取时返回true，否则返回false。
     */
    @Override
    protected boolean hasSelection() {
        // The container's own selection answers first; only if it has none are the visible
        // children checked.
        if (!super.hasSelection()) {
            for (Object control : children) {
                if (control instanceof BaseControl) {
                    BaseControl c = (BaseControl) control;
                    if (c.getVisibility() != Visibility.Visible) continue;
                    if (c.hasSelection()) return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 绘制子对象的选取框。
     * 
     * @param canvas
     *            画布对象。
     */
    @Override
    protected void drawSelectionFrame(Canvas canvas, DrawContext context) {
        // The container's own frame is drawn before the children's overlays, so the overlays
        // appear above it.
        super.drawSelectionFrame(canvas, context);

        drawChildrenOverlay(canvas, context);
    }

    /**
     * 绘制子对象的覆盖层。
     * 
     * @param canvas
     *            画布对象。
     */
    protected void drawChildrenOverlay(Canvas canvas, DrawContext context) {
        // The first pass draws the selection overlay for visible children that are not selected.
        // The second pass walks the selection view from last to first and draws only entries whose
        // parent is this container. As a result, selected children are drawn after, and above, the
        // others.
        flushPendingChanges();

        for (Object control : children) {
            if (control instanceof BaseControl) {
                BaseControl c = (BaseControl) control;
                if (c.getVisibility() != Visibility.Visible) continue;
                if (c.isSelected()) continue;
                else c.drawSelection(canvas);
            }
        }

        final ControlList selectionView = getSelectionView();
        for (int i = selectionView.size() - 1; i >= 0; i--) {
            Object control = selectionView.get(i);
            if (!(control instanceof BaseControl)) continue;
            if (((BaseControl) control).parent != this) continue;
            ((BaseControl) control).drawSelection(canvas);
        }
    }

    /**
     * 按指定位置和坐标差值拖动本对象。
     * 
     * @param hitPosition
     *            指定的移动类型。
     * @param dx
     *            指定的坐标差值X。
     * @param dy
     *            指定的坐标差值Y。
     * @return 若指定的子对象不允许则返回null，否则返回拖动的结果。
     */
    protected BaseControl dragChild(BaseControl control, HitTestPosition hitPosition, float dx, float dy, HashMap<BaseControl, Boolean> parentMovements) {
        // Returns null when the child's isLockMovement is false. Otherwise the container itself is
        // dragged by dx and dy, not the child.
        if (!control.isLockMovement()) return null;
        return dragBy(hitPosition, dx, dy, parentMovements);
    }

    /**
     * 收集字符串列表。
     * 
     * @param map
     *            包含有原字符串的键-值对映射表。
     */
    @Override
    protected void collectStrings(HashMap<String, String> map) {
        // The container's own strings go into the map first, then each control child adds its
        // strings to the same map.
        super.collectStrings(map);

        for (Object control : children) {
            if (control instanceof BaseControl) {
                ((BaseControl) control).collectStrings(map);
            }
        }
    }

    @Override
    public void onEditingChanged(boolean editing) {
        // Children are notified before the container's own base handling.
        for (Object control : children) {
            if (control instanceof BaseControl) {
                ((BaseControl) control).onEditingChanged(editing);
            }
        }
        super.onEditingChanged(editing);
    }

    /**
     * 提交本对象的所有未保存数据。
     * 
     * @return 该对象的数据是否被改动过。
     */
    @Override
    protected boolean commitPending() {
        // Every child commits, even after an earlier one reported a change. The container commits
        // last, and the result is true if any of them was modified.
        boolean modified = false;

        for (Object control : children) {
            if (control instanceof BaseControl) {
                if (((BaseControl) control).commitPending())
                    modified = true;
            }
        }

        if (super.commitPending()) modified = true;
        return modified;
    }

    @Override
    public void readFromTag(DzTagObject parent) {
        // The tag name is compared case-insensitively with the child list's tag. The base class
        // reads the tag when the name differs or readChildTag returns false.
        if (!parent.name.equalsIgnoreCase(children.getTagName())
                || !readChildTag(parent, children)) {
            super.readFromTag(parent);
        }
    }

    /**
     * 从指定的标签对象读入子对象列表内容。
     * 
     * @param parent
     *            指定要读入的标签对象。
     * @return 若读取成功则返回true，否则返回false。
     */
    protected boolean readChildTag(DzTagObject parent, ChildList children) {
        // Returning false when the list cannot read hands the tag back to readFromTag, which
        // passes it to the base class.
        if (!children.canRead()) return false;
        children.load(parent, getEditorContext());
        return true;
    }

    /**
     * 保存对象节点到指定的XML保存流中。
     * 
     * @param xmlSerializer
     *            XML保存流对象。
     * @throws IOException
     */
    @Override
    protected void writeXml(XmlSerializer xmlSerializer, final String fontPath) throws IOException {
        // Children are written before the container's own base content.
        writeChildren(xmlSerializer, fontPath, children);
        super.writeXml(xmlSerializer, fontPath);
    }

    /**
     * 保存指定的子对象节点到指定的XML保存流中。
     * 
     * @param children
     * @param xmlSerializer
     * @param fontPath
     * @throws IOException
     */
    protected void writeChildren(XmlSerializer xmlSerializer, final String fontPath, ChildList children) throws IOException {
        // Hook that receives the list explicitly so that subclasses can save children differently.
        children.save(xmlSerializer, fontPath);
    }

    protected void addPropertyItems(PropertyList mainPanel, BaseControl selControl) {
        // Builds the property items by asking the selected control to fill the given panel.
        selControl.buildProperties(mainPanel);
    }

}
