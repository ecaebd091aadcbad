/*
 * Round-trips a label through its file: a label with a text and a date control is saved to the
 * document path set on its manager, then read back with LabelControl.load into a fresh manager and
 * compared value by value. The test also checks what save leaves out, which is the selection state
 * and class defaults, and that save clears the dirty flag. It checks as well that load gives null
 * for files that hold plain text, XML that is not a label, or nothing at all.
 */
package com.syrovia.editor.label;

import static org.junit.Assert.*;

import com.syrovia.common.DzBitmap;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.DateControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.TextControl;
import com.syrovia.editor.label.manager.LabelDocument;
import com.syrovia.editor.label.manager.LabelManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesAndLoadsTextAndDateControls() throws Exception {
        File file = new File(tmp.getRoot(), "price.wdfx");
        LabelManager manager = new LabelManager(true);
        // label.save() writes to the path of this document, as the later read of file shows.
        manager.setDocument(new LabelDocument(manager, file.getPath()));
        LabelControl label = new LabelControl(manager);
        label.setWidth(60);
        TextControl text = new TextControl(manager);
        // The content holds XML special characters, and it must come back unchanged through the
        // XML file.
        text.setContent("Hi <&> there");
        text.setValue(TextControl.fontSizeProp, 4.5);
        text.setX(3);
        text.setDirection(DzBitmap.Direction.Right90);
        text.setHorAlignment(BaseControl.HorizontalAlignment.Right);
        label.addChild(text);
        DateControl date = new DateControl(manager);
        date.setDateFormat("yyyy/MM/dd");
        date.setDateDiff(2);
        date.setContent("2026/12/18");
        label.addChild(date);
        // Selection and the dirty flag are set only so the checks below can show that save clears
        // dirty and writes no selection: the file has no selectedType, and the loaded control is
        // not selected.
        manager.getSelection().select(text);
        manager.getDocument().setDirty(true);

        assertTrue(label.save());
        assertFalse(manager.getDocument().isDirty());
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(xml.contains("selectedType"));

        LabelManager other = new LabelManager(true);
        LabelControl loaded = LabelControl.load(file.getPath(), other);
        assertEquals(60f, loaded.getWidth(), 0);
        // The height was never set, so 30 is the label's own value carried through the file.
        assertEquals(30f, loaded.getHeight(), 0);
        assertEquals(2, loaded.getChildCount());
        TextControl t = (TextControl) loaded.getChildAt(0);
        assertSame(loaded, t.getParent());
        assertEquals("Hi <&> there", t.getContent());
        assertEquals(4.5f, t.getFloat(TextControl.fontSizeProp), 0);
        // X and width are compared with the originals at a small tolerance rather than with fixed
        // numbers, because they pass through the file as text.
        assertEquals(text.getX(), t.getX(), 0.001);
        assertEquals(text.getWidth(), t.getWidth(), 0.001);
        assertEquals(DzBitmap.Direction.Right90, t.getDirection());
        assertEquals(BaseControl.HorizontalAlignment.Right, t.getHorAlignment());
        assertFalse(t.isSelected());
        DateControl d = (DateControl) loaded.getChildAt(1);
        assertEquals("yyyy/MM/dd", d.getDateFormat());
        assertEquals(2, d.getDateDiff());
        assertEquals("2026/12/18", d.getContent());
        // Class defaults are not written, and hold after loading
        assertEquals(BaseControl.HorizontalAlignment.Center, d.getHorAlignment());
        assertEquals(DateControl.timeFormats[0], d.getTimeFormat());
        // Loading also points the receiving manager's document at the loaded path.
        assertEquals(file.getPath(), other.getDocument().getLabelName());

        // Files that hold no label
        File broken = tmp.newFile("broken.wdfx");
        Files.write(broken.toPath(), "no xml".getBytes(StandardCharsets.UTF_8));
        assertNull(LabelControl.load(broken.getPath(), other));
        // "<Text/>" is well-formed XML that holds no label, so load must reject it just like plain
        // text and a missing file.
        Files.write(broken.toPath(), "<Text/>".getBytes(StandardCharsets.UTF_8));
        assertNull(LabelControl.load(broken.getPath(), other));
        assertNull(LabelControl.load(new File(tmp.getRoot(), "missing.wdfx").getPath(), other));
    }
}
