/*
 * Creates a TextControl for the type names "Text;String", using the host as its LabelManager.
 */
package com.syrovia.editor.label.control;

import com.syrovia.editor.ObjectFactory;
import com.syrovia.editor.label.manager.LabelManager;

class TextControlFactory implements ObjectFactory.ControlFactory {

	@Override
	public String getTypeName() {
		return "Text;String";
	}

	@Override
	public Object createControl(ObjectFactory.ControlHost host) {
		return new TextControl((LabelManager)host);
	}

}
