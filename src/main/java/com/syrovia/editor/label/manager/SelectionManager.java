/*
 * Keeps the ordered list of selected controls together with the selection mode, and marks each
 * control's selected type. The head of the list is First, and later items are Others when their
 * parent allows multi-select. The mode decides what select does: None refuses, Single replaces the
 * list and Multiple moves the control to the head. deselect and replace keep the head marking
 * consistent. Bounds, the centre point and the font helpers read the same list, and listeners are
 * forwarded to it.
 */
package com.syrovia.editor.label.manager;

import android.graphics.PointF;
import android.graphics.RectF;

import com.syrovia.editor.ControlList;
import com.syrovia.editor.DzProvider;
import com.syrovia.editor.NotifyingObject;
import com.syrovia.editor.Property;
import com.syrovia.editor.event.ChangeListener;
import com.syrovia.editor.event.EditorEvent;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.FontControl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 标签选择集相关操作的统一接口
 */
public class SelectionManager extends NotifyingObject implements DzProvider.ListenerProvider, DzProvider.EventProvider, Iterable<Object> {

	public enum SelectedType {
		None, First, Others
	}

	public enum SelectionMode {
		None, Single, Multiple
	}

	public static final Property selectionModeProperty = new Property(SelectionManager.class, //
			"SelectionMode", SelectionMode.values(), SelectionMode.None, 0);

	protected final ControlList selected = new ControlList(33);
	/**
	 * The initial mode comes from the property's default value.
	 */
	protected SelectionMode mode = selectionModeProperty.getValue(SelectionMode.class, SelectionMode.None);

	public SelectionManager() {
	}

	public SelectionManager(SelectionMode mode) {
		setMode(mode);
	}

	public SelectionMode getMode() {
		return mode;
	}

	/**
	 * 设置选择模式
	 *
	 * @param mode 选择模式
	 * @return 选择模式是否有效地改变了
	 */
	public boolean setMode(SelectionMode mode) {
		if (mode == null) return false;
		// The field is updated before setValue; the clearing or trimming below runs only when
		// setValue reports a change.
		this.mode = mode;

		if (!setValue(selectionModeProperty, mode)) return false;

		switch (mode) {
		case None:
			clearSelection();
			break;
		case Single:
			// With two or more items, the list is trimmed to its current head; with zero or one
			// item, nothing changes.
			if (isMultiple()) {
				// 只保留第一个选中项
				BaseControl first = (BaseControl)selected.get(0);
				clearSelection();
				select(first);
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 当前是否选中多个对象
	 *
	 * @return 是否选中多个对象
	 */
	public boolean isMultiple() {
		return selected.size() > 1;
	}

	/**
	 * 选中一个控件
	 *
	 * @param ctrl 要选中的控件
	 * @return 选择结果是否有效地改变了
	 */
	public boolean select(BaseControl ctrl) {
		if (ctrl == null) return false;

		// 更新选择
		switch (mode) {
		case None:
			return false;
		case Multiple:
			// 只能同时选择同一个父控件下的对象
			ArrayList<BaseControl> toDeselect = new ArrayList<BaseControl>();
			for (Object item : this.selected) {
				BaseControl other = (BaseControl)item;
				if (other.getParent() != ctrl.getParent()) {
					toDeselect.add(other);
				}
			}
			for (BaseControl item : toDeselect) {
				deselect(item);
			}

			// 将选定项放到最前面
			if (this.selected.isEmpty() || ctrl != this.selected.get(0)) {
				if (!this.selected.isEmpty()) {
					// 去除当前第一个选中项的特殊标记
					BaseControl first = (BaseControl)this.selected.get(0);
					if (isMultiSelectable(first)) {
						first.setSelectedType(SelectedType.Others);
					}
				}

				this.selected.remove(ctrl);
				this.selected.insert(0, ctrl);
				ctrl.setSelectedType(SelectedType.First);
			}
			break;
		default:
			// Single mode: unless ctrl is already the head, the list is cleared and becomes
			// [ctrl].
			if (this.selected.isEmpty() || ctrl != this.selected.get(0)) {
				// 只保留当前选定项
				clearSelection();
				this.selected.add(ctrl);
				ctrl.setSelectedType(SelectedType.First);
			}
			break;
		}

		return true;
	}

	/**
	 * 取消选中一个控件
	 *
	 * @param ctrl 要取消选中的控件
	 * @return 选择结果是否有效地改变了
	 */
	public boolean deselect(BaseControl ctrl) {
		if (ctrl == null) return false;

		// 更新选择
		if (this.selected.remove(ctrl)) {
			// If the removed control was First and others remain, the new head is promoted to
			// First. The result comes from clearing the removed control's type.
			if (ctrl.getSelectedType() == SelectedType.First && this.selected.size() > 0) {
				// 将当前第一个选中项的特殊标记移动到下一个选中项
				((BaseControl)this.selected.get(0)).setSelectedType(SelectedType.First);
			}
			return ctrl.setSelectedType(null);
		}

		return false;
	}

	/**
	 * 替换已选中项
	 *
	 * @param oldCtrl 已选中项
	 * @param newCtrl 要替换的新项
	 * @return 选择结果是否有效地改变了
	 */
	public boolean replace(BaseControl oldCtrl, BaseControl newCtrl) {
		if (oldCtrl == null || newCtrl == null) return false;

		// The same control returns true, while an absent oldCtrl or an already selected newCtrl
		// returns false. newCtrl takes oldCtrl's index and selected type, and oldCtrl's own type
		// is not cleared.
		if (oldCtrl == newCtrl) return true;
		int index = this.selected.indexOf(oldCtrl);
		if (index < 0) return false;
		if (this.selected.indexOf(newCtrl) >= 0) return false;

		this.selected.removeAt(index);
		this.selected.insert(index, newCtrl);
		newCtrl.setSelectedType(oldCtrl.getSelectedType());
		return true;
	}

	/**
	 * 清除控件选择集
	 */
	public void clearSelection() {
		if (this.selected.isEmpty()) return;

		// Each control's type is cleared before the list is emptied, so no control keeps a stale
		// mark.
		for (Object item : this.selected) {
			((BaseControl)item).setSelectedType(null);
		}

		this.selected.clear();
	}

	/**
	 * 设置控件选择集
	 *
	 * @param selection 控件选择集
	 */
	public void setSelection(Iterable<BaseControl> selection) {
		// Null input, or mode None, leaves the current selection untouched. In Single mode, the
		// loop returns after the first item. A later item whose parent forbids multi-select is
		// also marked First, so more than one control can carry First.
		if (selection == null || mode == SelectionMode.None) return;

		// 更新选择
		clearSelection();
		boolean first = true;
		for (BaseControl ctrl : selection) {
			this.selected.append(ctrl);
			if (first) {
				// 标记第一个选定项
				ctrl.setSelectedType(SelectedType.First);
				if (mode == SelectionMode.Single) {
					// 只保留第一个选定项
					return;
				}
				first = false;
			} else if (isMultiSelectable(ctrl)) {
				// 标记其他选中项
				ctrl.setSelectedType(SelectedType.Others);
			} else {
				// 不能多选的对象标记为第一个选中项
				ctrl.setSelectedType(SelectedType.First);
			}
		}
	}

	public boolean isMultiSelectable(BaseControl ctrl) {
		// A null control, or a control without a parent, counts as multi-selectable.
		return ctrl == null || ctrl.getParent() == null ? true : ctrl.getParent().allowsMultiSelect();
	}

	@Override
	public Iterator<Object> iterator() {
		return this.selected.iterator();
	}

	/**
	 * 获取选中的控件列表
	 *
	 * @return 选中的控件列表
	 */
	public ControlList getSelectedList() {
		// Returns the live list itself, so changes made through it affect the selection directly.
		return this.selected;
	}

	/**
	 * 获取第一个控件
	 *
	 * @return 第一个控件
	 */
	public BaseControl getFirst() {
		return isEmpty() ? null : (BaseControl)selected.get(0);
	}

	/**
	 * 当前选择集是否为空
	 *
	 * @return 当前选择集是否为空
	 */
	public boolean isEmpty() {
		return selected.isEmpty();
	}

	/**
	 * 当前选择集大小
	 *
	 * @return 当前选择集大小
	 */
	public int size() {
		return selected.size();
	}

	/**
	 * 获取选择集合并边界
	 *
	 * @return 合并边界
	 */
	public RectF getBounds() {
		// This starts from an empty rectangle, so the first non-empty control bounds replace it,
		// and empty bounds add nothing. An empty selection yields (0,0,0,0).
		RectF bounds = new RectF();
		for (Object item : this.selected) {
			if (item instanceof BaseControl) {
				BaseControl ctrl = (BaseControl)item;
				bounds.union(ctrl.getAbsoluteBounds());
			}
		}
		return bounds;
	}

	/**
	 * 获取选择集合并边界的中心点
	 *
	 * @return 选择集合并边界的中心点
	 */
	public PointF getCenter() {
		RectF bounds = getBounds();
		return new PointF(bounds.centerX(), bounds.centerY());
	}

	/**
	 * 删除所有选中的控件
	 */
	public void removeAll() {
		// The controls are copied first so that the loop does not iterate the selection list while
		// children are removed. Every selected control must have a parent.
		ArrayList<BaseControl> ctrls = new ArrayList<BaseControl>();
		ctrls.addAll(this.selected.toList());
		for (BaseControl ctrl : ctrls) {
			ctrl.getParent().removeChild(ctrl);
		}
	}

	/**
	 * 当前选中的对象是否都是已启用的文本对象
	 */
	public boolean allFontsEnabled() {
		// An empty selection returns false, so applyFontsEnabled does nothing.
		if (selected.isEmpty()) return false;

		for (Object item : selected) {
			if (!(item instanceof FontControl) || !((FontControl)item).isFontEnabled()) return false;
		}
		return true;
	}

	/**
	 * 对当前选中的所有文本对象应用启用状态
	 */
	public void applyFontsEnabled() {
		// Applies only when every selected item is an enabled FontControl, so the instanceof check
		// below always passes.
		if (!allFontsEnabled()) return;

		for (Object item : selected) {
			if (item instanceof FontControl) {
				((FontControl)item).applyFontEnabled();
			}
		}
	}

	/**
	 * 当前选中的对象是否都是可见的文本对象
	 */
	public boolean allFontsVisible() {
		if (selected.isEmpty()) return false;

		for (Object item : selected) {
			if (!(item instanceof FontControl) || !((FontControl)item).isFontVisible()) return false;
		}
		return true;
	}

	/**
	 * 对当前选中的所有文本对象应用可见状态
	 */
	public void applyFontsVisible() {
		if (!allFontsVisible()) return;

		for (Object item : selected) {
			if (item instanceof FontControl) {
				((FontControl)item).applyFontVisible();
			}
		}
	}

	@Override
	public void addEventListener(EditorEvent e) {
		// ChangeListeners are registered as change listeners on the list, and any other event is
		// registered as a generic event listener; removeEventListener mirrors this split.
		if (e instanceof ChangeListener) {
			selected.addChangeListener((ChangeListener)e);
		} else {
			selected.addEventListener(e);
		}
	}

	@Override
	public void removeEventListener(EditorEvent e) {
		if (e instanceof ChangeListener) {
			selected.removeChangeListener((ChangeListener)e);
		} else {
			selected.removeEventListener(e);
		}
	}

}
