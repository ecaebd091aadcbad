/*
 * Runnable that opens a label file. If the path exists, it loads the label with the global manager
 * and activates it. Otherwise, for a .wdfx path, it passes same-named files of any extension in
 * that directory to FileUtils.processFiles.
 */
package com.syrovia.editor.label.control;

import com.syrovia.common.FileUtils;
import com.syrovia.editor.label.manager.LabelManager;

/**
 * 打开标签文件的任务对象。
 */
public class FileOpenTask implements Runnable {
	private final String filePath;
	
	public FileOpenTask(String filePath) {
		this.filePath = filePath;
	}
	
	@Override
	public void run() {
		if (FileUtils.fileExists(filePath)) {
			LabelControl label = LabelControl.load(filePath, LabelManager.global);
			if (label != null) label.activate();
		} else if (".wdfx".equalsIgnoreCase(FileUtils.getExtension(filePath))) {
			// 对同一目录下同名（任意后缀）的文件进行处理：标签已不在，删除它留下的同名文件。
			FileUtils.processFiles(FileUtils.getDirectory(filePath), FileUtils.getBaseName(filePath) + ".*");
		}
	}

}
