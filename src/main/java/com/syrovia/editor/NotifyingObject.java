/*
 * Keeps an object's property values in a map that holds only values that were set, so reads fall
 * back to the class default through Property.getDefault. setValue and resetValue compare the old
 * and new value and fire a ChangeEvent only on a real change, while a locked object takes values
 * without checks or events. Loading feeds tag content through readFromTag and Property.parse under
 * the lock, and serialization writes only stored, flagged, applicable values through hooks that
 * subclasses can override.
 */
package com.syrovia.editor;

import com.syrovia.data.DzTagObject;
import com.syrovia.editor.event.ChangeListener;
import com.syrovia.editor.event.EditorEvent;
import com.syrovia.editor.event.EditorListener;
import com.syrovia.editor.type.ObjectType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlSerializer;

/**
 * An object whose values are Properties: each reads as its class's default until it is set, and
 * every change is reported to onPropertyChanged and to the change listeners.
 * <p>
 * While locked, as during loading, values are stored as they come, without checks or reports.
 */
public class NotifyingObject implements DzProvider.ListenerProvider, DzProvider.EventProvider {
    /** Values that were set, keyed by the root property. */
    private final HashMap<Property, Object> values = new HashMap<>();
    /**
     * Holds any EditorEvent, but onPropertyChanged delivers only to the ChangeListeners among
     * them; null and duplicates are refused when added.
     */
    private final ArrayList<EditorEvent> listeners = new ArrayList<>();
    /** Set by XmlWriterUtil while it reads the object; setLockedRecursive(false) clears it. */
    boolean locked = false;

    /**
     * The properties of this object's class.
     */
    public List<Property> getProperties() {
        return Property.getProperties(getClass());
    }

    /**
     * The type that creates objects like this one; null when there is none.
     */
    public ObjectType getObjectType() {
        return null;
    }

    public boolean hasValue(Property property) {
        return values.containsKey(property.getRoot());
    }

    public Object getValue(Property property) {
        Property root = property.getRoot();
        // containsKey is checked rather than a null result from get, so a value set to null stays
        // null instead of falling back to the default.
        return values.containsKey(root) ? values.get(root) : root.getDefault(getClass());
    }

    public float getFloat(Property property) {
        Object v = getValue(property);
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    public int getInt(Property property) {
        Object v = getValue(property);
        // intValue truncates toward zero, so 2.7 gives 2 and -2.7 gives -2; a missing or
        // non-numeric value gives 0.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public boolean getBoolean(Property property) {
        return Boolean.TRUE.equals(getValue(property));
    }

    public String getString(Property property) {
        Object v = getValue(property);
        return v == null ? null : v.toString();
    }

    /**
     * The value as one of values: an element of them, or an index into them.
     */
    public <E> E getEnum(E[] values, Property property) {
        Object v = getValue(property);
        for (E e : values) {
            if (e == v) return e;
        }
        // A number is taken as an index, so with values {A, B, C} a stored 1 gives B, while 3 or
        // -1 fall through to the default.
        if (v instanceof Number && ((Number) v).intValue() >= 0 && ((Number) v).intValue() < values.length) {
            return values[((Number) v).intValue()];
        }
        Object def = property.getDefault(getClass());
        for (E e : values) {
            if (e == def) return e;
        }
        // When neither the value nor the default matches, the first element is used, so values
        // must not be empty.
        return values[0];
    }

    /**
     * Sets a value; false when it is unchanged.
     */
    public boolean setValue(Property property, Object value) {
        Property root = property.getRoot();
        // normalize runs before the lock test, so values read during loading are stored in the
        // same form as later ones.
        value = root.normalize(value);
        if (locked) {
            values.put(root, value);
            return true;
        }

        Object oldValue = getValue(root);
        // The value is stored even when it equals the old one, so setting a value equal to the
        // default makes it stored and it will then be serialized.
        values.put(root, value);
        if (Objects.equals(oldValue, value)) return false;
        onPropertyChanged(root, oldValue, value, DzProvider.ChangedType.Set);
        return true;
    }

    /**
     * Takes the value back to its default; false when it already was.
     */
    public boolean resetValue(Property property) {
        Property root = property.getRoot();
        if (!values.containsKey(root)) return false;
        if (locked) {
            values.remove(root);
            return true;
        }

        Object oldValue = values.remove(root);
        Object newValue = getValue(root);
        // A stored value equal to the default is still removed, but no event fires because readers
        // see no difference.
        if (Objects.equals(oldValue, newValue)) return false;
        onPropertyChanged(root, oldValue, newValue, DzProvider.ChangedType.Reset);
        return true;
    }

    /**
     * Whether the user may change a property now; true unless a subclass says otherwise. The
     * object's own code, such as a container laying out its children, still sets it.
     */
    protected boolean canModify(Property property) {
        return true;
    }

    /**
     * Whether an editor for the property is offered enabled.
     */
    public boolean isPropertyEnabled(Property property) {
        return canModify(property);
    }

    /**
     * Whether the property means anything in the object's present state; values that do not are
     * not written.
     */
    protected boolean isPropertyApplicable(Property property) {
        return true;
    }

    protected void onPropertyChanged(Property property, Object oldValue, Object newValue, DzProvider.ChangedType changedType) {
        if (listeners.isEmpty()) return;

        DzProvider.ChangeEvent e = new DzProvider.ChangeEvent(this, property, oldValue, newValue, changedType);
        // Listeners run from a copy of the list, so a listener may add or remove listeners, itself
        // included, during the callback; such changes apply from the next event.
        for (EditorEvent l : new ArrayList<>(listeners)) {
            if (l instanceof ChangeListener) ((ChangeListener) l).onChanged(e);
        }
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        addEventListener(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        removeEventListener(listener);
    }

    @Override
    public void addEventListener(EditorEvent listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeEventListener(EditorEvent listener) {
        listeners.remove(listener);
    }

    public void attachListener(EditorListener listener) {
        addChangeListener(listener);
    }

    public void detachListener(EditorListener listener) {
        removeChangeListener(listener);
    }

    /**
     * Told when the object has been loaded (true) or made anew (false).
     */
    public void setLoaded(boolean loaded) {
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * Told when in-place editing of the object starts (true) and ends (false).
     */
    public void onEditingChanged(boolean editing) {
    }

    /**
     * Puts values that make no sense back to usable ones, after loading or a change of type.
     */
    public void applyDefaults(boolean forChangeType) {
    }

    /**
     * Locks or unlocks this object and everything it holds. Unlocking a locked object marks it
     * loaded.
     */
    public void setLockedRecursive(boolean locked) {
        boolean wasLocked = this.locked;
        this.locked = locked;
        // A container that is Iterable, such as a ControlList, passes the lock on to each
        // NotifyingObject it holds and leaves other children alone.
        if (this instanceof Iterable) {
            for (Object child : (Iterable<?>) this) {
                if (child instanceof NotifyingObject) ((NotifyingObject) child).setLockedRecursive(locked);
            }
        }
        // setLoaded runs only on a change from locked to unlocked, after the children, so each
        // unlocked child gets its own setLoaded first, and unlocking twice calls it once.
        if (wasLocked && !locked) setLoaded(true);
    }

    /**
     * Takes every stored value of other; runtime values (properties without flags) stay.
     */
    public void copyFrom(NotifyingObject other) {
        // The keys are copied first because resetValue removes from values during the loop;
        // flagged values that other lacks go back to the default, each with its Reset event.
        for (Property p : new ArrayList<>(values.keySet())) {
            if (p.flags != 0 && !other.values.containsKey(p)) resetValue(p);
        }
        for (Map.Entry<Property, Object> e : other.values.entrySet()) {
            // Each value goes through setValue, so it is normalized and fires a Set event only
            // where it differs from what this object reads now.
            if (e.getKey().flags != 0) setValue(e.getKey(), e.getValue());
        }
    }

    // XML

    /**
     * Writes the given properties as elements, inside a tag called name unless it is null.
     */
    public void serialize(XmlSerializer serializer, String name, Iterable<Property> properties) throws IOException {
        if (name != null) serializer.startTag(null, name);
        // writeStart and writeEnd are hooks that subclasses use to write more content around the
        // property elements, and both get the full list rather than only the written properties.
        writeStart(serializer, null, properties);
        for (Property p : properties) {
            if (shouldSerialize(p)) writeProperty(serializer, p, null);
        }
        writeEnd(serializer, null, properties);
        if (name != null) serializer.endTag(null, name);
    }

    public void writeStart(XmlSerializer s, String namespace, Iterable<Property> properties) throws IOException {
    }

    public void writeProperty(XmlSerializer s, Property property, String namespace) throws IOException {
        XmlWriterUtil.writeElement(s, property.name, property.format(getValue(property)), namespace);
    }

    public void writeEnd(XmlSerializer s, String namespace, Iterable<Property> properties) throws IOException {
    }

    /**
     * Only values that were set are written, and never those of runtime properties (no flags).
     */
    protected boolean shouldSerialize(Property property) {
        // A value set equal to its default still counts as set and is written, while a value reset
        // to its default is not.
        return property.flags != 0 && hasValue(property) && isPropertyApplicable(property);
    }

    /**
     * Writes the object's content; the caller writes the tag around it.
     */
    protected void writeXml(XmlSerializer serializer, String fontPath) throws IOException {
        serialize(serializer, null, getProperties());
    }

    /**
     * Reads one attribute or element of the object's tag.
     */
    public void readFromTag(DzTagObject tag) {
        for (Property p : getProperties()) {
            // The first flagged property whose name matches wins; runtime properties are never
            // read back, and an unknown tag name is ignored.
            if (p.flags != 0 && p.hasName(tag.name)) {
                // While the object is locked, as during loading, this stores the parsed value
                // silently; otherwise it fires a Set event when the value changes.
                setValue(p, p.parse(tag.getContent()));
                return;
            }
        }
    }
}
