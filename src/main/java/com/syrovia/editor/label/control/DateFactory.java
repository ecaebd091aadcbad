/*
 * Makes `DateControl` objects for the XML name "Date"; the host must be a `LabelManager`, or the
 * cast fails.
 */
package com.syrovia.editor.label.control;

import com.syrovia.editor.ObjectFactory;
import com.syrovia.editor.label.manager.LabelManager;

class DateFactory implements ObjectFactory.ControlFactory {

    @Override
    public String getTypeName() {
        return "Date";
    }

    @Override
    public Object createControl(ObjectFactory.ControlHost host) {
        return new DateControl((LabelManager) host);
    }

}
