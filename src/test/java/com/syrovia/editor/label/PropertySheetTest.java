/*
 * Checks the property sheet built for the selected controls: which groups and items appear for a
 * text control, a date control and both together. It also checks how items open dialogs that write
 * the entered value to every selected control. build() selects in multiple mode, creates a
 * PropertyList over the whole selection and lets the first selected control fill it. The first
 * argument therefore decides the layout, while all selected controls receive the edits.
 */
package com.syrovia.editor.label;

import static org.junit.Assert.*;

import android.app.Activity;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.DateControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.TextControl;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.property.InputPropertyItem;
import com.syrovia.editor.label.property.PropertyItem;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.property.common.PropertyPosition;
import com.syrovia.editor.label.property.text.PropertyFontSize;
import com.syrovia.editor.label.property.text.PropertyFontStyle;
import com.syrovia.view.ResourceUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertySheetTest {
    final LabelManager manager = new LabelManager(true);
    final LabelControl label = new LabelControl(manager);
    /**
     * A real activity is set up so that the list's views and dialogs have a window to show in.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    PropertyList build(BaseControl... selected) {
        SelectionManager sm = manager.getSelection();
        sm.setMode(SelectionManager.SelectionMode.Multiple);
        sm.setSelection(Arrays.asList(selected));
        // The list holds every selected control, but only selected[0] builds it; calling with no
        // controls would fail at selected[0].
        PropertyList list = new PropertyList(sm.getSelectedList().toList());
        selected[0].buildPropertyList(list);
        return list;
    }


    @Test
    public void sheetsOfTextAndDateControls() {
        TextControl text = new TextControl(manager);
        label.addChild(text);
        assertEquals(Arrays.asList(
                "Content: CellTableMarker ContentEditor",
                "Text: PropertyText PropertyFormat PropertyContentHint PropertyAutoWrap",
                "Font: PropertyFontFamily PropertyFontSize PropertyFontStyle PropertyFontColor PropertyFontEffect PropertyFontSpacing PropertyFontAttrs",
                "Position: PropertyPosition Y PropertyCellTable PropertyAlignment",
                "Orientation: PropertyOrientation",
                "Others: PropertyLockMovement PropertyPrinting"), Panels.layout(build(text)));

        DateControl date = new DateControl(manager);
        label.addChild(date);
        // The date format is set to empty before the sheet is built, and the expected date layout
        // below is for that state.
        date.setValue(DateControl.dateFormatProp, "");
        assertEquals(Arrays.asList(
                "Date: PropertyDateFormat PropertyTimeFormat",
                "Font: PropertyFontFamily PropertyFontSize PropertyTextMode PropertyFontStyle PropertyFontSpacing PropertyLineSpacing PropertyTextAlign",
                "Position: PropertyPosition Y PropertyCellTable PropertyAlignment PropertySize Height",
                "Orientation: PropertyOrientation",
                "Others: PropertyLockMovement PropertyPrinting"), Panels.layout(build(date)));

        // Two controls add orientation and edit to the position group; the orientation group then
        // has nothing left to show
        List<String> two = Panels.layout(build(text, date));
        // Index 3 is the position group, which with two controls also holds PropertyOrientation
        // and PropertyEdit; index 4 is already Others, so no Orientation group sits between them.
        assertEquals("Position: PropertyPosition Y PropertyOrientation PropertyEdit PropertyCellTable PropertyAlignment", two.get(3));
        assertEquals("Others: PropertyLockMovement PropertyPrinting", two.get(4));
    }

    @Test
    public void itemsEditEverySelectedControl() {
        TextControl a = new TextControl(manager), b = new TextControl(manager);
        label.addChild(a);
        label.addChild(b);
        // Only a gets size 4, so the dialog shows the first control's value while b keeps its own
        // 3.
        a.setValue(TextControl.fontSizeProp, 4);
        PropertyList list = build(a, b);
        activity.setContentView(list.createView(activity));

        // Clicking the item's view opens the input dialog that Panels then answers.
        list.findItem(PropertyFontSize.class).item.getView(activity).performClick();
        assertEquals("4", Panels.input().getText().toString());
        // Empty, non-numeric and out-of-range entries each show their toast and leave the dialog
        // open, and neither control changes. 101 is rejected, while 6.5 is accepted below.
        assertEquals(ResourceUtils.getString(R.string.DzLabelEditor_input_value_cant_empty), Panels.type(""));
        assertEquals(ResourceUtils.getString(R.string.DzLabelEditor_invalid_value), Panels.type("abc"));
        assertEquals(ResourceUtils.getString(R.string.DzLabelEditor_invalid_value), Panels.type("101"));
        assertTrue(Panels.latest().isShowing());
        assertEquals(4f, a.getFloat(TextControl.fontSizeProp), 0);
        assertEquals(3f, b.getFloat(TextControl.fontSizeProp), 0);
        // A valid entry shows no toast, closes the dialog and sets the value on both selected
        // controls.
        assertNull(Panels.type("6.5"));
        assertFalse(Panels.latest().isShowing());
        assertEquals(6.5f, a.getFloat(TextControl.fontSizeProp), 0);
        assertEquals(6.5f, b.getFloat(TextControl.fontSizeProp), 0);

        // A choice: picking "Bold" in the list
        list.findItem(PropertyFontStyle.class).item.getView(activity).performClick();
        // Entry 1 of the style list is checked on b, the second control, to show that the choice
        // reaches every selected control and not only the one that built the list.
        Panels.choose(1);
        assertEquals(TextControl.BOLD, b.getInt(TextControl.fontStyleProp));

        // Position shows X
        a.setX(7);
        // refreshSelection re-reads the controls after a change made outside the panel, so the
        // position item's value holder then shows 7.
        list.refreshSelection();
        PropertyItem x = list.findItem(PropertyPosition.class);
        assertEquals("7", ((InputPropertyItem.InputMenuItem) x.item).getValueHolder().getText());
    }
}
