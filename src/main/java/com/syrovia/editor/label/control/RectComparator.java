/*
 * Orders Rect objects by descending left edge, then descending top edge. For example, a rectangle
 * with left 10 sorts before one with left 5.
 */
package com.syrovia.editor.label.control;

import android.graphics.Rect;

import java.util.Comparator;

/**
* 矩形对象的比较器，以便排序。从右到左，从下到上。
*/
class RectComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        return compareByPosition((Rect) a, (Rect) b);
    }

    public int compareByPosition(Rect a, Rect b) {
        int ret = b.left - a.left;
        return ret == 0 ? b.top - a.top : ret;
    }
}
