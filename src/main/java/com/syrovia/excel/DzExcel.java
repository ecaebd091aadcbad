/*
 * Loads spreadsheet files into an in-memory model of sheets that hold 1-based rows and columns of
 * cell text, and caches that model as JSON next to the source file. loadFile tries the cache first
 * when advised and accepts it only if isValid matches version, file name and modification time.
 * Otherwise it picks a loader by extension (xlsx, then xls), falls back to the CSV loader for text
 * files, and writes the cache only when some sheet has data. Loaders must call beginLoad, then
 * onSheet and the Sheet setters, then endLoad, which builds the name index and the per-column
 * statistics. Helpers convert between row/column numbers and "A1"-style positions and write image
 * bytes to disk.
 */
package com.syrovia.excel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.common.DzArrayList;
import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Excel表格文件。
 */
public class DzExcel {
    public static final Logger Log = Logger.getLogger("DzExcel");

    /**
     * Excel文件类型。
     */
    public enum Type {
        /**
         * 非Excel
         */
        NONE(0),
        /**
         * Excel文件(.xlsx)
         */
        XLSX(R.drawable.icon_xlsx),
        /**
         * Excel文件(.xls)
         */
        XLS(R.drawable.icon_xls),
        /**
         * CSV文件
         */
        CSV(R.drawable.icon_csv),;

        /**
         * Drawable resource id for this type; NONE uses 0.
         */
        public final int iconRes;

        Type(int iconRes) {
            this.iconRes = iconRes;
        }
    }

    /**
     * 返回文件类型
     *
     * @param filePath 文件路径
     * @return 返回文件类型
     */
    public static Type getFileType(String filePath) {
        // Only the extension is compared, in this order, so a path takes the type of the first
        // list that contains its extension.
        if (XlsxLoader.isXlsxFile(filePath)) {
            return Type.XLSX;
        } else if (XlsLoader.isXlsFile(filePath)) {
            return Type.XLS;
        } else if (CsvLoader.isCsvFile(filePath)) {
            return Type.CSV;
        } else {
            return Type.NONE;
        }
    }

    /**
     * 判断该文件是否是支持的Excel文件。
     *
     * @param filePath 要判断的文件路径
     * @return 返回该文件是否是支持的Excel文件。
     */
    public static boolean isSupportedFile(String filePath) {
        return getFileType(filePath) != Type.NONE;
    }

    /**
     * 判断特定文件是否符合支持的扩展名。
     *
     * @param fileOrPath 要判断的文件名或路径
     * @param extNames   支持的扩展名列表
     * @return 返回文件扩展名是否在列表中。
     */
    static boolean isSupportedExtName(String fileOrPath, String[] extNames) {
        String extName = FileUtils.getExtension(fileOrPath);
        // An empty extension matches nothing; otherwise the match ignores case against each listed
        // name.
        if (!TextUtils.isEmpty(extName)) {
            for (String name : extNames) {
                if (extName.equalsIgnoreCase(name)) return true;
            }
        }
        return false;
    }

    /**
     * 根据文件路径加载表格文件并转成DzExcel对象。
     *
     * @param filePath    要加载的文件路径，
     * @param adviseCache 建议是否使用缓存。true表示文件未作改动且缓存文件存在时直接使用缓存。
     * @return 返回加载的表格数据。
     */
    public static DzExcel loadFile(String filePath, boolean adviseCache) {
        // No image directory means images are not saved; with a null shown name, a cache hit keeps
        // its stored shown name.
        return loadFile(filePath, null, null, adviseCache);
    }

    /**
     * 根据文件路径加载表格文件并转成DzExcel对象。
     *
     * @param filePath 要加载的文件路径
     * @param imageDir 从图片保存的目标路径路径。如果该值为null或空字符串，则不保存图片文件
     * @return 返回加载的表格数据。
     */
    public static DzExcel loadFile(String filePath, String imageDir) {
        // Always consults the cache first.
        return loadFile(filePath, imageDir, null, true);
    }

    /**
     * 根据文件路径加载表格文件并转成DzExcel对象。
     *
     * @param filePath    要加载的文件路径
     * @param imageDir    从图片保存的目标路径路径。如果该值为null或空字符串，则不保存图片文件
     * @param shownName   要显示的文件名称，如果该值为null或空字符串，则仍然显示原来的文件名
     * @param adviseCache 建议是否使用缓存。true表示文件未作改动且缓存文件存在时直接使用缓存。
     * @return 返回加载的表格数据。
     */
    public static DzExcel loadFile(String filePath, String imageDir, String shownName, boolean adviseCache) {
        if (TextUtils.isEmpty(filePath)) return null;

        // lastExcel=true asks for the second cache line, the one that includes sheet contents.
        DzExcel results = adviseCache ? loadCache(filePath, true) : null;
        // A cache hit still requires the source file to be unchanged; a different shown name is
        // written back so that later loads see it.
        if (results != null && results.isValid(filePath)) {
            if (shownName != null && !StringUtils.isEqual(results.shownName, shownName)) {
                results.shownName = shownName;
                saveCache(results, filePath);
            }
            return results;
        }

        DzExcel dzExcel = null;
        // Only xlsx and xls are chosen by extension; any other path, or a loader that returns
        // null, falls through to the CSV parser when the file reads as text, so a .csv extension
        // is not required here.
        if (XlsxLoader.isXlsxFile(filePath)) {
            dzExcel = XlsxLoader.loadExcel(filePath, imageDir);
        } else if (XlsLoader.isXlsFile(filePath)) {
            dzExcel = XlsLoader.loadExcel(filePath, imageDir);
        }
        if (dzExcel == null && FileUtils.isTextFile(filePath)) {
            dzExcel = CsvLoader.loadExcel(filePath, imageDir);
        }
        if (dzExcel != null) {
            // A null shown name clears any earlier name; getShownName then falls back to fileName.
            dzExcel.shownName = shownName;
            // 有内容时才保存缓存文件
            if (dzExcel.hasContent()) {
                saveCache(dzExcel, filePath);
            }
            results = dzExcel;
        }
        return results;
    }

    /**
     * 根据文件路径获取表格文件提示信息。
     *
     * @param filePath 要加载的文件路径。
     * @return 返回加载的表格提示信息。
     */
    public static DzExcel loadHint(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;

        // Reads only the first cache line, which has no sheet contents; if it is missing or stale,
        // a full load runs, which may rewrite the cache and returns contents.
        DzExcel excel = loadCache(filePath, false);
        if (excel == null || !excel.isValid(filePath)) {
            excel = loadFile(filePath, true);
        }
        return excel;
    }

    /**
     * The cache path is the source path with this extension, built by FileUtils.withExtName.
     */
    public static final String CacheExtName = ".dzedc";

    /**
     * 读取缓存文件，第一行为不含内容数据的信息，第二行为包含所有数据的信息。
     */
    public static DzExcel loadCache(String filePath, boolean lastExcel) {
        try {
            String cacheFile = FileUtils.withExtName(filePath, CacheExtName);
            ArrayList<String> lists = FileUtils.readLines(cacheFile, false);

            if (lists != null && !lists.isEmpty()) {
                // A one-line cache falls back to the header line even when contents were
                // requested.
                String string = lastExcel && lists.size() >= 2 ? lists.get(1) : lists.get(0);
                DzExcel results = JSON.parseObject(string, DzExcel.class);
                if (results == null) return null;

                // Cache entries without a fileType derive it from the stored file name.
                if (results.fileType == null) results.fileType = getFileType(results.fileName);
                // fromCache=true builds the name index but keeps the stored column flags and names
                // instead of recomputing them.
                results.endLoad(true);
                return results;
            }
        } catch (Throwable e) {
            // Any read or parse failure is logged and treated as a cache miss.
            Log.error(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static boolean saveCache(DzExcel dzExcel, String filePath) {
        if ((dzExcel == null) || TextUtils.isEmpty(filePath)) return false;

        // Stamping the current Version makes isValid reject cache entries written under any other
        // version string.
        dzExcel.version = Version;
        String cacheFile = FileUtils.withExtName(filePath, CacheExtName);

        // 第一行保存除了内容数据之外的信息
        List<Sheet> listSheets = dzExcel.listSheets;
        // listSheets is nulled only long enough to serialize the header line, then restored; the
        // caller's object ends unchanged apart from version.
        dzExcel.listSheets = null;
        String headerText = JSON.toJSONString(dzExcel, false);

        // 第二行保存包含所有数据在内的信息
        dzExcel.listSheets = listSheets;
        String bodyText = JSON.toJSONString(dzExcel, false);

        // Header first, full body second, matching the line indexes loadCache reads.
        return FileUtils.writeText(cacheFile, headerText + "\n" + bodyText);
    }

    public static final String Version = "1.1";

    /**
     * 该表格文件的当前版本。
     */
    @JSONField
    public String version;

    /**
     * 该表格的文件名称。
     */
    @JSONField
    public String fileName;

    /**
     * 该表格要显示的名称。
     */
    @JSONField
    public String shownName;

    /**
     * 表格文件类型。
     */
    @JSONField
    public Type fileType;

    /**
     * 是表格文件的最后修改时间。
     */
    @JSONField
    public long lastModified;

    /**
     * 表格文件的字节大小。
     */
    @JSONField
    public long fileSize;

    /**
     * 文件操作提示信息。
     */
    @JSONField
    public String usageInfo;

    /**
     * 文件的附加信息。
     */
    @JSONField
    public String addiInfo;

    /**
     * 数据页列表。
     */
    @JSONField
    public List<Sheet> listSheets = new ArrayList<>();

    /**
     * 按名称索引的数据页表。
     */
    @JSONField(serialize = false)
    protected Map<String, Sheet> mapSheets;

    /**
     * 测试文件数据是否受该Excel对象保存的文件信息。
     *
     * @param filePath 要检测的文件路径。
     * @return 返回数据是否来源于同一个文件。
     */
    @JSONField(serialize = false)
    public boolean isValid(String filePath) {
        return isValid(new File(filePath));
    }

    @JSONField(serialize = false)
    public String getShownName() {
        // An empty shown name counts as unset.
        return TextUtils.isEmpty(shownName) ? fileName : shownName;
    }

    /**
     * 比较版本、文件名和最后修改时间，判断数据是否来源于该文件。
     */
    @JSONField(serialize = false)
    public boolean isValid(File file) {
        try {
            // Any exception, such as a null file, counts as a mismatch.
            if (StringUtils.compare(version, Version) != 0) return false;
            if (!StringUtils.isSameText(fileName, file.getName())) return false;
            // fileSize is stored but not compared; only version, name and modification time decide
            // validity.
            if (lastModified != file.lastModified()) return false;
        } catch (Throwable exp) {
            return false;
        }
        return true;
    }

    /**
     * 判断该表格是否有内容。
     *
     * @return 返回判断结果。
     */
    @JSONField(serialize = false)
    public boolean hasContent() {
        //子表格中任意一个表格有内容，则就有内容，
        for (Sheet sheet : listSheets) {
            if (sheet.hasData()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据数据页名称获取相应的数据页。
     *
     * @param sheetName 数据页的名称。
     * @return 如果存在指定名称的数据页，则返回该数据页；否则返回null。
     */
    @JSONField(serialize = false)
    public Sheet getSheet(String sheetName) {
        // Keys are normalized the same way endLoad stores them; mapSheets exists only after
        // endLoad has run.
        return this.mapSheets.get(StringUtils.normalizeKey(sheetName));
    }

    /**
     * 根据数据页序号获取相应的数据页。
     *
     * @param nSheet 要获取数据页的序号，从1开始。
     * @return 如果存在指定序号的数据页，则返回该数据页；否则返回null。
     */
    @JSONField(serialize = false)
    public Sheet getSheet(int nSheet) {
        // 1-based; 0, negative or too-large numbers give null.
        return (nSheet > 0 && nSheet <= this.listSheets.size()) ? this.listSheets.get(nSheet - 1) : null;
    }

    /**
     * 获取第一个拥有内容的数据页。
     *
     * @return 返回第一个拥有内容的数据页，如果不存在就返回第一个数据页，没有数据页时返回null。
     */
    @JSONField(serialize = false)
    public Sheet getFirstSheet() {
        for (Sheet sheet : this.listSheets) {
            if (sheet.hasData()) return sheet;
        }
        return this.listSheets.isEmpty() ? null : this.listSheets.get(0);
    }

    void beginLoad(String filePath, Type fileType) {
        beginLoad(new File(filePath), fileType);
    }

    void beginLoad(File file, Type fileType) {
        // Records the metadata that isValid and the cache later compare against.
        version = Version;
        fileName = file.getName();
        this.fileType = fileType;
        lastModified = file.lastModified();
        fileSize = file.length();
    }

    void endLoad(boolean fromCache) {
        // Rebuilt on every call; sheets whose names normalize to the same key leave only the last
        // one in the map, while listSheets keeps them all.
        mapSheets = new HashMap<>();
        for (Sheet sheet : this.listSheets) {
            sheet.prepare(fromCache);
            mapSheets.put(StringUtils.normalizeKey(sheet.name), sheet);
        }
    }

    Sheet onSheet(String name, String index) {
        Sheet result = new Sheet(name, index);
        // Sheets are appended in call order, which is the 1-based order getSheet(int) uses.
        listSheets.add(result);
        result.init();
        return result;
    }

    /**
     * 数据页，一个数据页是一个二维数据列表。
     */
    public static class Sheet {
        /**
         * 数据页名。
         */
        @JSONField
        public String name;
        /**
         * Position text supplied by the loader, e.g. "1" for the first sheet.
         */
        @JSONField
        public String index;
        /**
         * 有数据的第一行序号，从1开始。
         */
        @JSONField
        public int firstRow = Integer.MAX_VALUE;
        /**
         * 有数据的第一列序号，从1开始。
         */
        @JSONField
        public int firstCol = Integer.MAX_VALUE;
        /**
         * 有数据的最后一行序号，从1开始。
         */
        @JSONField
        public int lastRow = 0;
        /**
         * 有数据的最后一列序号，从1开始。
         */
        @JSONField
        public int lastCol = 0;
        /**
         * One entry per column up to lastCol, filled by prepare from the first data row; an empty
         * string marks a column with no header, data or extras.
         */
        @JSONField
        public List<String> columnNames = new ArrayList<>();

        /**
         * 该数据页中所有表格的内容数据，二维，第一维为行序号，第二维为该行的所有数据。
         */
        @JSONField
        public List<List<String>> rows = new ArrayList<>();

        /**
         * 该数据页的列是否有对应单元格有数据。
         */
        @JSONField
        public boolean[] columnFilled = new boolean[]{};

        /**
         * Keyed by getCellKey(row, col), e.g. "3_2"; XlsLoader stores saved image file names here.
         */
        @JSONField
        public Map<String, String> extraCells = new HashMap<>();

        /**
         * Indexed by column minus one; set by prepare when a column has an extra cell below
         * firstRow.
         */
        @JSONField
        public boolean[] columnHasExtra = new boolean[]{};

        /**
         * No-argument constructor for JSON deserialization.
         */
        public Sheet() {
        }

        public Sheet(String name, String index) {
            this.name = name;
            this.index = index;
        }

        /**
         * 判断该数据页是否有数据。
         *
         * @return 返回该数据页是否有数据。
         */
        @JSONField(serialize = false)
        public boolean hasData() {
            // firstRow starts at Integer.MAX_VALUE and lastRow at 0, so this stays false until a
            // non-empty cell or an extra cell is set.
            return firstRow <= lastRow;
        }

        /**
         * 该数据页第一行之后的行数。
         *
         * @return 返回该数据页第一行之后的行数。
         */
        @JSONField(serialize = false)
        public int rowCount() {
            // Gives 0 for a sheet whose data spans one row.
            return lastRow - firstRow;
        }

        @JSONField(serialize = false)
        public int firstUsedColumn() {
            // Returns the first column from firstCol to lastCol whose flag is set, or -1; an empty
            // sheet gives -1 because firstCol exceeds lastCol.
            for (int col = firstCol; col <= lastCol; col++) {
                if (isColumnFilled(col)) return col;
            }
            return -1;
        }

        /**
         * 获取特定位置的数据。
         *
         * @param nRow  相对于有数据的第一行的行序号，从0开始。
         * @param nCol  列的序号，从1开始。
         * @return 返回该位置的数据，如果该行或该列不存在，则返回null。
         */
        @JSONField(serialize = false)
        public String getCell(int nRow, int nCol) {
            String result = null;
            List<String> listRow;
            // 首先获取相应的行数据
            nRow += firstRow;
            // Example: with firstRow 3, nRow 0 becomes 3 and is read from rows index 2.
            if (nRow > 0 && nRow <= this.rows.size()) {
                listRow = this.rows.get(nRow - 1);
            } else {
                listRow = null;
            }
            // 在行数据不为null的情况下，获取其中的特定列数据
            if (listRow != null) {
                if (nCol > 0 && nCol <= listRow.size()) {
                    result = listRow.get(nCol - 1);
                }
            }
            return result;
        }

        @JSONField(serialize = false)
        public boolean isColumnFilled(int column) {
            // 1-based; out-of-range columns read as false.
            return column > 0 && column <= columnFilled.length ? columnFilled[column - 1] : false;
        }

        @JSONField(serialize = false)
        public boolean hasExtraColumn(int column) {
            return column > 0 && column <= columnHasExtra.length ? columnHasExtra[column - 1] : false;
        }

        void init() {
        }

        /**
         * 统计各列的数据情况并生成列名；从缓存读出时不做处理。
         */
        void prepare(boolean fromCache) {
            // Cached sheets already carry their flags and names; a sheet with no columns keeps its
            // defaults.
            if (fromCache || lastCol <= 0) return;

            columnFilled = new boolean[lastCol];
            // Marks each column that has non-empty text in rows indexes firstRow to lastRow-1,
            // scanning columns from firstCol up to the smaller of lastCol and that row's length.
            for (int row = firstRow; row < lastRow; row++) {
                List<String> listCell = rows.size() > row ? rows.get(row) : null;
                if (listCell == null) continue;

                for (int col = firstCol - 1, cols = Math.min(lastCol, listCell.size()); col < cols; ++col) {
                    if (!TextUtils.isEmpty(listCell.get(col))) {
                        columnFilled[col] = true;
                    }
                }
            }

            columnHasExtra = new boolean[lastCol];
            for (String key : extraCells.keySet()) {
                // Keys that do not split into two or three parts are skipped; a two-part key puts
                // row and column in slots 1 and 2.
                int[] cellKey = DzExcel.parseCellKey(key);
                if (cellKey == null) continue;

                int row = cellKey[1];
                int col = cellKey[2];

                // Only extras strictly below firstRow set the flag.
                if (row > firstRow) {
                    columnHasExtra[col - 1] = true;
                }
            }

            columnNames = new DzArrayList<String>().setSize(lastCol);
            // The row at firstRow (rows index firstRow-1) supplies the column names.
            List<String> listCell = rows.size() > firstRow - 1 ? rows.get(firstRow - 1) : null;
            for (int col = 0; col < lastCol; ++col) {
                columnNames.set(col, "");
                if (listCell != null && col < listCell.size()) {
                    String name = listCell.get(col);
                    if (TextUtils.isEmpty(name)) {
                        // An empty header stays empty unless the column has data or extras; then
                        // it gets its letter, e.g. index 2 becomes "C".
                        if (!columnFilled[col] && !columnHasExtra[col]) continue;
                        name = DzExcel.getColPos(col + 1);
                    }
                    columnNames.set(col, name);
                }
            }
        }

        void setCell(int nRow, int nCol, String cellText) {
            // Rows and columns are 1-based; anything lower throws.
            if (nRow <= 0 || nCol <= 0) throw new InvalidParameterException();

            List<String> listRow;
            // Empty text never grows rows or columns; it only overwrites an existing slot. Gaps
            // are padded with null, so rows may hold null entries.
            if (this.rows.size() < nRow) {
                if (TextUtils.isEmpty(cellText)) return;
                while (this.rows.size() < nRow) {
                    this.rows.add(null);
                }
            }
            listRow = this.rows.get(nRow - 1);
            if (listRow == null) {
                if (TextUtils.isEmpty(cellText)) return;
                this.rows.set(nRow - 1, listRow = new ArrayList<>());
            }

            if (listRow.size() < nCol) {
                if (TextUtils.isEmpty(cellText)) return;
                while (listRow.size() < nCol) {
                    listRow.add(null);
                }
            }

            listRow.set(nCol - 1, cellText);

            // Only non-empty text widens the bounds; clearing a cell never shrinks them.
            if (!TextUtils.isEmpty(cellText)) {
                if (this.firstRow > nRow) this.firstRow = nRow;
                if (this.firstCol > nCol) this.firstCol = nCol;

                if (this.lastRow < nRow) this.lastRow = nRow;
                if (this.lastCol < nCol) this.lastCol = nCol;
            }
        }

        void setExtraCell(int nRow, int nCol, String extraInfo) {
            if (nRow <= 0 || nCol <= 0) throw new InvalidParameterException();

            String key = DzExcel.getCellKey(nRow, nCol);
            // Empty info removes the entry but, as in setCell, leaves the bounds unchanged.
            if (TextUtils.isEmpty(extraInfo)) {
                if (extraCells.containsKey(key)) {
                    extraCells.remove(key);
                }
            } else {
                extraCells.put(key, extraInfo);

                // Extra cells count toward the bounds, so a sheet holding only images still
                // reports data.
                if (this.firstRow > nRow) this.firstRow = nRow;
                if (this.firstCol > nCol) this.firstCol = nCol;

                if (this.lastRow < nRow) this.lastRow = nRow;
                if (this.lastCol < nCol) this.lastCol = nCol;
            }
        }
    }

    public static String getCellKey(int nRow, int nCol) {
        StringBuilder sb = new StringBuilder();
        // Format row_col, e.g. (3, 2) gives "3_2"; parseCellKey reads it back.
        sb.append(nRow).append("_").append(nCol);
        return sb.toString();
    }

    public static String getCellKey(int nSheet, int nRow, int nCol) {
        StringBuilder sb = new StringBuilder();
        sb.append(nSheet).append("_").append(nRow).append("_").append(nCol);
        return sb.toString();
    }

    public static int[] parseCellKey(String key) {
        if (TextUtils.isEmpty(key)) return null;

        // Returns {sheet, row, col}, with sheet 0 for two-part keys; a non-numeric part throws
        // NumberFormatException.
        int[] result = new int[3];
        String[] parts = key.split("_");
        if (parts.length == 2) {
            result[1] = Integer.parseInt(parts[0]);
            result[2] = Integer.parseInt(parts[1]);
        } else if (parts.length == 3) {
            result[0] = Integer.parseInt(parts[0]);
            result[1] = Integer.parseInt(parts[1]);
            result[2] = Integer.parseInt(parts[2]);
        } else {
            return null;
        }
        return result;
    }

    public static String getColPos(int nCol) {
        if (nCol <= 0) {
            throw new InvalidParameterException();
        }
        String str = "";
        // Shift to 0-based before taking each base-26 digit: 1 gives "A", 26 gives "Z", 27 "AA".
        nCol--;
        do {
            str = (char) ('A' + (nCol % 26)) + str;
            // Example 28: it becomes 27; 27 % 26 = 1 gives "B", then 27 / 26 - 1 = 0 gives "A", so
            // the result is "AB".
            nCol = nCol / 26 - 1;
        } while (nCol >= 0);
        return str;
    }

    public static String getCellPos(int nRow, int nCol) {
        // e.g. (5, 28) gives "AB5".
        return getColPos(nCol) + nRow;
    }

    public static int[] parseCellPos(String cellPos) {
        // Returns {row, col}, which stays {0, 0} for empty input, no digits or a leading digit.
        // Letters are read as uppercase base 26 with A=1, so "AB5" gives column 1*26+2 = 28 and
        // row 5.
        int[] result = new int[2];

        if (!TextUtils.isEmpty(cellPos)) {
            int firstNumber = 0;
            for (int index = 0; index < cellPos.length(); ++index) {
                char ch = cellPos.charAt(index);
                if ((ch >= '0') && (ch <= '9')) {
                    firstNumber = index;
                    break;
                }
            }
            if (firstNumber <= 0) return result;

            String rowPart = cellPos.substring(firstNumber);
            String colPart = cellPos.substring(0, firstNumber);
            int column = 0;
            for (int i = 0; i < colPart.length(); ++i) {
                int c = colPart.charAt(i) - 'A';
                column = column * 26 + c + 1;
            }
            result[0] = Integer.parseInt(rowPart);
            result[1] = column;
        }
        return result;
    }

    public static boolean savePicture(byte[] bytes, String savePath) {
        if (TextUtils.isEmpty(savePath) || (bytes == null)) return false;

        File file = new File(savePath);
        // Creates the file if it is absent, then overwrites its contents; every failure is logged
        // and returns false.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.errorFormat("", "savePictureWE(%s) failed for createNewFile()", savePath);
                return false;
            }
        }
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(bytes);
            output.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.errorFormat("", "savePictureWE(%s) failed for IOException", savePath);
        } catch (Throwable e) {
            Log.errorFormat("", "savePictureWE(%s) failed for Throwable", savePath);
        }
        return false;
    }


    public static boolean savePicture(InputStream inputStream, String savePath) {
        if (inputStream == null) return false;

        // Buffers the whole stream in memory before writing; closing the stream is left to the
        // caller.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int byteCount;
        byte[] buffer = new byte[4096];
        try {
            while ((byteCount = inputStream.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, byteCount);
            }
            return savePicture(output.toByteArray(), savePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
