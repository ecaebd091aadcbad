/*
 * Control factory registered under the type name "Table". It creates a TableControl, casting the
 * host to LabelManager.
 */
package com.syrovia.editor.label.control;

import com.syrovia.editor.ObjectFactory;
import com.syrovia.editor.label.manager.LabelManager;

/**
* 表格类的控件创建工厂类。
*/
class TableFactory implements ObjectFactory.ControlFactory {

	@Override
	public String getTypeName() {
		return "Table";
	}

	@Override
	public Object createControl(ObjectFactory.ControlHost owner) {
		return new TableControl((LabelManager)owner);
	}

}
