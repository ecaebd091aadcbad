/*
 * Makes controls by reflection. A `BaseControlType` holds a control class and calls its public
 * constructor that takes a `LabelManager`; the nested `Factory` pairs it with an XML name so
 * `ObjectFactory` can find it. Reflection errors become `InstantiationException`, which `Factory`
 * rethrows as `IllegalStateException`.
 */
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

    /**
     * A factory that makes a control class through its (LabelManager) constructor.
     */
    static class Factory implements ObjectFactory.ControlFactory {
        final String typeName;
        final BaseControlType type;

        Factory(String typeName, Class<? extends BaseControl> controlClass) {
            this.typeName = typeName;
            this.type = new BaseControlType(controlClass);
        }

        @Override
        public String getTypeName() {
            return typeName;
        }

        @Override
        public Object createControl(ObjectFactory.ControlHost host) {
            try {
                return type.newInstance(host);
            } catch (InstantiationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public Object newInstance(ObjectFactory.ControlHost host) throws InstantiationException {
        try {
            // `getConstructor` finds only a public constructor taking exactly `LabelManager`; a
            // missing one, or one that throws, ends as `InstantiationException` carrying the
            // cause's text.
            return objectClass.getConstructor(LabelManager.class).newInstance(host);
        } catch (ReflectiveOperationException e) {
            throw new InstantiationException(e.toString());
        }
    }
}
