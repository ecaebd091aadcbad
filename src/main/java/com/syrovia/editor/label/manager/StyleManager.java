package com.syrovia.editor.label.manager;

/**
 * Picks the styles and resources, such as images, that controls use.
 */
public class StyleManager {
}
