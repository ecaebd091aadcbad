/*
 * Reads a .xlsx workbook with Apache POI into a DzExcel. Each stored cell's shown text, with
 * formulas evaluated, goes to its sheet at a 1-based row and column. When an image folder was
 * given, each picture is saved there and its file name is stored as an extra cell at the picture's
 * top-left anchor. The static loadExcel makes a loader that holds only that folder, then runs
 * loadPath, loadFile and, for each sheet, readImages.
 */
package com.syrovia.excel;

import android.text.TextUtils;

import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;

import java.io.File;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFPictureData;
import org.apache.poi.xssf.usermodel.XSSFShape;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XlsxLoader {
    public static final Logger log = Logger.getLogger("DzXLSX");

    /**
     * 支持的扩展名列表。
     */
    public static final String[] extNames = {".xlsx"};

    public static boolean isXlsxFile(String filePath) {
        return DzExcel.isSupportedExtName(filePath, extNames);
    }

    /**
     * 加载Excel文件。
     *
     * @param filePath 要加载的Excel文件路径
     * @param imageDir 从图片保存的目标路径路径。如果该值为null或空字符串，则不保存图片文件
     * @return 返回加载得到的Excel文件；文件不存在或不是.xlsx文件时返回null。
     */
    public static DzExcel loadExcel(String filePath, String imageDir) {
        return new XlsxLoader(imageDir).loadPath(filePath);
    }

    protected final String imageDir;

    protected XlsxLoader(String imageDir) {
        // readImages builds each picture path by appending a file name directly to this value.
        this.imageDir = FileUtils.normalizeDir(imageDir);
    }

    public DzExcel loadPath(String filePath) {
        // A null or empty path gives null without touching the file system.
        if (!TextUtils.isEmpty(filePath)) {
            return loadFile(new File(filePath));
        }
        return null;
    }

    public DzExcel loadFile(File file) {
        if ((file == null) || !file.exists() || file.isDirectory()) return null;

        // A file POI cannot open as a workbook gives null, so DzExcel.loadFile may try it as CSV.
        // It is opened read-only: closing a writable package writes the file back.
        OPCPackage pkg = null;
        XSSFWorkbook book;
        try {
            pkg = OPCPackage.open(file, PackageAccess.READ);
            book = new XSSFWorkbook(pkg);
        } catch (Throwable e) {
            log.error(e.getMessage());
            // revert closes the package without saving; it is skipped when open itself failed.
            if (pkg != null) pkg.revert();
            return null;
        }

        DzExcel dzExcel = new DzExcel();
        dzExcel.beginLoad(file, DzExcel.Type.XLSX);
        try {
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = book.getCreationHelper().createFormulaEvaluator();
            for (int i = 0; i < book.getNumberOfSheets(); ++i) {
                XSSFSheet sheet = book.getSheetAt(i);
                // Each sheet gets its POI name and its 1-based position as text, so the first
                // sheet is "1".
                DzExcel.Sheet dzSheet = dzExcel.onSheet(sheet.getSheetName(), "" + (i + 1));
                // POI iterates only the rows and cells stored in the file, so blank cells are
                // never set.
                for (Row row : sheet) {
                    for (Cell cell : row) {
                        // POI counts rows and columns from 0, setCell from 1.
                        dzSheet.setCell(row.getRowNum() + 1, cell.getColumnIndex() + 1, formatter.formatCellValue(cell, evaluator));
                    }
                }
                if (!TextUtils.isEmpty(imageDir)) {
                    readImages(sheet, dzSheet);
                }
            }
        } catch (Throwable e) {
            // A failure partway leaves the sheets read so far in place, and the partly filled
            // DzExcel is still returned.
            e.printStackTrace();
        } finally {
            // Once the workbook has opened, endLoad and revert run on every path, so the load is
            // always ended and the file released unwritten.
            dzExcel.endLoad(false);
            pkg.revert();
        }
        return dzExcel;
    }

    protected void readImages(XSSFSheet sheet, DzExcel.Sheet dzSheet) {
        XSSFDrawing drawing = sheet.getDrawingPatriarch();
        if (drawing == null) return;

        FileUtils.ensureDir(imageDir);
        for (XSSFShape shape : drawing.getShapes()) {
            if (!(shape instanceof XSSFPicture)) continue;

            XSSFPicture picture = (XSSFPicture) shape;
            XSSFPictureData data = picture.getPictureData();
            // The workbook's own media name, such as image1.png, is unique within the file.
            String path = imageDir + FileUtils.getFileName(data.getPackagePart().getPartName().getName().replace('/', File.separatorChar));

            // 图片文件已存在时不再重复保存
            boolean success = FileUtils.fileExists(path) || DzExcel.savePicture(data.getData(), path);
            // Only a newly saved or already present file is recorded, by bare file name: a picture
            // anchored at POI row 0, column 2 becomes extra cell (1, 3).
            if (success) {
                dzSheet.setExtraCell(picture.getClientAnchor().getRow1() + 1, picture.getClientAnchor().getCol1() + 1, FileUtils.getFileName(path));
            }
        }
    }
}
