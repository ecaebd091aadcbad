/*
 * Reads .xls/.xlt workbooks with the jxl library into a DzExcel. Each workbook sheet's cell text
 * is copied, and when an image directory is set, embedded pictures are saved and their file names
 * recorded as extra cells. loadFile stamps file metadata and adds one DzExcel sheet per workbook
 * sheet in order. endLoad runs and the workbook is closed in finally.
 */
package com.syrovia.excel;

import android.text.TextUtils;

import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;

import java.io.File;

import jxl.Cell;
import jxl.Image;
import jxl.Sheet;
import jxl.Workbook;
import jxl.biff.drawing.Drawing;

public class XlsLoader {
    public static final Logger log = Logger.getLogger("DzXLS");

    /**
     * 支持的扩展名列表。
     */
    public static final String[] extNames = {".xls", ".xlt"};

    /**
     * 判断该文件是否是.xls/.xlt格式的Excel文件。
     *
     * @param filePath 要判断的文件路径
     * @return 返回该文件是否是.xls/.xlt格式的Excel文件。
     */
    public static boolean isXlsFile(String filePath) {
        return DzExcel.isSupportedExtName(filePath, extNames);
    }

    /**
     * 加载Excel文件。
     *
     * @param filePath 要加载的Excel文件路径
     * @param imageDir 从图片保存的目标路径路径。如果该值为null或空字符串，则不保存图片文件
     * @return 返回加载得到的Excel文件。
     */
    public static DzExcel loadExcel(String filePath, String imageDir) {
        // Each call uses a new loader that holds the normalized image directory.
        return new XlsLoader(imageDir).loadPath(filePath);
    }

    protected final String imageDir;

    protected XlsLoader(String imageDir) {
        this.imageDir = FileUtils.normalizeDir(imageDir);
    }

    public DzExcel loadPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return loadFile(new File(filePath));
        }
        return null;
    }

    public DzExcel loadFile(File file) {
        // Returns null only for a missing path or a directory; a read failure is printed and the
        // partly filled object is still returned.
        if ((file != null) && file.exists() && !file.isDirectory()) {
            DzExcel dzExcel = new DzExcel();

            dzExcel.beginLoad(file.getPath(), DzExcel.Type.XLS);

            Workbook xlsBook = null;
            try {
                xlsBook = Workbook.getWorkbook(file);
                Sheet[] allSheets = xlsBook.getSheets();
                for (int i = 0; i < allSheets.length; ++i) {
                    Sheet sheet = allSheets[i];
                    // Sheet index text is 1-based, e.g. "1" for the first sheet.
                    DzExcel.Sheet dzSheet = dzExcel.onSheet(sheet.getName(), "" + (i + 1));
                    readSheet(sheet, dzSheet);
                    if (!TextUtils.isEmpty(imageDir)) {
                        readImages(sheet, dzSheet);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    dzExcel.endLoad(false);
                    if (xlsBook != null) {
                        xlsBook.close();
                    }
                } catch (Throwable ignored) {
                }
            }
            return dzExcel;
        }
        return null;
    }

    protected void readSheet(Sheet sheet, DzExcel.Sheet dzSheet) {
        int cols = sheet.getColumns();
        int rows = sheet.getRows();

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                // jxl takes the column first, then the row, both 0-based; they are shifted to
                // 1-based for setCell, where empty contents leave no trace.
                Cell cell = sheet.getCell(c, r);
                if (cell != null) {
                    String contents = cell.getContents();
                    dzSheet.setCell(r + 1, c + 1, contents);
                }
            }
        }
    }

    protected void readImages(Sheet sheet, DzExcel.Sheet dzSheet) {
        int num = sheet.getNumberOfImages();
        if (num <= 0) return;

        FileUtils.ensureDir(imageDir);
        for (int p = 0; p < num; ++p) {
            Image image = sheet.getDrawing(p);
            double x = image.getColumn();
            double y = image.getRow();

            // The name comes from the drawing's blip id, so pictures with the same blip id share
            // one file.
            String name = "image_" + ((Drawing) image).getBlipId() + ".png";
            String path = imageDir + name;

            // 图片文件已存在时不再重复保存
            boolean success = FileUtils.fileExists(path) || DzExcel.savePicture(image.getImageData(), path);
            if (success) {
                // The anchor column and row are truncated to integers, then shifted from 0-based
                // to 1-based; only the file name is stored, not the full path.
                dzSheet.setExtraCell((int) y + 1, (int) x + 1, FileUtils.getFileName(path));
            }
        }
    }
}
