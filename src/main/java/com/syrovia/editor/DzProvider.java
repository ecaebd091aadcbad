/*
 * Defines the record handed to change listeners, the kinds of change it carries, and the two
 * listener-registration interfaces that NotifyingObject implements; ControlList reuses the same
 * record for Insert and Remove.
 */
package com.syrovia.editor;

import com.syrovia.editor.event.ChangeListener;
import com.syrovia.editor.event.EditorEvent;

/**
 * The change events of the editor's objects and the interfaces of what hands them out.
 */
public final class DzProvider {
    public enum ChangedType {
        /** A value was set. */
        Set,
        /** A value went back to its default. */
        Reset,
        /** An item was added to a list. */
        Insert,
        /** An item was removed from a list. */
        Remove,
    }

    /**
     * Immutable and built by NotifyingObject.onPropertyChanged; for Set and Reset, property is the
     * root property with its old and new values, for Insert the new value is the item and the old
     * one null, and for Remove the reverse.
     */
    public static class ChangeEvent {
        public final Object source;
        public final Property property;
        public final Object oldValue, newValue;
        public final ChangedType type;

        public ChangeEvent(Object source, Property property, Object oldValue, Object newValue, ChangedType type) {
            this.source = source;
            this.property = property;
            this.oldValue = oldValue;
            this.newValue = newValue;
            this.type = type;
        }
    }

    /** Hands change events to its change listeners. */
    public interface ListenerProvider {
        void addChangeListener(ChangeListener listener);

        void removeChangeListener(ChangeListener listener);
    }

    /** Hands its events to the listeners added here. */
    public interface EventProvider {
        void addEventListener(EditorEvent listener);

        void removeEventListener(EditorEvent listener);
    }
}
