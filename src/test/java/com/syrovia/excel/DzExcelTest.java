/*
 * Checks how DzExcel loads spreadsheets and CSV text, using small fixture files built in a
 * per-test temporary folder. writeXlsx builds the same Goods layout with POI and writeXls builds
 * it with jxl, so assertGoods can check both formats with one set of expectations. The remaining
 * tests cover picture extraction into a folder, the cache file written beside the source, rejected
 * inputs, and the cell-position helpers.
 */
package com.syrovia.excel;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jxl.write.Label;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

@RunWith(RobolectricTestRunner.class)
public class DzExcelTest
{
    /**
     * Each test gets a fresh folder that is deleted afterwards, so cache files beside the source
     * and the images folder never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Encodes a 4x4 black RGB image as PNG. The picture test compares a saved file with a second
     * call, so it relies on this giving the same bytes each time.
     */
    static byte[] png() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Name | Price | (empty) | Qty, two records, and a picture on row 2, column 3. */
    File writeXlsx() throws Exception
    {
        // newFile throws if the name already exists, so a test may call this method only once.
        File file = tmp.newFile("goods.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook())
        {
            XSSFSheet sheet = book.createSheet("Goods");
            XSSFRow head = sheet.createRow(0);
            head.createCell(0).setCellValue("Name");
            head.createCell(1).setCellValue("Price");
            // Column index 2 (C) is left out of the header, so the column-name list has a gap
            // there.
            head.createCell(3).setCellValue("Qty");
            XSSFRow r1 = sheet.createRow(1);
            r1.createCell(0).setCellValue("Apple");
            r1.createCell(1).setCellValue(1.5);
            r1.createCell(3).setCellValue(3);
            // Pear has no Qty cell, so getCell(2, 4) must come back null.
            sheet.createRow(2).createCell(0).setCellValue("Pear");
            ClientAnchor anchor = book.getCreationHelper().createClientAnchor();
            // The zero-based anchor (1, 2) is sheet row 2, column C: the empty header column,
            // which yields key "2_3" and column name "C" once pictures are extracted.
            anchor.setRow1(1);
            anchor.setCol1(2);
            sheet.createDrawingPatriarch().createPicture(anchor, book.addPicture(png(), Workbook.PICTURE_TYPE_PNG));
            // This second sheet stays empty, so hasData is false and firstUsedColumn is -1.
            book.createSheet("Empty");
            try (FileOutputStream out = new FileOutputStream(file))
            {
                book.write(out);
            }
        }
        return file;
    }

    File writeXls() throws Exception
    {
        File file = tmp.newFile("goods.xls");
        WritableWorkbook book = jxl.Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("Goods", 0);
        // jxl takes the column before the row, the reverse of POI's createRow/createCell nesting,
        // so Label(1, 0) is B1.
        sheet.addCell(new Label(0, 0, "Name"));
        sheet.addCell(new Label(1, 0, "Price"));
        sheet.addCell(new Label(3, 0, "Qty"));
        sheet.addCell(new Label(0, 1, "Apple"));
        sheet.addCell(new jxl.write.Number(1, 1, 1.5));
        sheet.addCell(new jxl.write.Number(3, 1, 3));
        sheet.addCell(new Label(0, 2, "Pear"));
        // Column 2, row 1, one cell wide and high: the same C2 spot as the xlsx anchor.
        sheet.addImage(new WritableImage(2, 1, 1, 1, png()));
        // jxl puts the workbook into the file at write(), and close() comes after it.
        book.write();
        book.close();
        return file;
    }

    /**
     * getSheet matches "goods" against "Goods" regardless of case, and index 1 is the first sheet.
     * getCell takes a data row and a column, both from 1, so (1, 1) is A2 and rowCount excludes
     * the header. Column 4 counts as filled even though Pear lacks Qty, so one value is enough.
     */
    static void assertGoods(DzExcel excel, DzExcel.Type type, boolean withPicture)
    {
        assertEquals(type, excel.fileType);
        DzExcel.Sheet sheet = excel.getSheet("goods");
        assertSame(sheet, excel.getSheet(1));
        assertEquals(withPicture ? List.of("Name", "Price", "C", "Qty") : List.of("Name", "Price", "", "Qty"), sheet.columnNames);
        assertEquals(2, sheet.rowCount());
        assertEquals("Apple", sheet.getCell(1, 1));
        assertEquals("1.5", sheet.getCell(1, 2));
        assertEquals("3", sheet.getCell(1, 4));
        assertEquals("Pear", sheet.getCell(2, 1));
        assertNull(sheet.getCell(2, 4));
        assertNull(sheet.getCell(3, 1));
        assertTrue(sheet.isColumnFilled(4));
        assertFalse(sheet.isColumnFilled(3));
        assertEquals(1, sheet.firstUsedColumn());
        assertEquals(withPicture, sheet.hasExtraColumn(3));
    }

    @Test
    public void loadsXlsxXlsAndCsv() throws Exception
    {
        // The false flag is the one the cache test sets true to write and reuse a cache file.
        DzExcel xlsx = DzExcel.loadFile(writeXlsx().getPath(), false);
        assertGoods(xlsx, DzExcel.Type.XLSX, false);
        // The empty sheet still appears in listSheets.
        assertEquals(2, xlsx.listSheets.size());
        assertFalse(xlsx.getSheet("Empty").hasData());
        assertEquals(-1, xlsx.getSheet(2).firstUsedColumn());
        assertGoods(DzExcel.loadFile(writeXls().getPath(), false), DzExcel.Type.XLS, false);

        File csv = tmp.newFile("list.csv");
        // Doubled quotes collapse, and a quoted newline stays inside the cell. The tab separates
        // fields like a comma; the leading space before x is dropped but the trailing one kept.
        // The first record has four fields, so a fourth, empty column name appears. The blank line
        // counts as data row 2 with no cells.
        Files.write(csv.toPath(), "Name,\"Say \"\"hi\"\"\",Note\r\n\"Line\nbreak\"\t x ,,\"q\"\n\nlast".getBytes(StandardCharsets.UTF_8));
        DzExcel excel = DzExcel.loadFile(csv.getPath(), false);
        assertEquals(DzExcel.Type.CSV, excel.fileType);
        DzExcel.Sheet sheet = excel.getFirstSheet();
        // The sheet is named after the file without its extension.
        assertEquals("list", sheet.name);
        assertEquals(List.of("Name", "Say \"hi\"", "Note", ""), sheet.columnNames);
        assertEquals(3, sheet.rowCount());
        assertEquals("Line\nbreak", sheet.getCell(1, 1));
        assertEquals("x ", sheet.getCell(1, 2));
        assertNull(sheet.getCell(1, 3));
        assertEquals("q", sheet.getCell(1, 4));
        assertNull(sheet.getCell(2, 1));
        assertEquals("last", sheet.getCell(3, 1));
        assertTrue(sheet.isColumnFilled(1));
        assertFalse(sheet.isColumnFilled(3));

        // A text file under a spreadsheet's name is read as CSV
        File fake = tmp.newFile("fake.xlsx");
        Files.write(fake.toPath(), "a\tb".getBytes(StandardCharsets.UTF_8));
        DzExcel text = DzExcel.loadFile(fake.getPath(), false);
        assertEquals(DzExcel.Type.CSV, text.fileType);
        // The tab splits the header into two names.
        assertEquals(List.of("a", "b"), text.getFirstSheet().columnNames);
    }

    @Test
    public void picturesAreSavedOnceAsExtraCells() throws Exception
    {
        // The images folder is not created beforehand.
        String images = new File(tmp.getRoot(), "images").getPath();
        String xlsx = writeXlsx().getPath();
        assertGoods(DzExcel.loadFile(xlsx, images, null, false), DzExcel.Type.XLSX, true);
        assertGoods(DzExcel.loadFile(writeXls().getPath(), images, null, false), DzExcel.Type.XLS, true);
        File saved = new File(images, "image1.png");
        assertArrayEquals(png(), Files.readAllBytes(saved.toPath()));
        assertEquals("image1.png", DzExcel.loadFile(xlsx, images, null, false).getFirstSheet().extraCells.get("2_3"));
        // Two files after three loads: loading the same xlsx again adds no new file.
        assertEquals(2, new File(images).list().length);

        // A picture already in the folder is not written again
        Files.write(saved.toPath(), new byte[]{ 1 });
        DzExcel.loadFile(xlsx, images, null, false);
        // The one-byte content survived the reload.
        assertEquals(1, saved.length());
    }

    @Test
    public void cacheIsReusedUntilTheFileChanges() throws Exception
    {
        File file = writeXlsx();
        String path = file.getPath();
        // The cache sits beside the source under the source path plus CacheExtName.
        File cache = new File(path + DzExcel.CacheExtName);
        DzExcel.loadFile(path, true);
        List<String> lines = Files.readAllLines(cache.toPath());
        // The first line carries no cell text; the second holds the data.
        assertEquals(2, lines.size());
        assertFalse(lines.get(0).contains("Apple"));
        assertTrue(lines.get(1).contains("Apple"));

        Files.write(cache.toPath(), (lines.get(0) + "\n" + lines.get(1).replace("Apple", "Cached")).getBytes(StandardCharsets.UTF_8));
        // With the flag true, the edited cache is read instead of the workbook.
        assertEquals("Cached", DzExcel.loadFile(path, true).getSheet("Goods").getCell(1, 1));
        // With the flag false, the workbook is parsed again.
        assertEquals("Apple", DzExcel.loadFile(path, false).getSheet("Goods").getCell(1, 1));

        Files.write(cache.toPath(), (lines.get(0) + "\n" + lines.get(1).replace("Apple", "Cached")).getBytes(StandardCharsets.UTF_8));
        DzExcel hint = DzExcel.loadHint(path);
        // With a valid cache, a hint has no sheets but still has the shown name, which defaults to
        // the file name.
        assertTrue(hint.listSheets.isEmpty());
        assertEquals("goods.xlsx", hint.getShownName());

        // The third argument becomes the shown name stored with the cache.
        DzExcel.loadFile(path, null, "Shown", true);
        assertEquals("Shown", DzExcel.loadHint(path).getShownName());

        // A changed file is parsed again, for a hint too
        assertTrue(file.setLastModified(file.lastModified() - 10000));
        // Moving the modification time back ten seconds makes the cache invalid.
        assertFalse(DzExcel.loadCache(path, false).isValid(path));
        assertFalse(DzExcel.loadHint(path).listSheets.isEmpty());
        assertEquals("Apple", DzExcel.loadFile(path, true).getSheet("Goods").getCell(1, 1));
    }

    @Test
    public void filesThatAreNoSpreadsheet() throws Exception
    {
        File binary = tmp.newFile("photo.bin");
        Files.write(binary.toPath(), new byte[]{ 1, 0, 2 });
        // A file containing a zero byte is rejected rather than read as text; a missing file, an
        // empty CSV and an empty path are rejected as well.
        assertNull(DzExcel.loadFile(binary.getPath(), false));
        assertNull(DzExcel.loadFile(new File(tmp.getRoot(), "missing.xls").getPath(), false));
        assertNull(DzExcel.loadFile(tmp.newFile("empty.csv").getPath(), false));
        assertNull(DzExcel.loadFile("", false));
        assertEquals(DzExcel.Type.NONE, DzExcel.getFileType("a.doc"));
        // Type comes from the extension regardless of case: xlt maps to XLS and txt to CSV.
        assertEquals(DzExcel.Type.XLSX, DzExcel.getFileType("A.XLSX"));
        assertEquals(DzExcel.Type.XLS, DzExcel.getFileType("b.xlt"));
        assertEquals(DzExcel.Type.CSV, DzExcel.getFileType("c.txt"));
        assertFalse(DzExcel.isSupportedFile("noext"));
    }

    @Test
    public void cellPositionsRoundTrip()
    {
        assertEquals("A", DzExcel.getColPos(1));
        assertEquals("Z", DzExcel.getColPos(26));
        // Letters are bijective base 26 from 1: 27 is 26·1 + 1, giving AA.
        assertEquals("AA", DzExcel.getColPos(27));
        // Arguments are row then column: row 3, column 2 gives B3.
        assertEquals("B3", DzExcel.getCellPos(3, 2));
        assertArrayEquals(new int[]{ 10, 27 }, DzExcel.parseCellPos("AA10"));
        // A position missing either its letters or its digits parses to {0, 0}.
        assertArrayEquals(new int[]{ 0, 0 }, DzExcel.parseCellPos("10"));
        assertArrayEquals(new int[]{ 0, 0 }, DzExcel.parseCellPos("AB"));
        assertEquals("3_5", DzExcel.getCellKey(3, 5));
        // A two-part key parses with a leading 0; a three-part key puts its first part there
        // instead.
        assertArrayEquals(new int[]{ 0, 3, 5 }, DzExcel.parseCellKey("3_5"));
        assertArrayEquals(new int[]{ 2, 3, 5 }, DzExcel.parseCellKey(DzExcel.getCellKey(2, 3, 5)));
        assertNull(DzExcel.parseCellKey("7"));
        assertThrows(InvalidParameterException.class, () -> DzExcel.getColPos(0));
    }
}
