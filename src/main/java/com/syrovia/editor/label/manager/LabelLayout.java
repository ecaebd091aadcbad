package com.syrovia.editor.label.manager;

/**
 * How a manager lays out its label; the manager only holds it.
 */
public class LabelLayout {
}
