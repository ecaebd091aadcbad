package com.syrovia.editor.label.manager;

/**
 * The pages of a manager's label; controls only reach it through the manager.
 */
public class PageManager {
}
