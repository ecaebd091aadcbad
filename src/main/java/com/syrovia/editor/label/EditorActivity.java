package com.syrovia.editor.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syrovia.editor.event.ChangeListener;
import com.syrovia.editor.label.control.BaseControl;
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
    protected final LabelManager manager = LabelManager.global;
    protected LabelControl label;
    protected LabelView labelView;
    protected LinearLayout panel;
    protected PropertyList propertyList;
    protected List<BaseControl> watched;
    private boolean panelPending, refreshPending;

    /** Rebuilds the panel once the selection has settled. */
    private final ChangeListener selectionListener = e -> {
        if (!panelPending) {
            panelPending = true;
            panel.post(this::rebuildPanel);
        }
    };

    /** A selected control changed: the panel shows its values again, and the label is dirty. */
    private final ChangeListener controlListener = e -> {
        // Runtime values, such as being selected, are no change to the label.
        if (e.property.flags == 0) return;
        manager.getDocument().setDirty(true);
        if (!refreshPending) {
            refreshPending = true;
            panel.post(() -> {
                refreshPending = false;
                if (propertyList != null) propertyList.refreshSelection();
                labelView.invalidate();
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager.getStyleManager().setActivity(this);
        manager.getSelection().clearSelection();

        String path = getIntent().getData() == null ? null : getIntent().getData().getPath();
        manager.setDocument(new LabelDocument(manager, path == null ? "" : path));
        if (path != null) new FileOpenTask(path).run();
        label = manager.getDocument().getActiveControl() instanceof LabelControl ? (LabelControl) manager.getDocument().getActiveControl() : null;
        if (label == null) {
            // Nothing loaded: an empty label of the default size
            label = new LabelControl(manager);
            label.activate();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setFitsSystemWindows(true);
        labelView = new LabelView(this, label);
        layout.addView(labelView);
        panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(panel);
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        manager.getSelection().addEventListener(selectionListener);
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
     * Shows the items of the selected controls, and listens to those controls.
     */
    protected void rebuildPanel() {
        panelPending = false;
        if (watched != null) {
            for (BaseControl control : watched) control.removeChangeListener(controlListener);
        }
        panel.removeAllViews();
        propertyList = null;
        SelectionManager selection = manager.getSelection();
        watched = selection.getSelectedList().toList();
        for (BaseControl control : watched) control.addChangeListener(controlListener);
        if (!watched.isEmpty()) {
            propertyList = new PropertyList(watched);
            watched.get(0).buildPropertyList(propertyList);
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
        manager.getSelection().removeEventListener(selectionListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!manager.getStyleManager().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
