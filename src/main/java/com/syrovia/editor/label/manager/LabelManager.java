/*
 * Holds per-label editor state, namely the selection, document, layout, page manager and style
 * manager. It converts between millimetres, printer pixels, dots and zoomed screen pixels, using
 * the printer DPI, density and zoom rate. Each setter ignores values within EditorLength's
 * tolerance; otherwise it stores the value, recomputes pixelScale and reports through setValue. A
 * static global instance serves as a source: bindGlobal copies its DPI and density and listens for
 * later changes, and unbindGlobal stops listening.
 */
package com.syrovia.editor.label.manager;

import android.graphics.PointF;
import android.graphics.RectF;

import com.syrovia.editor.DzProvider;
import com.syrovia.editor.NotifyingObject;
import com.syrovia.editor.ObjectFactory;
import com.syrovia.editor.Property;
import com.syrovia.editor.event.ChangeListener;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.control.ContainerControl;
import com.syrovia.editor.label.utils.EditorLength;

public class LabelManager extends NotifyingObject implements ChangeListener, ObjectFactory.ControlHost {

	/**
	 * The defaults are 203 DPI, density 3 and zoom 1; the instance fields below start from these
	 * values.
	 */
	public static final Property printerDpiProperty = new Property(LabelManager.class, "PrinterDPI", 203f, Property.GLOBAL);
	public static final Property densityProperty = new Property(LabelManager.class, "Density", 3d, Property.GLOBAL);
	public static final Property zoomRateProperty = new Property(LabelManager.class, "ZoomRate", 1d, Property.GLOBAL);

	/**
	 * Every manager built with ownSelection false shares this instance, whose mode is None, so
	 * select on it returns false.
	 */
	protected static final SelectionManager sharedSelection = new SelectionManager(SelectionManager.SelectionMode.None);

	protected LabelContext host;
	protected LabelDocument document;
	protected LabelLayout layout;
	protected final SelectionManager selection;
	protected final PageManager pageManager = new PageManager();
	protected final StyleManager styleManager = new StyleManager();
	protected float pixelScale;

	/** 当前打印的记录（页）序号，从0开始 */
	public int degreeIndex = 0;

	public int drawMode = 0;
	public boolean locked = false;
	public int foreColor = 0xFF000000;
	public int backColor = 0xFFFFFFFF;
	protected float printerDpi = printerDpiProperty.getFloat(null);
	protected float density = densityProperty.getFloat(null);
	protected float zoomRate = zoomRateProperty.getFloat(null);

	public LabelManager(boolean ownSelection) {
		selection = ownSelection ? new SelectionManager(SelectionManager.SelectionMode.Single) : sharedSelection;
		// Controls ask their document unconditionally, so a manager starts with an empty one.
		document = new LabelDocument(this, "");
		// Computed here so that pixelScale is valid before any setter or conversion runs.
		updateScale();
	}

	public LabelContext getHost() {
		return host;
	}

	public void setHost(LabelContext host) {
		this.host = host;
	}

	public SelectionManager getSelection() {
		return selection;
	}

	public PageManager getPageManager() {
		return pageManager;
	}

	public StyleManager getStyleManager() {
		return styleManager;
	}

	/**
	 * 控件从标签上移除：取消它及其子控件的选中
	 */
	public void detachControl(BaseControl control) {
		if (control instanceof ContainerControl) {
			// Container children are handled recursively first, so the whole subtree is
			// deselected; children that are not BaseControl are skipped.
			for (Object child : (ContainerControl) control) {
				if (child instanceof BaseControl) detachControl((BaseControl) child);
			}
		}
		selection.deselect(control);
	}

	public LabelDocument getDocument() {
		return document;
	}

	public void setDocument(LabelDocument document) {
		this.document = document;
	}

	public LabelLayout getLayout() {
		return layout;
	}

	public void setLayout(LabelLayout layout) {
		this.layout = layout;
	}

	public float getPrinterDpi() {
		return printerDpi;
	}

	/**
	 * 设置打印机 DPI
	 */
	public boolean setPrinterDpi(float value) {
		// An unchanged value returns false without recomputing the scale or notifying.
		if (EditorLength.isSame(printerDpi, value)) return false;

		printerDpi = value;
		updateScale();
		return setValue(printerDpiProperty, value);
	}

	public float getDensity() {
		return density;
	}

	/**
	 * 设置密度
	 */
	public boolean setDensity(float value) {
		if (EditorLength.isSame(density, value)) return false;

		density = value;
		updateScale();
		return setValue(densityProperty, value);
	}

	public float getZoomRate() {
		return zoomRate;
	}

	public boolean setZoomRate(float value) {
		if (EditorLength.isSame(zoomRate, value)) return false;

		zoomRate = value;
		updateScale();
		return setValue(zoomRateProperty, value);
	}

	// 25.4：每英寸的毫米数
	public float pixelsToMm(float px) {
		// For example, 203 px at 203 DPI gives 203*25.4/203 = 25.4 mm.
		return (float)(px * 25.4 / printerDpi);
	}

	public float dotsToMm(int dots) {
		return (float)(dots * 25.4 / printerDpi);
	}

	public float mmToPixels(float mm) {
		return (float)(printerDpi * mm / 25.4);
	}

	public RectF mmRectToPixels(RectF mm) {
		return new RectF(mmToPixels(mm.left), mmToPixels(mm.top), mmToPixels(mm.right), mmToPixels(mm.bottom));
	}

	public float dotsToPixels(float dots) {
		// pixelScale is density*25.4/printerDpi/zoomRate. With the defaults, 3*25.4/203/1 ≈ 0.375,
		// so 8 dots map to 3 pixels.
		return pixelScale * dots;
	}

	public float pixelsToDots(float px) {
		// With the defaults (density 3, zoom 1), 3 px gives 9.
		return density * px / zoomRate;
	}

	public float screenToMm(float px) {
		// Screen pixels are first divided by the zoom rate and then converted at the printer DPI.
		// For example, at zoom 2 and 203 DPI, 406 screen px → 203 px → 25.4 mm.
		return pixelsToMm(px / zoomRate);
	}

	public PointF screenPointToMm(PointF px) {
		return new PointF(screenToMm(px.x), screenToMm(px.y));
	}

	public float mmToScreen(float mm) {
		// This is the reverse of screenToMm: at zoom 2 and 203 DPI, 25.4 mm → 203 px → 406 screen
		// px.
		return mmToPixels(mm) * zoomRate;
	}

	public PointF mmPointToScreen(PointF mm) {
		return new PointF(mmToScreen(mm.x), mmToScreen(mm.y));
	}

	protected void updateScale() {
		this.pixelScale = (float)(density * 25.4 / printerDpi / zoomRate);
	}

	/**
	 * 从全局绑定
	 */
	public void bindGlobal() {
		// The values are copied before the listener is added; each setter notifies only if the
		// value actually differs.
		this.setPrinterDpi(global.getPrinterDpi());
		this.setDensity(global.getDensity());
		global.addChangeListener(this);
	}

	/**
	 * 取消从全局的绑定
	 */
	public void unbindGlobal() {
		global.removeChangeListener(this);
	}

	/**
	 * This is declared after the Property constants and sharedSelection, because static fields
	 * initialise in textual order and the constructor reads them.
	 */
	public static final LabelManager global = new LabelManager(false);

	/**
	 * Only DPI and density are mirrored from the global manager; a zoom change on it is not
	 * copied.
	 */
	@Override
	public void onChanged(DzProvider.ChangeEvent e) {
		// 全局属性发生变化，同步打印机 DPI 或密度
		if (e.property == printerDpiProperty) {
			setPrinterDpi(global.getPrinterDpi());
		} else if (e.property == densityProperty) {
			setDensity(global.getDensity());
		}
	}
}
