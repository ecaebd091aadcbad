/*
 * Holds XML elements as a tree of DzTagObject nodes and converts between that tree and XML text.
 * parse reads one element from an XmlPullParser: its attributes become Attribute children placed
 * first, a text-only body becomes text, and nested elements become further children that make the
 * node a Container. writeTo walks the tree back out through an XmlSerializer, and toString wraps
 * it in a full UTF-8 document. The lookup methods match child names without regard to case.
 */
package com.syrovia.data;

import android.text.TextUtils;
import android.util.Xml;

import com.syrovia.common.DzArrayList;
import com.syrovia.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DzTagObject
{
    public final String name;
    public String text = null;
    /**
     * Property by default; parse sets Container once a child element is added, and attribute nodes
     * carry Attribute.
     */
    public Type type = Type.Property;
    /**
     * Null until an attribute or child element is added; when filled by parse, attributes come
     * before child elements.
     */
    public DzArrayList<DzTagObject> children = null;

    @Override
    public int hashCode()
    {
        // Uses only name, so nodes with the same name share a hash code.
        return this.name.hashCode();
    }

    public DzTagObject(String name)
    {
        this.name = name;
    }

    public DzTagObject(String name, String text, Type type)
    {
        this.name = name;
        this.text = text;
        this.type = type;
    }

    /**
     * 从XML解析器解析出一个DzTagObject对象<br>
     * 当前标签中的属性变成DzTagObject对象中的成员<br>
     * 当前标签只包含文本时，文本保存在DzTagObject对象的text中<br>
     * 当前标签嵌套的标签变成DzTagObject对象中的成员
     * 
     * @param parser XML解析器
     * @return DzTagObject对象，解析失败时返回null
     * @throws IOException 读流异常
     * @throws XmlPullParserException XML解析异常
     */
    public static DzTagObject parse(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Returns null at end of document, when a child fails, or on an event the loop does not
        // handle; on success the parser normally sits on this element's END_TAG.
        DzTagObject ret = null;

        // Start tag, or done.

        if (seekEvent(parser, XmlPullParser.START_TAG))
        {
            ret = new DzTagObject(parser.getName());
        }
        else
        {
            return ret;
        }

        // Load attributes if any.

        int attributeCount = parser.getAttributeCount();
        if (attributeCount > 0)
        {
            ret.children = new DzArrayList<DzTagObject>();
            for (int n = 0; n < attributeCount; ++n)
            {
                ret.children.add(new DzTagObject(parser.getAttributeName(n), parser.getAttributeValue(n), Type.Attribute));
            }
        }

        // Comments right after the start tag are skipped so they do not hide a text-only body.
        int next = parser.next();
        while (next == XmlPullParser.COMMENT)
        {
            next = parser.next();
        }

        // For simple tag, text is stored as the tag's text

        switch (next)
        {
            // An empty element such as <a/> gets text "" rather than null.
            case XmlPullParser.END_TAG:
                ret.text = "";
                return ret;

            // Text followed directly by the end tag is a simple value: <Width>40</Width> gives
            // text "40".
            case XmlPullParser.TEXT:
                ret.text = parser.getText();
                next = parser.next();
                if (next == XmlPullParser.END_TAG)
                {
                    // Simple tag parsed.
                    return ret;
                }
                else
                {
                    // Not a simple tag, skip all text.
                    ret.text = null;
                    // Text mixed with elements: next already holds the event after the text and is
                    // handled by the loop below.
                    break;
                }
        }

        // For complex tag, lookup child tags, skip texts and comments

        while (true)
        {
            DzTagObject child;
            switch (next)
            {
                case XmlPullParser.END_TAG:
                case XmlPullParser.END_DOCUMENT:
                    return ret;

                case XmlPullParser.COMMENT:
                case XmlPullParser.TEXT:
                    break;

                case XmlPullParser.START_TAG:
                    // The recursive call consumes the child through its own END_TAG, so the next()
                    // at the end of the loop moves past it.
                    child = parse(parser);
                    if (child == null)
                    {
                        return null;
                    }

                    if (ret.children == null)
                    {
                        ret.children = new DzArrayList<DzTagObject>();
                    }

                    ret.children.add(child);
                    ret.type = Type.Container;
                    break;

                // Any other event fails the whole parse, and the null passes up through every
                // enclosing call.
                default:
                    return null;
            }

            // Goto next tag or end
            next = parser.next();
        }
    }

    /**
     * The stream is read as UTF-8 and is not closed here; a null stream returns null.
     */
    public static DzTagObject parseStream(InputStream in) throws IOException, XmlPullParserException
    {
        DzTagObject ret = null;
        if (in != null)
        {
            try
            {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                ret = parse(parser);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * try-with-resources closes the file; a missing file prints its stack trace and returns null,
     * while other IO and parse errors propagate.
     */
    public static DzTagObject parseFile(String fileName) throws IOException, XmlPullParserException
    {
        DzTagObject ret = null;
        if (!TextUtils.isEmpty(fileName))
        {
            try (FileInputStream input = new FileInputStream(fileName))
            {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(input, "UTF-8");
                ret = parse(parser);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * 将当前对象写入XML序列化工具
     * 
     * @param serializer XML序列化工具
     * @param indent 缩进字符串，为null时不缩进也不换行
     * @return 转换是否成功
     * @throws IOException 写流异常
     */
    public boolean writeTo(XmlSerializer serializer, String indent) throws IOException
    {
        // With an indent each element starts on its own line, with children four spaces deeper;
        // with null no whitespace is added.
        if (indent != null)
        {
            serializer.text(indent);
        }

        // Tag name of current tag object
        serializer.startTag(null, name);

        // First write all attributes
        if (children != null)
        {
            // Only the leading run of attribute children becomes XML attributes; the loop stops at
            // the first element child, and the child loop below skips attributes, so an attribute
            // placed after an element child is not written.
            for (DzTagObject t : children)
            {
                if (t.isAttribute())
                {
                    serializer.attribute(null, t.name, StringUtils.toXmlValue(t.text));
                }
                else
                {
                    // Attribute must be prior to child tags, finished if reached one
                    break;
                }
            }
        }

        // Write all content or children tags
        if (type == Type.Container)
        {
            if (indent != null)
            {
                serializer.text("\r\n");
            }

            String childIndent = indent == null ? null : (indent + "    ");
            for (DzTagObject t : children)
            {
                if (!t.isAttribute())
                {
                    if (!t.writeTo(serializer, childIndent))
                    {
                        return false;
                    }
                }
            }

            if (indent != null)
            {
                serializer.text(indent);
            }
        }
        else
        {
            // A non-container writes its text, passed through StringUtils.toXmlValue, as the body.
            serializer.text(StringUtils.toXmlValue(text));
        }

        // Ending of current tag object
        serializer.endTag(null, name);

        if (indent != null)
        {
            serializer.text("\r\n");
        }

        return true;
    }

    /**
     * 返回当前对象的XML字符串
     *
     * @return XML字符串
     */
    @Override
    public String toString()
    {
        // Returns null when writeTo fails or an IOException occurs; the output carries no
        // indentation.
        String ret = null;
        try
        {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(output, "UTF-8");
            serializer.startDocument("UTF-8", true);
            if (writeTo(serializer, null))
            {
                serializer.endDocument();
                ret = output.toString("UTF-8");
            }
        }
        catch (IOException e)
        {
            // Nothing to do
        }

        return ret;
    }

    /**
     * 用于判断当前对象是否为属性对象
     * 
     * @return 是否为属性
     */
    public boolean isAttribute()
    {
        return type == Type.Attribute;
    }

    /**
     * 用于获取当前对象的属性/配置值，属性和配置值都会查找
     * 
     * @param key 名称
     * @return 值
     */
    public String getValue(String key)
    {
        return findValue(key, true);
    }

    /**
     * 用于获取当前对象的属性/配置值<br>
     * 总是查找配置值，可选是否同时查找属性
     * 
     * @param key 名称
     * @param includeAttributes 是否同时查找属性
     * @return 值
     */
    public String findValue(String key, boolean includeAttributes)
    {
        if (children == null || TextUtils.isEmpty(key))
        {
            return null;
        }

        // Returns the first case-insensitive name match among Property children and, when asked,
        // Attribute children; Container children are never matched.
        for (DzTagObject t : children)
        {
            switch (t.type)
            {
                case Attribute:
                    if (!includeAttributes)
                    {
                        continue;
                    }
                    break;

                case Property:
                    break;

                default:
                    continue;
            }

            if (key.equalsIgnoreCase(t.name))
            {
                return t.text;
            }
        }

        return null;
    }

    /**
     * 获取当前对象的文本
     * 
     * @return 文本
     */
    public String getContent()
    {
        // A non-empty Content value, attribute or property, takes precedence over the node's own
        // text.
        String content = getValue("Content");
        return TextUtils.isEmpty(content) ? this.text : content;
    }

    /**
     * 获取所有子对象
     * 
     * @return 所有子对象
     */
    public DzArrayList<DzTagObject> getChildren()
    {
        // Without children the shared static emptyList is returned, so adding to the result would
        // affect every childless node.
        return this.children == null ? emptyList : this.children;
    }

    /**
     * 获取指定名称的第一个子对象
     * 
     * @param key 标签或属性名字
     * @return 子对象，找不到时返回null
     */
    public DzTagObject getChild(String key)
    {
        // Attribute and element children are matched alike, the first in order winning.
        if (children == null || TextUtils.isEmpty(key))
        {
            return null;
        }

        for (DzTagObject t : children)
        {
            if (key.equalsIgnoreCase(t.name))
            {
                return t;
            }
        }
        return null;
    }

    /**
     * 获得指定名称的子对象列表
     * 
     * @param key 标签或属性名字
     * @return 子对象列表
     */
    public DzArrayList<DzTagObject> getChildrenNamed(String key)
    {
        // Always a new list, empty for a null or empty key.
        DzArrayList<DzTagObject> ret = new DzArrayList<DzTagObject>();
        if (children != null && !TextUtils.isEmpty(key))
        {
            for (DzTagObject t : children)
            {
                if (key.equalsIgnoreCase(t.name))
                {
                    // 匹配标签或属性名字，不区分大小写
                    ret.add(t);
                }
            }
        }

        return ret;
    }

    /**
     * 找到指定的事件
     * 
     * @param parser XML解析器
     * @param event 事件
     * @return 是否找到
     * @throws IOException 读流异常
     * @throws XmlPullParserException XML解析异常
     */
    public static boolean seekEvent(XmlPullParser parser, int event) throws IOException, XmlPullParserException
    {
        // Starts from the current event and does not advance when it already matches, so calling
        // it on a START_TAG returns at once.
        int next = parser.getEventType();
        while (next != event)
        {
            if (next == XmlPullParser.END_DOCUMENT)
            {
                return false;
            }
            next = parser.next();
        }

        return true;
    }

    public enum Type
    {

        /**
         * 标签属性
         */
        Attribute,

        /**
         * 标签内容
         */
        Property,

        /**
         * 标签容器
         */
        Container,
    }

    /**
     * One instance shared by all nodes through getChildren.
     */
    protected static final DzArrayList<DzTagObject> emptyList = new DzArrayList<DzTagObject>();
}
