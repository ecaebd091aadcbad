package com.syrovia.editor.label.manager;

import com.syrovia.editor.label.model.LabelModel;
import com.syrovia.editor.label.control.BaseControl;

/**
 * Held by LabelManager through setHost; getHost returns null until a host is set.
 */
public interface LabelContext {

	/**
	 * 标签是否可编辑
	 */
	boolean isEditable();

	/**
	 * 选择列表
	 */
	SelectionManager getSelection();

	/**
	 * 编辑标签对象
	 */
	LabelModel getLabelModel();

	/**
	 * 获取当前活动控件
	 */
	BaseControl getActiveControl();

	/**
	 * 获取标签名称
	 */
	String getLabelName();

	/**
	 * 获取标签路径
	 */
	String getLabelPath();

	/**
	 * 获取数据名称
	 */
	String getItemName(int index);

	/**
	 * 解析字段名称
	 */
	String resolveName(String fieldName);

	/**
	 * 刷新
	 */
	void refresh();

	/**
	 * 设置文档是否已更改
	 */
	boolean setDirty(boolean dirty);

}
