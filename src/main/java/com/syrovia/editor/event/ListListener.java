package com.syrovia.editor.event;

/**
 * A listener attached to a container, hearing the changes of its child list as well.
 */
public interface ListListener extends EditorListener {
}
