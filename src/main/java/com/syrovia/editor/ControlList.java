/*
 * Wraps an ArrayList of controls so that every change goes through insert or removeAt, which
 * report it through NotifyingObject.onPropertyChanged. Iteration is read-only, so nothing can slip
 * past those events. load builds items from a parsed tag through createControl, and save writes
 * each item that has an ObjectType as an element named by that type.
 */
package com.syrovia.editor;

import com.syrovia.data.DzTagObject;
import com.syrovia.editor.event.EditorListener;
import com.syrovia.editor.type.ObjectType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * A list of controls that reports every insertion and removal to its change listeners, as a
 * change of itemsProperty with the item as the new (inserted) or old (removed) value. A list with
 * an XML name is saved as an element of that name holding one element per item.
 */
public class ControlList extends NotifyingObject implements Iterable<Object> {
    /**
     * One static Property names the changes of every list, so the event's source tells which list
     * changed.
     */
    public static final Property itemsProperty = new Property(ControlList.class, "items", null, 0);

    protected final ArrayList<Object> items;
    protected final String xmlName;
    protected final int version;

    /**
     * This form has no XML name and version 0, so canRead is false and save must not be called on
     * it.
     */
    public ControlList(int capacity) {
        items = new ArrayList<>(capacity);
        xmlName = null;
        version = 0;
    }

    public ControlList(String xmlName, int version) {
        items = new ArrayList<>();
        this.xmlName = xmlName;
        this.version = version;
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    @Override
    public Iterator<Object> iterator() {
        // The unmodifiable view makes the iterator's remove throw, so items leave only through
        // removeAt and always fire an event.
        return Collections.unmodifiableList(items).iterator();
    }

    /**
     * The items as a list of their own.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> toList() {
        // A copy, so changing it leaves this list alone; the cast checks no element, so a wrong T
        // fails only when an element is used.
        return (List<T>) new ArrayList<>(items);
    }

    /**
     * Adds item at the end.
     */
    public boolean add(Object item) {
        insert(items.size(), item);
        return true;
    }

    public void append(Object item) {
        insert(items.size(), item);
    }

    public void insert(int index, Object item) {
        // The list changes before listeners hear of it, so a listener already sees the item in
        // place; an index outside 0..size throws before any event.
        items.add(index, item);
        onPropertyChanged(itemsProperty, null, item, DzProvider.ChangedType.Insert);
    }

    public boolean remove(Object item) {
        int index = items.indexOf(item);
        return index >= 0 && removeAt(index);
    }

    public boolean removeAt(int index) {
        if (index < 0 || index >= items.size()) return false;
        Object item = items.remove(index);
        onPropertyChanged(itemsProperty, item, null, DzProvider.ChangedType.Remove);
        return true;
    }

    public void clear() {
        while (!items.isEmpty()) {
            // Removing from the end one at a time fires one Remove event per item, last item
            // first, and never shifts the array.
            removeAt(items.size() - 1);
        }
    }

    /**
     * Drops the items from index count on.
     */
    public void shrinkTo(int count) {
        while (items.size() > count) {
            removeAt(items.size() - 1);
        }
    }

    public void addListener(EditorListener listener) {
        addChangeListener(listener);
    }

    public void removeListener(EditorListener listener) {
        removeChangeListener(listener);
    }

    public String getTagName() {
        return xmlName;
    }

    /**
     * Whether the list is read from and written to XML.
     */
    public boolean canRead() {
        return xmlName != null && version > 0;
    }

    /**
     * Creates the item that tag describes.
     */
    public Object createControl(DzTagObject tag, ObjectFactory.ControlHost host) {
        return XmlWriterUtil.readControl(tag, host);
    }

    /**
     * Appends the items that the element tag holds; tags no factory knows are skipped.
     */
    public void load(DzTagObject tag, ObjectFactory.ControlHost host) {
        for (DzTagObject child : tag.getChildren()) {
            // Only element children describe items; they keep their document order, and each
            // append fires an Insert event.
            if (child.isAttribute()) continue;
            Object item = createControl(child, host);
            if (item != null) append(item);
        }
    }

    public void save(XmlSerializer serializer, String fontPath) throws IOException {
        serializer.startTag(null, xmlName);
        for (Object item : items) {
            // Items that are not NotifyingObjects or have no ObjectType are left out of the file
            // without notice.
            ObjectType type = item instanceof NotifyingObject ? ((NotifyingObject) item).getObjectType() : null;
            if (type == null) continue;
            // Each item is wrapped in an element named by its type, and writeXml writes only the
            // content between the tags.
            serializer.startTag(null, type.getTypeName());
            ((NotifyingObject) item).writeXml(serializer, fontPath);
            serializer.endTag(null, type.getTypeName());
        }
        serializer.endTag(null, xmlName);
    }
}
