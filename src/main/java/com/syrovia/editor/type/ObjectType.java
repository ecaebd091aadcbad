/*
 * Base descriptor of an editor object type: it keeps the object class, names the type by the
 * class's simple name, and refuses to create objects by always throwing InstantiationException, so
 * only a subclass that overrides newInstance, such as ControlType, makes objects.
 */
package com.syrovia.editor.type;

import com.syrovia.editor.ObjectFactory;

/**
 * The type of an editor object: its class and how a new one is made.
 */
public class ObjectType {
    public final Class<?> objectClass;

    public ObjectType(Class<?> objectClass) {
        this.objectClass = objectClass;
    }

    /**
     * The XML name objects of this type are written under.
     */
    public String getTypeName() {
        return objectClass.getSimpleName();
    }

    /**
     * A new object of this type for host.
     */
    public Object newInstance(ObjectFactory.ControlHost host) throws InstantiationException {
        throw new InstantiationException(objectClass.getName());
    }
}
