package com.syrovia.editor.event;

/**
 * A listener attached to a control, hearing the control's changes.
 */
public interface EditorListener extends ChangeListener {
}
