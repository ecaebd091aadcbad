/*
 * Receives `DzProvider` change events from the objects it is attached to.
 */
package com.syrovia.editor.event;

import com.syrovia.editor.DzProvider;

public interface ChangeListener extends EditorEvent {
    void onChanged(DzProvider.ChangeEvent e);
}
