/*
 * Holds the state of one open label file and answers the LabelContext queries about it.
 * Spreadsheet data is loaded lazily: the first hasExcelData(true) after setDataFile reads the file
 * and appends its first sheet's column names to the label model, and getColumnText, getItemName
 * and resolveName all trigger that load. Column text is read from a row derived from the manager's
 * degreeIndex, so the manager decides which record is shown. refresh marks unsaved changes through
 * setDirty, which LabelControl.save clears after writing.
 */
package com.syrovia.editor.label.manager;

import android.text.TextUtils;

import com.syrovia.common.FileUtils;
import com.syrovia.editor.label.control.BaseControl;
import com.syrovia.editor.label.model.LabelModel;
import com.syrovia.excel.DzExcel;

import java.io.File;

/**
 * The open label file: its path, whether it may be edited and has unsaved changes, the control
 * being shown, and the spreadsheet its Excel content reads from.
 */
public class LabelDocument implements LabelContext {
    protected final LabelManager manager;
    protected final String labelName;
    protected boolean editable = false;
    protected boolean dirty = false;
    protected BaseControl activeControl;
    protected String dataFile;
    protected DzExcel excel;
    protected final LabelModel labelModel = new LabelModel();

    /**
     * @param labelName the label file's full path
     */
    public LabelDocument(LabelManager manager, String labelName) {
        this.manager = manager;
        this.labelName = labelName;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    public boolean setDirty(boolean dirty) {
        // Returns false when the flag already has this value, true only when it changes.
        if (this.dirty == dirty) return false;
        this.dirty = dirty;
        return true;
    }

    @Override
    public SelectionManager getSelection() {
        return manager.getSelection();
    }

    @Override
    public LabelModel getLabelModel() {
        return labelModel;
    }

    @Override
    public BaseControl getActiveControl() {
        return activeControl;
    }

    public void setActiveControl(BaseControl control) {
        activeControl = control;
    }

    @Override
    public String getLabelName() {
        return labelName;
    }

    @Override
    public String getLabelPath() {
        return FileUtils.getDirectory(labelName);
    }

    /**
     * The spreadsheet the label's Excel content reads from.
     */
    public void setDataFile(String path) {
        dataFile = path;
        // Dropping the cached sheet and names makes the next hasExcelData(true) read the new file;
        // otherwise the old columns would stay in the model.
        excel = null;
        labelModel.columns.clear();
    }

    @Override
    public boolean hasExcelData(boolean load) {
        // Loads only when nothing is cached, loading is asked for and a file is named; a failed
        // load leaves excel null and is tried again on the next call.
        if (excel == null && load && !TextUtils.isEmpty(dataFile)) {
            // A relative name is looked up beside the label.
            String path = new File(dataFile).isAbsolute() ? dataFile : getLabelPath() + dataFile;
            excel = DzExcel.loadFile(path, true);
            DzExcel.Sheet sheet = excel == null ? null : excel.getFirstSheet();
            // Column names are appended; setDataFile is the only place here that clears them.
            if (sheet != null) labelModel.columns.addAll(sheet.columnNames);
        }
        // A file without a first sheet counts as no data.
        return excel != null && excel.getFirstSheet() != null;
    }

    /**
     * The text of column (from 1) in the record the manager prints now; "" without data.
     */
    @Override
    public String getColumnText(int column) {
        if (!hasExcelData(true)) return "";
        // The row passed is manager.degreeIndex + 1, so it follows whichever record the manager is
        // on; a missing cell gives "".
        String text = excel.getFirstSheet().getCell(manager.degreeIndex + 1, column);
        return text == null ? "" : text;
    }

    @Override
    public String getItemName(int index) {
        // Called for its side effect of filling the column names.
        hasExcelData(true);
        return labelModel.columns.contains(index) ? labelModel.columns.get(index - 1) : null;
    }

    @Override
    public String resolveName(String fieldName) {
        hasExcelData(true);
        // indexOf counts from 0 while columns count from 1: with columns Name and Price, "Price"
        // gives index 1 and reads column 2; an unknown name gives null.
        int index = labelModel.columns.indexOf(fieldName);
        return index < 0 ? null : getColumnText(index + 1);
    }

    /**
     * The label's content changed, so it has to be saved.
     */
    @Override
    public void refresh() {
        setDirty(true);
    }

    /**
     * A path in the label's folder for name. A name that is only an extension, such as ".png",
     * gets a new base name that no file there has yet. "" when the label has no folder.
     */
    @Override
    public String makeFilePath(String name) {
        String folder = getLabelPath();
        if (TextUtils.isEmpty(folder)) return "";
        // A full name is used as given, joined to the folder.
        if (!name.startsWith(".")) return folder + name;

        // For a label whose base name is tag and a name of ".png", candidates are tag_image1.png,
        // tag_image2.png and so on; the first that does not exist is returned.
        String base = FileUtils.getBaseName(labelName) + "_image";
        // No upper bound: the loop ends only when a free name turns up.
        for (int i = 1; ; i++) {
            File file = new File(folder + base + i + name);
            if (!file.exists()) return file.getPath();
        }
    }
}
