/*
 * Builds controls from parsed XML tags through the registered factories, and writes single text
 * elements through an XmlPull serializer.
 */
package com.syrovia.editor;

import com.syrovia.data.DzTagObject;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class XmlWriterUtil {
    /**
     * Creates the control that tag names, with the factory registered for the name, and reads its
     * values from the tag. The control stays locked, as loading leaves it; null when no factory
     * knows the name.
     */
    public static Object readControl(DzTagObject tag, ObjectFactory.ControlHost host) {
        ObjectFactory.ControlFactory factory = ObjectFactory.find(tag.name);
        if (factory == null) return null;

        // Only a `NotifyingObject` gets values; any other control is returned as the factory made
        // it. The lock is set before any child tag is read, and `applyDefaults(false)` runs only
        // after all of them.
        Object control = factory.createControl(host);
        if (control instanceof NotifyingObject) {
            NotifyingObject object = (NotifyingObject) control;
            object.locked = true;
            for (DzTagObject child : tag.getChildren()) {
                object.readFromTag(child);
            }
            object.applyDefaults(false);
        }
        return control;
    }

    public static void writeElement(XmlSerializer serializer, String name, String text, String namespace) throws IOException {
        serializer.startTag(namespace, name);
        // Null text writes an empty element.
        serializer.text(text == null ? "" : text);
        serializer.endTag(namespace, name);
    }
}
