/*
 * Checks how text and date controls produce their content: serial numbers of ContentType.Degree
 * driven by manager.degreeIndex, column values read from a CSV data file through
 * ContentType.Excel, text boxes sized by their lines, and dates formatted with a pattern and a day
 * offset. The degree helpers build a Degree text with a given offset and content, then set the
 * index, so getContentText computes the number at read time.
 */
package com.syrovia.editor.label;

import static org.junit.Assert.*;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContentControl.ContentType;
import com.syrovia.editor.label.control.ContentControl.DegreeType;
import com.syrovia.editor.label.control.DateControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.TextControl;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.model.DegreeInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelContentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    LabelManager manager;
    LabelControl label;

    @Before
    public void setUp() {
        manager = new LabelManager(true);
        label = new LabelControl(manager);
    }

    String degree(String content, int index) {
        return degree(content, index, 1);
    }

    String degree(String content, int index, int offset) {
        TextControl t = new TextControl(manager);
        t.setContentType(ContentType.Degree);
        t.setDegreeOffset(offset);
        t.setContent(content);
        manager.degreeIndex = index;
        return t.getContentText();
    }

    @Test
    public void textContentAndSerialNumbers() {
        TextControl t = new TextControl(manager);
        assertEquals("", t.getContentText());
        // setContent reports whether the content changed, and plain text ignores degreeIndex.
        assertTrue(t.setContent("Hello"));
        assertFalse(t.setContent("Hello"));
        manager.degreeIndex = 3;
        assertEquals("Hello", t.getContentText());

        // Single numbers, pairs, clamping and widths
        assertEquals("No.10", degree("No.7", 3));
        assertEquals("No.7", degree("No.7", 0));
        // In A001-010 the leading number counts and keeps three digits: 1 + 2 = 3, and index 20
        // stops at the bound 10. In 010-001 the leading number is bigger, so the trailing one
        // counts: 001 + 2 = 003.
        assertEquals("A003-010", degree("A001-010", 2));
        assertEquals("A010-010", degree("A001-010", 20));
        assertEquals("010-003", degree("010-001", 2));
        // Of an equal pair a dash makes the second number count, another separator the first
        assertEquals("5-4", degree("5-5", 1, -1));
        assertEquals("4/5", degree("5/5", 1, -1));
        assertEquals("1/5", degree("5/5", 9, -1));
        // Content with no number is returned unchanged.
        assertEquals("x", degree("x", 4));

        TextControl s = new TextControl(manager);
        s.setContentType(ContentType.Degree);
        s.setContent("A1-1");
        // Equal numbers count as BigLeading, a bigger trailing number as BigTailing.
        assertEquals(DegreeType.BigLeading, s.getDegreeType());
        s.setContent("A1-9");
        assertEquals(DegreeType.BigTailing, s.getDegreeType());
        s.setDegreeLength(3);
        DegreeInfo info = s.getContentInfo();
        assertEquals(1, info.start);
        assertEquals(9, info.end);
        assertEquals(3, info.width);
        manager.degreeIndex = 1;
        // With length 3 only the counting number is padded, so 1 + 1 gives 002 while the 9 stays
        // as written.
        assertEquals("A002-9", s.getContentText());

        // Selecting a step moves the stored content along
        assertTrue(s.acceptsSelection(2));
        assertEquals("A003-9", s.getContent());
        label.addChild(s);
        assertTrue(label.acceptsSelection(1));
        assertEquals("A004-9", s.getContent());
        assertFalse(t.acceptsSelection(1));
    }

    @Test
    public void excelContentReadsTheRecordOfTheLabel() throws Exception {
        File csv = tmp.newFile("goods.csv");
        Files.write(csv.toPath(), "Name,Price\nApple,1.5\nPear,2\n".getBytes(StandardCharsets.UTF_8));
        File file = tmp.newFile("price.wdfx");
        // The data file is named relative to the label file. Column 2 is Price, counted from 1
        // with the header row excluded from records.
        Files.write(file.toPath(), ("<Label><dataFile>goods.csv</dataFile><Controls><Text><contentType>Excel</contentType>"
                + "<dataColumn>2</dataColumn></Text><Text/></Controls></Label>").getBytes(StandardCharsets.UTF_8));

        LabelControl loaded = LabelControl.load(file.getPath(), manager);
        TextControl price = (TextControl) loaded.getChildAt(0);
        // Index 0 reads the first record, Apple, and index 1 the second, Pear, while getItemName
        // gives the header of the column.
        assertEquals("1.5", price.getContentText());
        manager.degreeIndex = 1;
        assertEquals("2", price.getContentText());
        assertFalse(price.isContentEmpty());
        assertEquals("Price", manager.getDocument().getItemName(2));

        // Switching to Excel picks the first column
        TextControl name = (TextControl) loaded.getChildAt(1);
        name.setContentType(ContentType.Excel);
        assertEquals(1, name.getDataColumn());
        // Switching to Excel sets column 1, and with index still 1 the value is Pear.
        assertEquals("Pear", name.getContentText());
    }

    @Test
    public void textSizeFollowsItsContent() {
        TextControl t = new TextControl(manager);
        label.addChild(t);
        t.setContent("one");
        // Pending changes are flushed so the height reflects the content; two lines give exactly
        // twice the one-line height.
        t.flushPendingChanges();
        float oneLine = t.getHeight();
        assertTrue(oneLine > 0);
        t.setContent("one\ntwo");
        t.flushPendingChanges();
        assertEquals(2 * oneLine, t.getHeight(), 0.01);

        // Fixed height: at least the lines that fit, one at the least; at least a line high wide
        t.setAutoFit(false);
        t.setHeight(0.5f);
        t.setWidth(0.1f);
        t.flushPendingChanges();
        // A height of 0.5 and a width of 0.1 are raised to one line, while a height of 30, being
        // larger, is kept.
        assertEquals(oneLine, t.getHeight(), 0.01);
        assertEquals(oneLine, t.getWidth(), 0.01);
        t.setHeight(30);
        t.flushPendingChanges();
        assertEquals(30, t.getHeight(), 0.01);

        // Editing ends: the box fits the text again, at least 10 mm wide
        t.setWidth(40);
        t.onEditingChanged(false);
        assertEquals(10, t.getWidth(), 0.01);
        // With editing ended, the 40 mm width falls back to the 10 mm minimum and the height
        // returns to the two lines of content.
        assertEquals(2 * oneLine, t.getHeight(), 0.01);
        t.setContent("a much longer line of text here");
        t.onEditingChanged(false);
        assertTrue(t.getWidth() > 20);
    }

    @Test
    public void datesFormatWithTheirPatternsAndOffset() throws Exception {
        DateControl d = new DateControl(manager);
        // A new date control starts with the fifth entry of dateFormats.
        assertEquals(DateControl.dateFormats[4], d.getDateFormat());
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-16 13:05");
        d.setDateFormat("yyyy-MM-dd");
        d.setTimeFormat("");
        assertTrue(d.formatDate(date, true, true));
        assertEquals("2026-12-16", d.getContent());
        d.setTimeFormat("hh:mm");
        assertTrue(d.formatDate(date, true, true));
        assertEquals("2026-12-16 13:05", d.getContent());
        assertTrue(d.formatDate(date, false, true));
        assertEquals("13:05", d.getContent());
        d.setDateDiff(30);
        d.formatDate(date, true, false);
        // A 30-day offset carries the date over both the month end and the year end, and -1 steps
        // back a day.
        assertEquals("2027-01-15", d.getContent());
        d.setDateDiff(-1);
        d.formatDate(date, true, false);
        assertEquals("2026-12-15", d.getContent());
        d.setDateFormat("");
        // An empty date pattern makes formatDate return false and leaves the last content in
        // place.
        assertFalse(d.formatDate(date, true, false));
        assertEquals("2026-12-15", d.getContent());

        // Through containers
        LabelControl inner = new LabelControl(manager);
        DateControl nested = new DateControl(manager);
        inner.addChild(nested);
        label.addChild(new TextControl(manager));
        assertFalse(label.hasDateDescendant());
        label.addChild(inner);
        // The date search reaches into nested containers, and updateDate formats the nested
        // control with its default pattern.
        assertTrue(label.hasDateDescendant());
        assertTrue(label.updateDate(date, true, false));
        assertEquals(new SimpleDateFormat(DateControl.dateFormats[4]).format(date), nested.getContent());

        // Editing ends: today's date again
        nested.setContent("typed");
        nested.onEditingChanged(false);
        // When editing ends, typed text is replaced by today's date, and the control is centred
        // horizontally.
        assertTrue(nested.getContent().startsWith(new SimpleDateFormat(DateControl.dateFormats[4]).format(new Date())));
        assertEquals(BaseControl.HorizontalAlignment.Center, nested.getHorAlignment());
    }
}
