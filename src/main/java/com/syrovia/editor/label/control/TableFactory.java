package com.syrovia.editor.label.control;

import com.syrovia.editor.XmlWriterUtil;
import com.syrovia.editor.label.manager.LabelManager;

/**
* 表格类的控件创建工厂类。
*/
class TableFactory implements XmlWriterUtil.ControlFactory {

	@Override
	public String getName() {
		return "Table";
	}

	@Override
	public Object create(XmlWriterUtil.ControlHost owner) {
		// The host must be a LabelManager; any other host type throws ClassCastException.
		return new TableControl((LabelManager)owner);
	}

}
