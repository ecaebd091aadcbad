package com.syrovia.excel;

import android.text.TextUtils;

import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;

import java.io.File;

public class CsvLoader {
    public static final Logger log = Logger.getLogger("DzCSV");

    /**
     * 支持的扩展名列表。
     */
    public static final String[] extNames = {".csv", ".txt"};

    /**
     * 判断该文件是否是CSV文件。
     *
     * @param filePath 要判断的文件路径
     * @return 返回该文件是否是CSV文件。
     */
    public static boolean isCsvFile(String filePath) {
        return DzExcel.isSupportedExtName(filePath, extNames);
    }

    /**
     * 加载CSV文件。
     *
     * @param filePath 要加载的文件路径
     * @param imageDir 从图片保存的目标路径路径。如果该值为null或空字符串，则不保存图片文件
     * @return 返回加载得到的Excel文件。
     */
    public static DzExcel loadExcel(String filePath, String imageDir) {
        return new CsvLoader(imageDir).loadPath(filePath);
    }

    protected final String imageDir;

    protected CsvLoader(String imageDir) {
        this.imageDir = FileUtils.normalizeDir(imageDir);
    }

    public DzExcel loadPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return loadFile(new File(filePath));
        }
        return null;
    }

    public DzExcel loadFile(File file) {
        if ((file == null) || !file.exists() || file.isDirectory()) return null;

        if (!FileUtils.isFileReadable(file)) return null;

        String csvSrc = FileUtils.readText(file);
        if (TextUtils.isEmpty(csvSrc)) return null;

        DzExcel results = new DzExcel();
        results.beginLoad(file, DzExcel.Type.CSV);
        try {
            DzExcel.Sheet sheet = results.onSheet(FileUtils.getBaseName(results.fileName), "1");
            int nRow = 1, nCol = 1, cursor = 0, nLength = csvSrc.length();
            while (cursor < nLength) {
                // 跳过空格
                char ch;
                for (ch = ' '; cursor < nLength; ++cursor) {
                    ch = csvSrc.charAt(cursor);
                    if (ch != ' ') break;
                }

                if (ch == ' ') break;

                switch (ch) {
                    case ',':
                    case '\t':
                        ++cursor;
                        ++nCol;
                        break;
                    case '\r':
                        ++nRow;
                        nCol = 1;
                        if (++cursor < nLength) {
                            switch (csvSrc.charAt(cursor)) {
                                case '\n':
                                    ++cursor;
                                    break;
                                case '\r':
                                    if (++cursor < nLength && csvSrc.charAt(cursor) == '\n') {
                                        ++cursor;
                                    }
                                    break;
                            }
                        }
                        break;
                    case '\n':
                        ++cursor;
                        ++nRow;
                        nCol = 1;
                        break;
                    case '"':
                        // 引号内的内容，两个连续引号表示一个引号
                        String value = "";
                        while (++cursor < nLength) {
                            int nextQuote = csvSrc.indexOf('"', cursor);
                            if (nextQuote < 0) {
                                value = value + csvSrc.substring(cursor);
                                cursor = nLength;
                                break;
                            } else if (nextQuote + 1 >= nLength || csvSrc.charAt(nextQuote + 1) != '"') {
                                value = value + csvSrc.substring(cursor, nextQuote);
                                cursor = nextQuote + 1;
                                break;
                            } else {
                                value = value + csvSrc.substring(cursor, nextQuote + 1);
                                cursor = nextQuote + 1;
                            }
                        }
                        sheet.setCell(nRow, nCol, value);
                        break;
                    default:
                        // 遇到控制字符时结束解析
                        if ((ch >= '\u0000') && (ch <= '\b')) {
                            cursor = nLength;
                            break;
                        }
                        int n = StringUtils.indexOfAny(csvSrc, ",\t\r\n", cursor);
                        if (n < 0) {
                            value = csvSrc.substring(cursor);
                            cursor = nLength;
                            sheet.setCell(nRow, nCol, value);
                        } else {
                            sheet.setCell(nRow, nCol, csvSrc.substring(cursor, n));
                            cursor = n;
                        }
                        break;
                }
            }
            return results;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            results.endLoad(false);
        }
    }
}
