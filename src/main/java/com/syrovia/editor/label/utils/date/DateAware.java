package com.syrovia.editor.label.utils.date;

import java.util.Date;

/**
 * An object that shows a date.
 */
public interface DateAware {
    /**
     * Shows date with the object's own formats, using only the parts asked for.
     *
     * @return whether the text was set
     */
    boolean formatDate(Date date, boolean useDate, boolean useTime);
}
