/*
 * Runs the editor screen. `onCreate` gives the shared manager a fresh document, loads the Intent's
 * file or falls back to a new label, then puts a `LabelView` above a scrolling panel.
 * `labelListener` marks the document dirty on real changes and hands on to `selectionListener`,
 * which collapses a burst of events into one posted `rebuildPanel`. `onPause` saves a dirty, named
 * document.
 */
package com.syrovia.editor.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syrovia.editor.ControlList;
import com.syrovia.editor.event.ChangeListener;
import com.syrovia.editor.event.ListListener;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContainerControl;
import com.syrovia.editor.label.control.FileOpenTask;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.manager.LabelDocument;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.property.PropertyList;

import java.util.List;

/**
 * The editor screen: the label opened from the launching Intent's file, and under it the property
 * panel of the selected controls.
 */
public class EditorActivity extends Activity {
    /**
     * The process-wide manager, so `onCreate` must reset the selection and document left by
     * earlier use.
     */
    protected final LabelManager manager = LabelManager.global;
    protected LabelControl label;
    protected LabelView labelView;
    protected LinearLayout panel;
    protected PropertyList propertyList;
    /**
     * True while a `rebuildPanel` is posted and not yet run.
     */
    private boolean panelPending;

    /** Rebuilds the panel, and redraws the label, once the selection or the label has settled. */
    private final ChangeListener selectionListener = e -> {
        // Only the first event of a burst posts a rebuild; later ones are dropped until
        // `rebuildPanel` clears the flag.
        if (!panelPending) {
            panelPending = true;
            panel.post(this::rebuildPanel);
        }
    };

    /**
     * A change to the label or to anything on it: the document is dirty, and the view and the
     * panel show the label as it is now. What is added to the label is listened to as well.
     */
    private final ListListener labelListener = e -> {
        // A change to an items list: the new value is watched, so added controls report too, and
        // the change still marks the document dirty. `watch` ignores a value that is not a
        // control.
        if (e.property == ControlList.itemsProperty) watch(e.newValue);
        // Runtime values, such as being selected, are no change to the label.
        else if (e.property.flags == 0) return;
        manager.getDocument().setDirty(true);
        selectionListener.onChanged(e);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager.getStyleManager().setActivity(this);
        // Clears what an earlier screen left in the shared manager.
        manager.getSelection().clearSelection();
        manager.getSelection().setMode(SelectionManager.SelectionMode.Single);

        String path = getIntent().getData() == null ? null : getIntent().getData().getPath();
        // A missing path gives a document with an empty name, which `onPause` never saves.
        manager.setDocument(new LabelDocument(manager, path == null ? "" : path));
        if (path != null) new FileOpenTask(path).run();
        // An active control that is not a `LabelControl` counts as nothing loaded.
        label = manager.getDocument().getActiveControl() instanceof LabelControl ? (LabelControl) manager.getDocument().getActiveControl() : null;
        if (label == null) {
            // Nothing loaded: an empty label of the default size
            label = new LabelControl(manager);
            label.activate();
        }
        // Here the label is edited: a selected control shows its resize handles
        manager.getDocument().setEditable(true);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setFitsSystemWindows(true);
        labelView = new LabelView(this, label);
        layout.addView(labelView);
        panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(panel);
        // Zero height with weight 1 gives the scroll view all the height the label view leaves.
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        // Attached after the views exist, since `selectionListener` posts to panel.
        manager.getSelection().addEventListener(selectionListener);
        watch(label);
    }

    /**
     * Listens to control and to everything it holds.
     */
    protected void watch(Object control) {
        if (!(control instanceof BaseControl)) return;
        ((BaseControl) control).attachListener(labelListener);
        if (control instanceof ContainerControl) {
            for (Object child : (ContainerControl) control) watch(child);
        }
    }

    public LabelControl getLabel() {
        return label;
    }

    public LabelView getLabelView() {
        return labelView;
    }

    public PropertyList getPropertyList() {
        return propertyList;
    }

    /**
     * Shows the items that fit the selected controls as they are now.
     */
    protected void rebuildPanel() {
        // Cleared first, so a change made while rebuilding posts another rebuild.
        panelPending = false;
        panel.removeAllViews();
        propertyList = null;
        // The first selected control builds the items; the `PropertyList` holds all selected
        // controls.
        List<BaseControl> selected = manager.getSelection().getSelectedList().toList();
        if (!selected.isEmpty()) {
            propertyList = new PropertyList(selected);
            selected.get(0).buildPropertyList(propertyList);
            panel.addView(propertyList.createView(this));
        }
        labelView.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LabelDocument document = manager.getDocument();
        if (document.isDirty() && !document.getLabelName().isEmpty()) label.save();
    }

    @Override
    protected void onDestroy() {
        // The manager is process-wide, so without this it would keep calling into a destroyed
        // activity.
        manager.getSelection().removeEventListener(selectionListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The style manager sees the result first; only results it does not take go on.
        if (!manager.getStyleManager().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
