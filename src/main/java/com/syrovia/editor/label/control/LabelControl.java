/*
 * Root control of a label file: load reads a file into a LabelControl and gives the manager a new
 * LabelDocument for that path, save writes the tree back to that path as XML, and activate makes
 * the label the one the manager edits. Label and document share state through the manager: the
 * data file named in the label goes to the document, and a successful save clears the document's
 * dirty flag. save and activate both read the manager's current document, so load has to have set
 * it first. On screen the label paints its paper and border before its child controls.
 */
package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Xml;

import com.syrovia.data.DzTagObject;
import com.syrovia.editor.Property;
import com.syrovia.editor.XmlWriterUtil;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.manager.LabelDocument;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.property.common.PropertySize;
import com.syrovia.editor.type.ControlType;
import com.syrovia.editor.type.ObjectType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

/**
 * 标签：标签文件的根控件，包含标签上的所有控件。
 */
public class LabelControl extends ContainerControl {
    public static final Property labelWidthProp = new Property(LabelControl.class, widthProp, 50d);
    public static final Property labelHeightProp = new Property(LabelControl.class, heightProp, 30d);
    /** 表格内容读取的数据文件，相对于标签目录或绝对路径 */
    public static final Property dataFileProp = new Property(LabelControl.class, "dataFile", null, Property.REFRESH);


    protected static final ControlType labelType = new ControlType(LabelControl.class, new BaseControlType.Factory("Label", LabelControl.class));

    /** The types of the controls a label holds; naming them registers their factories. */
    protected static final ObjectType[] controlTypes = { labelType, TextControl.textType, DateControl.dateDescriptor, TableControl.TABLE_TYPE, RectangleControl.rectangleType,
            LineControl.lineType, QRCodeControl.qrCodeType, LogoControl.logoDescriptor };

    public LabelControl(LabelManager manager) {
        super(manager, "Controls");
    }

    @Override
    public ObjectType getObjectType() {
        return labelType;
    }

    /**
     * Reads the label file at path into manager, whose document then is that file; null when the
     * file cannot be read or holds no label.
     */
    public static LabelControl load(String path, LabelManager manager) {
        Object control;
        try {
            // A parse that yields no tag ends in null, and so does any exception, after its stack
            // trace is printed.
            DzTagObject tag = DzTagObject.parseFile(path);
            control = tag == null ? null : XmlWriterUtil.readControl(tag, manager);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A file whose root is another control type is refused the same way.
        if (!(control instanceof LabelControl)) return null;

        LabelControl label = (LabelControl) control;
        // A fresh document per load, so no dirty flag or cached spreadsheet carries over from a
        // label read before.
        LabelDocument document = new LabelDocument(manager, path);
        // setDataFile also drops any loaded sheet and column names, so they are read afresh from
        // this file on first use.
        document.setDataFile(label.getString(dataFileProp));
        manager.setDocument(document);
        // Every control in the tree ends up unlocked after reading.
        label.setLockedRecursive(false);
        return label;
    }

    /**
     * Writes the label to its document's file.
     */
    public boolean save() {
        LabelDocument document = getEditorContext().getDocument();
        // getLabelName is the full path given to load, and the file there is overwritten; the
        // stream is closed before the dirty flag is cleared.
        try (OutputStream out = new FileOutputStream(document.getLabelName())) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            // The root element is named after the label type, "Label", and writeXml fills it with
            // the label's properties and children.
            serializer.startTag(null, labelType.getTypeName());
            writeXml(serializer, null);
            serializer.endTag(null, labelType.getTypeName());
            serializer.endDocument();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the document stays dirty, so the changes still count as unsaved.
            return false;
        }
        document.setDirty(false);
        return true;
    }

    /**
     * Makes this the label its manager shows and edits; its dates show today.
     */
    public void activate() {
        // Dates on the label are set to the current time before the pending layout is committed.
        updateDate(new Date(), true, true);
        // Laid out now, so that showing it later changes nothing on it.
        commitPending();
        LabelManager manager = getEditorContext();
        // The document records this label as active and then becomes the manager's host.
        manager.getDocument().setActiveControl(this);
        manager.setHost(manager.getDocument());
        // A selection mode of None is raised to Single; any other mode is kept.
        if (manager.getSelection().getMode() == SelectionManager.SelectionMode.None) {
            manager.getSelection().setMode(SelectionManager.SelectionMode.Single);
        }
    }

    /**
     * The label is the page: a locked control's drag stops here, and the label stays where it is.
     */
    @Override
    protected BaseControl dragChild(BaseControl control, HitTestPosition hitPosition, float dx, float dy, HashMap<BaseControl, Boolean> parentMovements) {
        return null;
    }

    /**
     * On screen the label shows its paper and border under its controls.
     */
    @Override
    protected void drawContent(Canvas canvas, DrawContext context) {
        // Paper and border are for the screen only; printed output gets the controls alone.
        if (!context.printing) {
            Paint paint = new Paint();
            paint.setColor(getEditorContext().backColor);
            canvas.drawRect(0, 0, context.layoutWidth, context.layoutHeight, paint);
            paint.setColor(borderLabelColor);
            paint.setStyle(Paint.Style.STROKE);
            // The border rectangle ends one pixel short, so its stroke stays inside the layout
            // area instead of being cut at the far edges.
            canvas.drawRect(0, 0, context.layoutWidth - 1, context.layoutHeight - 1, paint);
        }
        // Children are drawn after, so they lie on top of the paper.
        super.drawContent(canvas, context);
    }

    @Override
    protected void buildProperties(PropertyList properties) {
        // Only a size group: the label gets no placement groups, unlike the controls on it.
        PropertyGroup group = properties.createGroup(R.string.DzLabelEditor_propHeaderHint_position);
        new PropertySize(group);
        properties.addGroup(group);
    }
}
