/*
 * Describes a control type built by an ObjectFactory.ControlFactory: the constructor registers the
 * factory with ObjectFactory, and newInstance passes the host on to it.
 */
package com.syrovia.editor.type;

import com.syrovia.editor.ObjectFactory;

/**
 * A control type made by its factory; the factory is registered under the type's XML names.
 */
public class ControlType extends ObjectType {
    public final ObjectFactory.ControlFactory factory;

    public ControlType(Class<?> controlClass, ObjectFactory.ControlFactory factory) {
        super(controlClass);
        this.factory = factory;
        ObjectFactory.register(factory);
    }

    @Override
    public String getTypeName() {
        // Only the text before the first semicolon is kept, so "A;B" gives "A".
        return factory.getTypeName().split(";")[0];
    }

    @Override
    public Object newInstance(ObjectFactory.ControlHost host) {
        return factory.createControl(host);
    }
}
