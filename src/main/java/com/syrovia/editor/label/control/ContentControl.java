/*
 * Holds a label control's text content and derives the text it shows from one of three sources:
 * typed input, a numeric sequence that steps with the editor's degree index, or a column of
 * imported spreadsheet data. All settings live in Property values read and written through the
 * base control. Changing the content, or switching to Degree, runs resetDegree, which parses the
 * number in the content with DegreeSequence and stores its width and direction. A new
 * DegreeSequence is built from the current property values at each use shown here. Changes to
 * content, type, offset or data column refresh the document.
 */
package com.syrovia.editor.label.control;

import android.text.TextUtils;

import com.syrovia.common.IntValue;
import com.syrovia.editor.DzProvider;
import com.syrovia.editor.Property;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.model.DegreeInfo;
import com.syrovia.editor.label.model.LabelModel;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.content.ContentEditor;

/**
 * 内文控件的基类，内容可以是输入文字、递变序列或数据列。
 */
public abstract class ContentControl extends BaseControl {
    /**
     * The three degree properties matter only when the type is Degree, and dataColumnProp only
     * when it is Excel; isPropertyApplicable enforces this for the editor.
     */
    public static final Property contentProp = new Property(ContentControl.class, "content", null, 4098);
    public static final Property contentTypeProp = new Property(ContentControl.class, "contentType", ContentType.values(), ContentType.Input, 34);
    public static final Property degreeOffsetProp = new Property(ContentControl.class, "degreeOffset", 1, Property.REFRESH);
    public static final Property degreeLengthProp = new Property(ContentControl.class, "degreeLength", 0, Property.REFRESH);
    public static final Property degreeTypeProp = new Property(ContentControl.class, "degreeType", DegreeType.values(), DegreeType.OnePart, Property.REFRESH);
    public static final Property dataColumnProp = new Property(ContentControl.class, "dataColumn", 0, Property.REFRESH);

    public ContentControl(LabelManager owner) {
        super(owner);
    }  
    
    /*
     * **********************************************************************************************
     * 获取或设置内文
     * ********************************************************************************************
     */
    
    /**
     * 返回内文标签的内容
     * 
     * @return String 内文标签的内容
     */
    public String getContent() {
        return getString(contentProp);
    }

    /**
     * 设置控件内文
     * 
     * @param content
     *            String 要设置的内文
     * @return boolean 若输入内容没有变更则返回false
     */
    public boolean setContent(String content) {
        // setValue reports false when the value is unchanged, so an identical string skips the
        // degree re-detection below.
        if (!setValue(contentProp, content))
            return false;
        // New content can move or remove the number, so its width and direction are parsed again;
        // resetDegree does nothing unless the type is Degree.
        resetDegree();
        return true;
    }

    /*
     * **********************************************************************************************
     * 获取内文相关属性
     * ********************************************************************************************
     */

    public boolean isContentEmpty()
    {
        // Excel content comes from a data column rather than the stored string, so it never counts
        // as empty even when the string is.
        switch (getContentType())
        {
        case Excel:
            return false;
        default:
            return TextUtils.isEmpty(getContent());
        }
    }

    /**
     * 返回按内容类型生成的文字
     *
     * @return String 文字内容
     */
    public String getContentText() {
        String content;
        switch (getContentType()) {
        case Degree:
            // A zero index shows the stored content as it is; any other index steps the number
            // that many times by the offset.
            if (getEditorContext().degreeIndex != 0) {
                content = new DegreeSequence().nextText(getEditorContext().degreeIndex);
                break;
            }
            // fall through
        default:
            content = getContent();
            break;
        case Excel:
            // Returned directly, so empty column text does not fall back to getDefaultContent.
            return getDocument().getColumnText(getDataColumn());
        }
        // Covers Input and Degree: an empty result, including a Degree step on empty content
        // (which returns the empty stored content), is replaced by the subclass default.
        if (TextUtils.isEmpty(content))
            content = getDefaultContent();
        return content;
    }

    /**
     * 默认内文取值
     * 
     * @return String 默认内文取值
     */
    public abstract String getDefaultContent();

    public static enum ContentType {
        Input, Degree, Excel,
    }

    public ContentType getContentType() {
        return getEnum(ContentType.values(), contentTypeProp);
    }

    public boolean setContentType(ContentType value) {
        // Nothing below runs when the type is unchanged.
        if (!setValue(contentTypeProp, value))
            return false;

        switch (value) {
        case Degree:
            // An offset of zero makes DegreeSequence.isSequenced false, so it is forced to one
            // before the sequence is parsed.
            if (getDegreeOffset() == 0)
                setDegreeOffset(1);
            resetDegree();
            break;
        case Excel:
            // A stored column not among the model's columns is replaced by the model's default
            // column, but only when that default is positive; otherwise the old value stays.
            if (getDocument().hasExcelData(true)) {
                LabelModel lm = getDocument().getLabelModel();
                if (!lm.columns.contains(getDataColumn())) {
                    int column = lm.columns.getDefaultColumn();
                    if (column > 0)
                        setDataColumn(column);
                }
            }
            break;
        }
        return true;
    }

    public int getDegreeOffset() {
        return getInt(degreeOffsetProp);
    }

    public boolean setDegreeOffset(int value) {
        return setValue(degreeOffsetProp, value);
    }

    public int getDegreeLength() {
        return getInt(degreeLengthProp);
    }

    public boolean setDegreeLength(int value) {
        return setValue(degreeLengthProp, value);
    }

    public DegreeType getDegreeType() {
        return getEnum(DegreeType.values(), degreeTypeProp);
    }

    public boolean setDegreeType(DegreeType value) {
        return setValue(degreeTypeProp, value);
    }

    /**
     * Re-parses the content with length 0 and OnePart, so the width comes from the digit count and
     * the direction from the text alone, then stores both; when the sequence is unusable (no
     * digits, or a zero offset) both properties return to their defaults.
     */
    protected void resetDegree() {
        if (getContentType() != ContentType.Degree)
            return;

        DegreeSequence d = new DegreeSequence(0);
        if (d.isSequenced()) {
            setDegreeLength(d.width);
            setDegreeType(d.degreeType);
        } else {
            resetValue(degreeLengthProp);
            resetValue(degreeTypeProp);
        }
    }

    public int getDataColumn() {
        return getInt(dataColumnProp);
    }

    public boolean setDataColumn(int value) {
        return setValue(dataColumnProp, value);
    }

    
    /**
     * True only when the content holds a digit and the offset is non-zero.
     */
    public boolean isDegreeValid()
    {
        return new DegreeSequence().isSequenced();
    }
    
    public static enum DegreeType {
        OnePart, BigLeading, BigTailing, 
    }

    /**
     * Parses the last run of digits in the outer control's content, optionally paired with an
     * earlier number across a separator, into a prefix, a stepping number and a suffix. As an
     * inner class, its shorter constructors read the enclosing control's current content and
     * degree properties.
     */
    public class DegreeSequence {
        /**
         * Step added per count; left at zero when parsing stops early, which is what marks the
         * sequence as unusable.
         */
        protected int offset;
        protected DegreeType degreeType;
        /**
         * start is the current number and end its upper limit; for a pair they are the smaller and
         * the larger value, otherwise end is 999999999.
         */
        protected int start, end;
        /**
         * Digit count used when formatting; a positive length argument overrides the number of
         * digits found.
         */
        protected int width;
        protected String prefix, suffix;

        /**
         * Passes OnePart so the direction is decided by the text; resetDegree calls it with length
         * 0 to detect the width.
         */
        public DegreeSequence(int length) {
            this(getContent(), getDegreeOffset(), length, DegreeType.OnePart);
        }

        public DegreeSequence() {
            this(getContent(), getDegreeOffset(), getDegreeLength(), getDegreeType());
        }

        public DegreeSequence(String content, int offset, int length, DegreeType degreeType) {
            int posNumberStop, posNumberStart, posTail;
            int separator = 0;
            // 'L' once a dash-like separator is seen: an equal pair then counts as BigLeading
            char bigSide = 'T';

            // Empty content, and content without digits below, return with every field at its
            // default, so isSequenced is false.
            if (TextUtils.isEmpty(content))
                return;

            // Finds the last digit in the content by scanning from the end.
            for (posNumberStop = content.length() - 1; posNumberStop >= 0 && !Character.isDigit(content.charAt(posNumberStop)); --posNumberStop) {
            }

            if (posNumberStop < 0)
                return;

            // a number has at most 9 digits
            for (posTail = posNumberStop - 1; posTail >= 0 && posNumberStop - posTail < 9 && Character.isDigit(content.charAt(posTail)); --posTail) {
            }
            // For "A-007" the trailing number is "007", with posNumberStop 4 and posNumberStart 2.
            // A run longer than nine digits keeps only its last nine; the digit left over stops
            // the separator scan below, so such content is never read as a pair.
            posNumberStart = posTail + 1;

            // Walks left over whitespace and separators; for "A-007" it stops at 'A' with
            // separator set to '-'. Characters in the first group also mark the left side as the
            // big one before sharing the separator check.
            for (posTail = posNumberStart - 1; posTail >= 0; --posTail) {
                char ch = content.charAt(posTail);
                switch (ch) {
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    continue;
                case '#':
                case '~':
                case '-':
                case '_':
                case '*':
                case 0xFF5E:
                case 0xFF3F:
                case 0xFF0A:
                case 0xFF0D:
                case 0xFF03:
                case 0x2014:
                case 0x203B:
                    bigSide = 'L';
                    // fall through
                case '|':
                case '\\':
                case '/':
                case 0xFF5C:
                case 0xFF3C:
                case 0xFF0F:
                case 0x2016:
                case 0x2225:
                    // A second, different separator cancels the pair and the content is treated as
                    // one number; repeats of the same one, as in "1--2", are accepted.
                    if (separator != 0 && separator != ch) {
                        separator = 0;
                        break;
                    }
                    separator = ch;
                    continue;
                default:
                    break;
                }

                break;
            }

            // A pair needs a separator with a digit directly to its left once whitespace is
            // skipped; "A-007" has 'A' there, so it takes the single-number branch.
            if (separator != 0 && posTail >= 0 && Character.isDigit(content.charAt(posTail))) {
                int posLeadingStop = posTail;
                for (--posTail; posTail >= 0 && posLeadingStop - posTail < 9 && Character.isDigit(content.charAt(posTail)); --posTail) {
                }
                int posLeadingStart = posTail + 1;

                // Each side has at most nine digits, so parseInt cannot overflow an int.
                int leading = Integer.parseInt(content.substring(posLeadingStart, posLeadingStop + 1));
                int trailing = Integer.parseInt(content.substring(posNumberStart, posNumberStop + 1));

                // Equal numbers give no direction by value: a stored non-OnePart type is kept,
                // otherwise a first-group separator gives BigLeading and any other gives
                // BigTailing.
                if (leading == trailing) {
                    this.start = this.end = leading;

                    if (degreeType == DegreeType.OnePart) {
                        this.degreeType = bigSide == 'L' ? DegreeType.BigLeading : DegreeType.BigTailing;
                    } else {
                        this.degreeType = degreeType;
                    }
                } else if (leading > trailing) {
                    this.start = trailing;
                    this.end = leading;
                    this.degreeType = DegreeType.BigLeading;
                } else {
                    // For "10-12" start is 10 and end 12; the block below then makes the leading
                    // 10 the stepping number, giving prefix "" and suffix "-12".
                    this.start = leading;
                    this.end = trailing;
                    this.degreeType = DegreeType.BigTailing;
                }

                // with BigTailing the leading number is the one that changes
                if (this.degreeType == DegreeType.BigTailing) {
                    posNumberStop = posLeadingStop;
                    posNumberStart = posLeadingStart;
                }

            } else {
                // A lone number has no partner to bound it, so it may grow up to nine digits.
                this.start = Integer.parseInt(content.substring(posNumberStart, posNumberStop + 1));
                this.end = 999999999;
                this.degreeType = DegreeType.OnePart;
            }

            // Prefix and suffix are cut around whichever number was chosen to step.
            this.prefix = content.substring(0, posNumberStart);
            // A length of 0 means use the digit count, so "007" keeps width 3 and "10" width 2.
            this.width = length > 0 ? length : posNumberStop - posNumberStart + 1;
            this.suffix = content.substring(posNumberStop + 1);
            this.offset = offset;
        }

        /**
         * False when parsing found no digits or the offset property is zero.
         */
        public boolean isSequenced() {
            return this.offset != 0;
        }

        /**
         * Moves start by offset times count and clamps it; for "A-007" with offset 1, nextText(2)
         * makes start 9 and formats it at width 3. It changes start, so a second call on the same
         * object steps again.
         */
        public String nextText(int count) {
            this.start = clampNumber(this.start + this.offset * count);
            return toString();
        }

        @Override
        public String toString() {
            // Content that is not sequenced is shown as it is stored.
            if (!isSequenced())
                return getContent();
            return new StringBuilder(prefix).append(formatNumber()).append(suffix).toString();
        }

        public String formatNumber() {
            if (!isSequenced())
                return null;
            return IntValue.format(this.start, this.width);
        }

        /**
         * Keeps the number within 1 to end; negative steps stop at 1, and a pair such as "10-12"
         * never passes 12.
         */
        protected int clampNumber(int number) {
            if (number > this.end)
                number = this.end;
            else if (number < 1)
                number = 1;
            return number;
        }
    }

    /*
     * **********************************************************************************************
     * 获取外观，属性编辑区相关信息
     * ********************************************************************************************
     */
    
    /**
     * 返回递变序列的范围信息
     * 
     * @return DegreeInfo 非递变内容或无法识别序列时返回null
     */
    @Override
    public DegreeInfo getContentInfo() {
        // Describes the range only for a usable Degree sequence, parsed from the stored content
        // rather than from the editor's degree index.
        if (getContentType() != ContentType.Degree)
            return null;

        DegreeSequence d = new DegreeSequence();
        return !d.isSequenced() ? null : new DegreeInfo(this, d.start, d.end, d.width);
    }
    
    @Override
    public boolean acceptsSelection(int degreeStep) {
        // When a step applies, its result replaces the base result and reports only whether the
        // content changed.
        boolean result = super.acceptsSelection(degreeStep);
        if (degreeStep != 0 && getContentType() == ContentType.Degree) {
            DegreeSequence d = new DegreeSequence();
            if (d.isSequenced()) {
                // Writes through setValue rather than setContent, so resetDegree does not run and
                // the stored width and type stay as they were.
                result = setValue(contentProp, d.nextText(degreeStep));
            }
        }
        return result;
    }    

    public boolean isNotExcel() {
        return getContentType() != ContentType.Excel;
    }
    
    /**
     * 创建内文编辑器
     * 
     * @param owner
     *            PropertyGroup 属性控件的所有者
     * @return ContentEditor 创建好的纯内文编辑器
     */
    public ContentEditor createContentEditor(PropertyGroup owner) {
        return new ContentEditor(owner);
    }

    /*
     * **********************************************************************************************
     * 各种重写方法
     * ********************************************************************************************
     */
    
    @Override
    public void applyDefaults(boolean forChangeType) {
        super.applyDefaults(forChangeType);
        // A zero offset would leave the sequence unusable, so it is reset to the property default.
        if (getDegreeOffset() == 0)
            resetValue(degreeOffsetProp);
        // A length not yet set is derived from the content; resetDegree acts only on Degree
        // content.
        if (getDegreeLength() <= 0)
            resetDegree();
    }
    
    @Override
    public String toString() {
        return new StringBuilder(super.toString()).append(", ").append(getContent()).toString();
    }

    @Override
    protected void onPropertyChanged(Property property, Object oldVal, Object newVal, DzProvider.ChangedType type) {
        super.onPropertyChanged(property, oldVal, newVal, type);

        // Length and type are not in this list, so changing them alone does not refresh the
        // document.
        if (property == contentTypeProp || property == degreeOffsetProp || property == dataColumnProp || property == contentProp) {
            // 内容、类型、偏移或数据列变化后通知文档
            getDocument().refresh();
        }
    }
    

    @Override
    protected boolean isPropertyApplicable(Property p) {
        // Hides the degree settings unless the type is Degree and the data column unless it is
        // Excel; other properties follow the base class.
        if (p == degreeOffsetProp || p == degreeLengthProp || p == degreeTypeProp)
            return getContentType() == ContentType.Degree;
        else if (p == dataColumnProp)
            return getContentType() == ContentType.Excel;
        return super.isPropertyApplicable(p);
    }
}
