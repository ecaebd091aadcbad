/*
 * Holds the control a serial number belongs to and its range, from start to end at width digits,
 * fixed once it is built.
 */
package com.syrovia.editor.label.model;

import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.info.ContentInfo;

/**
 * The range of a serial number: printing steps start up to end, width digits wide.
 */
public class DegreeInfo extends ContentInfo {
    public final BaseControl control;
    public final int start, end, width;

    public DegreeInfo(BaseControl control, int start, int end, int width) {
        super(1);
        this.control = control;
        this.start = start;
        this.end = end;
        this.width = width;
    }
}
