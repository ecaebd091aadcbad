/*
 * An image control for logos with its own color-mode and option properties, whose color mode
 * defaults to Original. Its descriptor uses ImageFactory. After a successful load, a control with
 * no parent sizes itself from the bitmap. Its property sheet has logo, position and orientation
 * panels followed by the shared others group.
 */
package com.syrovia.editor.label.control;

import com.syrovia.editor.Property;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.info.ImageInfo;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.property.common.PropertyAlignment;
import com.syrovia.editor.label.property.common.PropertyCellTable;
import com.syrovia.editor.label.property.common.PropertyOrientation;
import com.syrovia.editor.label.property.common.PropertyPosition;
import com.syrovia.editor.label.property.common.PropertySize;
import com.syrovia.editor.label.property.image.PropertyImageMode;
import com.syrovia.editor.label.logo.LogoContentProperty;
import com.syrovia.editor.type.ControlType;

/**
 * Logo标签图像控件类。
 */
public class LogoControl extends ImageControl {
    /**
     * 指定Logo控件的图片处理方法，默认按“原始”图片显示。
     */
    final static public Property colorModeProp = new Property(LogoControl.class, ImageControl.imageColorModeProp.name,
            ColorMode.values(), ColorMode.Original, Property.REFRESH);

    /**
     * Logo控件的选项属性，默认为false。
     */
    final static public Property logoFlagProp = new Property(LogoControl.class, ImageControl.imageOptionProp, false);

    /**
     * 控件工厂描述对象。
     */
    final static protected ControlType logoDescriptor = new ControlType(LogoControl.class, new ImageFactory());

    public LogoControl(LabelManager manager) {
        super(manager);
    }

    @Override
    public boolean loadImage(ImageInfo image) {
        // If the base load fails, the method returns false before any sizing happens.
        if (!super.loadImage(image)) return false;

        // 没有父对象时，按加载后的图片尺寸设置控件的宽度和高度。
        if (image != null && image.bitmap != null && getParent() == null) {
            // Each pixel dimension is divided by 16; for example, a 320×160 bitmap gives a layout
            // width of 20 and a height of 10.
            setLayoutWidth(image.bitmap.getWidth() / 16.0F);
            setLayoutHeight(image.bitmap.getHeight() / 16.0F);
        }

        return true;
    }

    /**
     * 获取当前Logo标签的控件创建工厂。
     * 
     * @return 当前Logo标签的控件创建工厂。
     */
    @Override
    public ControlType getObjectType() {
        return logoDescriptor;
    }

    @Override
    protected void buildProperties(PropertyList sheet) {
        PropertyGroup panel;

        // The logo panel holds the logo content item and the image mode item.
        panel = sheet.createGroup(R.string.DzLabelEditor_propHeaderHint_logo);
        new LogoContentProperty(panel);
        new PropertyImageMode(panel);
        sheet.addGroup(panel);

        // / "Position" panel. ///
        panel = sheet.createGroup(R.string.DzLabelEditor_propHeaderHint_position);
        addLayoutItems(sheet, panel);
        new PropertyCellTable(panel);
        new PropertyAlignment(panel);
        new PropertyPosition(panel);
        new PropertySize(panel);
        sheet.addGroup(panel);

        // / "Orientation" panel. ///
        panel = sheet.createGroup(R.string.DzLabelEditor_propHeaderHint_orientation);
        new PropertyOrientation(panel);
        sheet.addGroup(panel);

        addOthersGroup(sheet);
    }
}
