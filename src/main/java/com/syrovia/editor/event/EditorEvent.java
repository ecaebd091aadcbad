package com.syrovia.editor.event;

/**
 * Anything that listens to the editor's objects.
 */
public interface EditorEvent {
}
