/*
 * Answers to the type name string "Logo;Image" and builds a LogoControl, casting the host to
 * LabelManager.
 */
package com.syrovia.editor.label.control;

import com.syrovia.editor.ObjectFactory;
import com.syrovia.editor.label.manager.LabelManager;

class ImageFactory implements ObjectFactory.ControlFactory {

    @Override
    public String getTypeName() {
        return "Logo;Image";
    }

    @Override
    public Object createControl(ObjectFactory.ControlHost host) {
        return new LogoControl((LabelManager) host);
    }

}
