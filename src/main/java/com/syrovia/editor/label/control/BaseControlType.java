package com.syrovia.editor.label.control;

import com.syrovia.editor.ObjectFactory;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.type.ObjectType;

/**
 * The type of a control class that has no factory: a new one is made through its
 * (LabelManager) constructor.
 */
public class BaseControlType extends ObjectType {
    public BaseControlType(Class<? extends BaseControl> controlClass) {
        super(controlClass);
    }

    @Override
    public Object newInstance(ObjectFactory.ControlHost host) throws InstantiationException {
        try {
            return objectClass.getConstructor(LabelManager.class).newInstance(host);
        } catch (ReflectiveOperationException e) {
            throw new InstantiationException(e.toString());
        }
    }
}
