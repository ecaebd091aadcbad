/*
 * A text label control that draws its content text and keeps its layout box in step with the
 * measured text. When editing ends, and whenever a property is flushed, it lays out the processed
 * text with the control's paint and text options and converts the pixel results to millimetres
 * through the editor context. With auto height, the height follows the text. Auto height also
 * removes one resize flag, and one size property, chosen by orientation. buildProperties assembles
 * the property panel groups, and several entries depend on size lock, auto height, orientation and
 * content type.
 */
package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.syrovia.editor.Property;
import com.syrovia.editor.type.ControlType;
import com.syrovia.editor.label.R;
import com.syrovia.editor.label.property.PropertyGroup;
import com.syrovia.editor.label.property.PropertyList;
import com.syrovia.editor.label.property.common.PropertyAlignment;
import com.syrovia.editor.label.property.common.PropertyCellTable;
import com.syrovia.editor.label.property.common.PropertyOrientation;
import com.syrovia.editor.label.property.common.PropertyPosition;
import com.syrovia.editor.label.property.common.PropertySize;
import com.syrovia.editor.label.property.content.CellTableMarker;
import com.syrovia.editor.label.property.content.ContentDegree;
import com.syrovia.editor.label.property.content.ContentExcel;
import com.syrovia.editor.label.property.text.PropertyAutoWrap;
import com.syrovia.editor.label.property.text.PropertyContentHint;
import com.syrovia.editor.label.property.text.PropertyFontAttrs;
import com.syrovia.editor.label.property.text.PropertyFontColor;
import com.syrovia.editor.label.property.text.PropertyFontEffect;
import com.syrovia.editor.label.property.text.PropertyFontFamily;
import com.syrovia.editor.label.property.text.PropertyFontSize;
import com.syrovia.editor.label.property.text.PropertyFontSpacing;
import com.syrovia.editor.label.property.text.PropertyFontStyle;
import com.syrovia.editor.label.property.text.PropertyLineSpacing;
import com.syrovia.editor.label.property.text.PropertyFormat;
import com.syrovia.editor.label.property.text.PropertyText;
import com.syrovia.editor.label.manager.LabelManager;
import com.syrovia.editor.label.manager.SelectionManager;
import com.syrovia.editor.label.utils.EditorLength;
import com.syrovia.view.ResourceUtils;

public class TextControl extends FontControl {

	/**
	 * Resolved once when the class loads and returned by getHintText for every instance.
	 */
	public static final String emptyHint = ResourceUtils.getString(R.string.DzLabelEditor_empty_text_hint);

	public static final Property textProperty = new Property(TextControl.class, //
			34, FontControl.textProperty);

	public TextControl(LabelManager manager) {
		super(manager);
	}

	@Override
	public String getHintText() {
		return emptyHint;
	}

	@Override
	protected void drawText(Canvas canvas, DrawContext ctx) {
		super.drawText(canvas, ctx);
		// The base drawing runs first. The text is then drawn into a rectangle from the origin to
		// the context's layout width and height, with the auto-size flags and both alignments
		// passed through.
		drawFormattedText(canvas, ctx, getContentText(), new RectF(0, 0, ctx.layoutWidth, ctx.layoutHeight), isAutoWidth(), isAutoHeight(), getHorAlignment(), getVerAlignment());
	}

	@Override
	public void onEditingChanged(boolean value) {
		super.onEditingChanged(value);

		// Runs only when editing ends and an editor context exists; it resizes the box to fit the
		// finished text.
		if (!value && getEditorContext() != null) {
			// An ideographic space (U+3000) is appended before measuring, so the measured width
			// includes room for one extra full-width character after the text.
			String text = getContentText() + '\u3000';
			Paint p = createPaint(false);
			TextLayout layout = layoutText(processText(text), p, getTextOptions(), 0, 0);
			if (layout != null && layout.lines.size() > 0) {
				// The width is clamped to at least 10 mm, while the height is used as measured.
				// For example, a 40 px wide layout converted at 203 DPI is 40*25.4/203 ≈ 5.0 mm,
				// so the width becomes 10.
				setLayoutWidth(Math.max(getEditorContext().pixelsToMm(layout.width), 10));
				setLayoutHeight(getEditorContext().pixelsToMm(layout.height));
			}
		}
	}

	@Override
	protected void onFlush(Property property) {
		super.onFlush(property);

		// A change of xOrYFlag skips all remeasuring below.
		if (property == xOrYFlag) return;

		String text = getContentText();
		Paint p = createPaint(false);
		// The minimum size is cleared before measuring and then set again in both branches below.
		setMinSize(0, 0);
		Paint.FontMetrics fm = p.getFontMetrics();
		// The height of one line of the current font (descent minus ascent) in millimetres. It is
		// the fallback when the layout yields no lines and the first minimum in both branches.
		float oneHeight = getEditorContext().pixelsToMm(fm.descent - fm.ascent);
		// The scaled layout width is applied as a limit only with auto width, and the scaled
		// layout height only without auto height; otherwise 0 is passed.
		TextLayout layout = layoutText(processText(text), p, getTextOptions(), isAutoWidth() ? getScaledLayoutWidth() : 0, isAutoHeight() ? 0 : getScaledLayoutHeight());
		float minHeight = layout != null && layout.lines.size() > 0 ? getEditorContext().pixelsToMm(layout.height) : oneHeight;
		if (isAutoHeight()) {
			// The height is rewritten only when it differs from the measured text height beyond
			// EditorLength's tolerance.
			if (!EditorLength.isSame(getLayoutHeight(), minHeight)) {
				setLayoutHeight(minHeight);
			}
			// With auto height, the second minimum is 0; otherwise it is the laid-out text height.
			setMinSize(oneHeight, 0);
		} else {
			setMinSize(oneHeight, minHeight);
		}
	}

	@Override
	protected int computeSelectionFlags(SelectionManager.SelectedType selectedType) {
		// 自动高度时，按方向去掉对应的选择标志位
		if (isAutoHeight()) {
			if (isHorizontal()) {
				// Horizontal text clears bit 4 and vertical text clears bit 2, and every other
				// flag is kept. For example, if the base returns 7, horizontal text gives 3 and
				// vertical text gives 5.
				return super.computeSelectionFlags(selectedType) & ~4;
			} else {
				return super.computeSelectionFlags(selectedType) & ~2;
			}
		}
		return super.computeSelectionFlags(selectedType);
	}

	@Override
	public boolean isPropertyEnabled(Property prop) {
		// A size lock disables every size property. For horizontal text, only height depends on
		// auto height, and for vertical text, only width does; all other cases defer to the base
		// class.
		if (prop.isSize()) {
			if (isSizeLocked()) {
				return false;
			} else if (prop == heightProp) {
				if (isHorizontal()) {
					return !isAutoHeight();
				}
			} else if (prop == widthProp && !isHorizontal()) {
				return !isAutoHeight();
			}
		}
		return super.isPropertyEnabled(prop);
	}

	/**
	 * A type descriptor shared by all instances, tying this class to TextControlFactory.
	 */
	protected static final ControlType textType = new ControlType(TextControl.class, new TextControlFactory());

	@Override
	public ControlType getObjectType() {
		return textType;
	}

	@Override
	protected void buildProperties(PropertyList dataList) {
		PropertyGroup group = dataList.createGroup(R.string.DzLabelEditor_propHeaderHint_content);
		new CellTableMarker(group);
		createContentEditor(group);
		// Only the Excel and Degree content types add an extra content editor; any other type adds
		// none.
		switch (getContentType()) {
		case Excel:
			new ContentExcel(group);
			break;
		case Degree:
			new ContentDegree(group);
			break;
		}
		dataList.addGroup(group);

		group = dataList.createGroup(R.string.DzLabelEditor_propHeaderHint_text);
		new PropertyText(group);
		new PropertyFormat(group);
		new PropertyContentHint(group);
		// Auto wrap is offered only when the size is not locked.
		if (!isSizeLocked()) {
			new PropertyAutoWrap(group);
		}
		dataList.addGroup(group);

		group = dataList.createGroup(R.string.DzLabelEditor_propHeaderHint_font);
		new PropertyFontFamily(group);
		new PropertyFontSize(group);
		new PropertyFontStyle(group);
		// Line spacing is left out while auto height is on.
		if (!isAutoHeight()) {
			new PropertyLineSpacing(group);
		}
		new PropertyFontColor(group);
		new PropertyFontEffect(group);
		new PropertyFontSpacing(group);
		new PropertyFontAttrs(group);
		dataList.addGroup(group);

		group = dataList.createGroup(R.string.DzLabelEditor_propHeaderHint_position);
		addLayoutItems(dataList, group);
		new PropertyCellTable(group);
		new PropertyAlignment(group);
		// With auto height, horizontal text shows only position and vertical text only size;
		// without auto height, both appear.
		if (isAutoHeight()) {
			if (isHorizontal()) {
				new PropertyPosition(group);
			} else {
				new PropertySize(group);
			}
		} else {
			new PropertyPosition(group);
			new PropertySize(group);
		}
		dataList.addGroup(group);

		group = dataList.createGroup(R.string.DzLabelEditor_propHeaderHint_orientation);
		new PropertyOrientation(group);
		dataList.addGroup(group);

		addOthersGroup(dataList);
	}

}
