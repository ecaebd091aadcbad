/*
 * Parses a small XML label document into a DzTagObject tree and checks how attributes, comments,
 * entities, empty elements and nested elements come out. It then queries children by name and
 * writes the tree back, once compactly through toString and once indented through an
 * XmlSerializer. The last part reads from a real file and checks that missing or null sources give
 * null.
 */
package com.syrovia.data;

import static org.junit.Assert.*;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlSerializer;

@RunWith(RobolectricTestRunner.class)
public class DzTagObjectTest
{
    /**
     * The fixture holds comments both between and inside elements, an entity, a self-closing
     * element, a container Item and a leaf item that differ only in case, and an empty Content
     * attribute on the root.
     */
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Label width=\"40\" Content=\"\">\n"
            + "  <!-- a comment -->\n"
            + "  <Name><!-- note -->Price &amp; tag</Name>\n"
            + "  <Empty/>\n"
            + "  <Item id=\"1\"><Text>a</Text></Item>\n"
            + "  <item id=\"2\"/>\n"
            + "</Label>";

    @Test
    public void parsesQueriesAndWritesBack() throws Exception
    {
        DzTagObject root = DzTagObject.parseStream(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
        assertEquals(DzTagObject.Type.Container, root.type);
        // Attributes become children ahead of the elements, so child 0 is the width attribute.
        assertTrue(root.children.get(0).isAttribute());
        // getValue matches names without regard to case and reaches attributes, while findValue
        // with false finds nothing for the attribute even in its own case.
        assertEquals("40", root.getValue("WIDTH"));
        assertNull(root.findValue("width", false));
        // The inner comment is dropped and the entity decoded, so the text reads "Price & tag".
        assertEquals("Price & tag", root.findValue("name", false));
        assertEquals("", root.getValue("Empty"));
        // The container Item is passed over and the empty item matches
        assertEquals("", root.getValue("Item"));
        // getContent reads the Content attribute, not the text, as the file case below shows by
        // returning "c" over "t"; the empty attribute here yields null.
        assertNull(root.getContent());
        // The name query ignores case, so both Item and item are found.
        assertEquals(2, root.getChildrenNamed("item").size());
        DzTagObject item = root.getChild("Item");
        assertEquals(DzTagObject.Type.Container, item.type);
        assertEquals("a", item.getValue("Text"));
        DzTagObject leaf = root.getChildrenNamed("item").get(1);
        assertEquals(DzTagObject.Type.Property, leaf.type);
        assertEquals("2", leaf.getValue("id"));
        assertTrue(leaf.getChildrenNamed("x").isEmpty());
        assertTrue(root.getChild("Empty").getChildren().isEmpty());

        // The compact form drops whitespace and comments, escapes the ampersand again and writes
        // the self-closing element as an open and close pair.
        String text = root.toString();
        assertTrue(text, text.contains("<Label width=\"40\" Content=\"\"><Name>Price &amp; tag</Name><Empty></Empty>"));
        assertTrue(text, text.endsWith("<Item id=\"1\"><Text>a</Text></Item><item id=\"2\"></item></Label>"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, "UTF-8");
        // The expected output shows four-space indentation and CRLF line ends, starting from the
        // empty indent passed here.
        assertTrue(item.writeTo(serializer, ""));
        serializer.flush();
        assertEquals("<Item id=\"1\">\r\n    <Text>a</Text>\r\n</Item>\r\n", out.toString("UTF-8"));

        File file = File.createTempFile("tag", ".xml");
        Files.write(file.toPath(), "<a Content=\"c\">t</a>".getBytes(StandardCharsets.UTF_8));
        assertEquals("c", DzTagObject.parseFile(file.getPath()).getContent());
        // The file is closed once it is parsed
        for (File fd : new File("/proc/self/fd").listFiles())
        {
            // Each entry under /proc/self/fd links to a file the process holds open, so an
            // unclosed stream would resolve to the temp file's canonical path.
            assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
        }
        // A missing file, an empty path and a null stream all come back as null rather than
        // throwing.
        assertNull(DzTagObject.parseFile(file.getPath() + ".missing"));
        assertNull(DzTagObject.parseFile(""));
        assertNull(DzTagObject.parseStream(null));
    }
}
