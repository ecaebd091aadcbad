/*
 * A text control whose text comes from a date: one format property for the date, one for the time,
 * and a day offset. The properties are created once in a static block, with the default date
 * format picked from a resource array by the application language. formatDate builds a
 * SimpleDateFormat pattern from the parts in use, shifts the date by the offset and stores the
 * result as the control's text. Leaving edit mode reformats the text with the current date and
 * time. buildProperties shows the date offset item only when a date format is set.
 */
package com.syrovia.editor.label.control;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.syrovia.common.DzApplication;
import com.syrovia.common.StringUtils;
import com.syrovia.editor.Property;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.property.common.PropertyAlignment;
import com.syrovia.editor.label.property.common.PropertyCellTable;
import com.syrovia.editor.label.property.common.PropertyOrientation;
import com.syrovia.editor.label.property.common.PropertyPosition;
import com.syrovia.editor.label.property.common.PropertySize;
import com.syrovia.editor.label.property.common.PropertyTextMode;
import com.syrovia.editor.label.property.date.DateEditor;
import com.syrovia.editor.label.property.date.PropertyDateDiff;
import com.syrovia.editor.label.property.date.PropertyDateFormat;
import com.syrovia.editor.label.property.date.PropertyTimeFormat;
import com.syrovia.editor.label.property.editor.PropertyEditor;
import com.syrovia.editor.label.property.text.PropertyFontFamily;
import com.syrovia.editor.label.property.text.PropertyFontSize;
import com.syrovia.editor.label.property.text.PropertyFontStyle;
import com.syrovia.editor.label.property.text.PropertyLineSpacing;
import com.syrovia.editor.label.property.text.PropertyTextAlign;
import com.syrovia.editor.label.property.text.PropertyFontSpacing;
import com.syrovia.editor.label.utils.date.DateAware;
import com.syrovia.editor.type.ControlType;
import com.syrovia.view.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期文本类。
 */
@SuppressLint("SimpleDateFormat")
public class DateControl extends TextControl implements DateAware {
    /**
     * Public and mutable. getHintText returns whatever this holds at the time of the call.
     */
    public static String dateHint    = " ";

    /**
     * Loaded from resources when the class initialises. The static block reads date index 4 or 1
     * and time index 0, so the arrays must have at least those lengths.
     */
    final public static String[] dateFormats  = ResourceUtils
            .getStringArray(R.array.DateFormat);
    final public static String[] timeFormats  = ResourceUtils
            .getStringArray(R.array.TimeFormat);

    /** 日期的格式属性。  */
    final static public Property dateFormatProp;
    /** 时间的格式属性。  */
    final static public Property timeFormatProp;
    /** 日期差值属性。 */
    final static public Property dateDiffProp;
    final static public Property dateLayoutProp;
    final static public Property dateFlagProp;
    final static public Property dateAlignProp;

    static {
        // The language is checked only once, at class load: English uses element 4 of the date
        // formats, any other language uses element 1.
        String dateFormat = DzApplication
                .getLanguage() == DzApplication.Language.ENGLISH ? dateFormats[4]
                        : dateFormats[1];
        dateFormatProp = new Property(DateControl.class, "dateFormat",
                dateFormat, 4258);

        timeFormatProp = new Property(DateControl.class, "timeFormat",
                timeFormats[0], 130);

        dateDiffProp = new Property(DateControl.class, "dateDiff", 0, 130);

        // These properties are derived from TextControl properties with values specific to this
        // control.
        dateLayoutProp = new Property(DateControl.class, 1, TextControl.textLayoutProp);
        dateFlagProp = new Property(DateControl.class, TextControl.textOptionProp, false);
        dateAlignProp = new Property(DateControl.class, horAlignmentProp,
                HorizontalAlignment.Center);
    }

    /**
     * One shared descriptor, returned by getObjectType, that pairs this class with DateFactory.
     */
    protected static final ControlType dateDescriptor = new ControlType(
            DateControl.class, new DateFactory());

    public DateControl(LabelManager manager) {
        super(manager);
    }

    public String getDateFormat() {
        return getString(dateFormatProp);
    }

    public boolean setDateFormat(String format) {
        return setValue(dateFormatProp, format);
    }

    public String getTimeFormat() {
        return getString(timeFormatProp);
    }

    public boolean setTimeFormat(String format) {
        return setValue(timeFormatProp, format);
    }

    /**
     * @return 日期差值。
     */
    public int getDateDiff() {
        return getInt(dateDiffProp);
    }

    /**
     * 设置差值。
     * 
     * @param diff
     *            日期差值，单位“天”。
     */
    public boolean setDateDiff(int diff) {
        return setValue(dateDiffProp, diff);
    }


    @Override
    public String getHintText() {
        return dateHint;
    }

    @Override
    public boolean isFixedText() {
        return false;
    }

    @Override
    public PropertyEditor createEditor(PropertyGroup parent) {
        return new DateEditor(parent);
    }

    @Override
    public boolean formatDate(Date date, boolean useDate, boolean useTime) {
        // An empty format turns its part off. If both parts end up unused, the method returns
        // false and leaves the text unchanged.
        if (useDate && TextUtils.isEmpty(getDateFormat())) useDate = false;
        if (useTime && TextUtils.isEmpty(getTimeFormat())) useTime = false;
        if (!useDate && !useTime) return false;

        // Lower-case 'h' (hours 1-12) becomes 'H' (hours 0-23) in the SimpleDateFormat pattern.
        // Only the parts in use are formatted.
        String timeFormat = useTime ? StringUtils.notNull(getTimeFormat()).replace('h', 'H') : "";
        // The date and time patterns are joined with a space and trimmed. For example,
        // "yyyy-MM-dd" with no time part becomes "yyyy-MM-dd " and then "yyyy-MM-dd".
        String dateFormat = (useDate ? StringUtils.notNull(getDateFormat()) : "") + " " + timeFormat;
        dateFormat = dateFormat.trim();
        // The offset is days times 86,400,000 ms, computed in long because the cast applies before
        // the multiplication. For 30 days the product is 2,592,000,000, which exceeds the int
        // maximum of 2,147,483,647. Each day is a fixed 24 hours.
        date = new Date(date.getTime() + 60 * 60 * 24 * 1000 * (long) getDateDiff());
        // If the pattern throws, dateFormat still holds the pattern string, so that string becomes
        // the text.
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat(dateFormat);
            dateFormat = dateformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setText(dateFormat);
        // Returns true whenever at least one part was in use, whether or not the text actually
        // changed.
        return true;
    }

    @Override
    public void onEditingChanged(boolean editing) {
        // On leaving edit mode, the text is reformatted with the current date and time, with both
        // parts requested, before the base handling runs.
        if (!editing) {
            formatDate(new Date(), true, true);
        }
        super.onEditingChanged(editing);
    }

    /**
     * 获取当前文本标签的控件创建工厂。
     * 
     * @return 当前文本标签的控件创建工厂。
     */
    @Override
    public ControlType getObjectType() {
        return dateDescriptor;
    }

    @Override
    protected void buildProperties(PropertyList sheet) {
        PropertyGroup panel;
        // / "Content" panel. ///
        panel = sheet.createGroup(R.string.DzLabelEditor_propHeaderHint_date);
        new PropertyDateFormat(panel);
        new PropertyTimeFormat(panel);
        // The date offset item only applies to a date part, so it is added only when a date format
        // is set.
        String dateFormat = getDateFormat();
        if (!TextUtils.isEmpty(dateFormat)) {
            new PropertyDateDiff(panel);
        }
        sheet.addGroup(panel);

        // / "Font" panel. ///
        panel = sheet.createGroup(R.string.DzLabelEditor_propHeaderHint_font);
        new PropertyFontFamily(panel);
        new PropertyFontSize(panel);
        new PropertyTextMode(panel);
        new PropertyFontStyle(panel);
        new PropertyFontSpacing(panel);
        new PropertyLineSpacing(panel);
        new PropertyTextAlign(panel);
        sheet.addGroup(panel);

        // / "Position" panel. ///
        panel = sheet.createGroup(R.string.DzLabelEditor_propHeaderHint_position);
        // Layout items come before the cell, alignment, position and size items in the position
        // panel.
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

        // The shared remaining group is added last.
        addOthersGroup(sheet);
    }

}
