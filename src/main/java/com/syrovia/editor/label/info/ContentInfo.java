/*
 * An immutable value: one integer level fixed at construction.
 */
package com.syrovia.editor.label.info;

/**
 * What a control's content needs when the label is printed; of several, the highest level counts.
 */
public class ContentInfo {
    public final int level;

    public ContentInfo(int level) {
        this.level = level;
    }
}
