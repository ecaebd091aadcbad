/*
 * Declares what an editor host provides to the label code: the editable state, the selection, the
 * label model and active control, name and path lookups, column text and Excel data checks,
 * refresh, and dirty tracking. LabelManager keeps one as its host.
 */
package com.syrovia.editor.label.manager;

import com.syrovia.editor.label.model.LabelModel;
import com.syrovia.editor.label.control.BaseControl;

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

	/**
	 * 标签目录下指定名称的文件路径
	 */
	String makeFilePath(String name);

	/**
	 * 当前记录中指定数据列（从1开始）的文本
	 */
	String getColumnText(int column);

	/**
	 * 标签是否有表格数据，load为true时先装入数据
	 */
	boolean hasExcelData(boolean load);

}
