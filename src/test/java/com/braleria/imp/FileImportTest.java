/*
 * Drives FileExplainModel through CSV, fixed-length text and xls imports into IMP_GOODS. Each test
 * passes a file path and an ignore flag to exeExplain, then checks the true and false counts and
 * the stored rows. With the flag set, good rows are kept. Without it, one failure undoes the whole
 * file. Rows that fail are exposed as a table model and can be exported to xls, together with an
 * empty template that carries the column titles. Importing a code that already exists updates its
 * row.
 */
package com.braleria.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.inputData.FileExplainModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileImportTest extends DbTestBase {
	@TempDir
	Path dir;

	@BeforeEach
	void empty() throws Exception {
		// Every test counts rows in IMP_GOODS, so the table is emptied before each one.
		exec("delete from IMP_GOODS");
	}

	/**
	 * Writes the text as UTF-8 and returns the path as a string, the form exeExplain takes.
	 */
	static String write(Path file, String text) throws Exception {
		Files.write(file, text.getBytes("UTF-8"));
		return file.toString();
	}

	/**
	 * The workbook constructor reads the whole stream, so the sheet stays usable after the stream
	 * is closed.
	 */
	static HSSFSheet readXls(File file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			return new HSSFWorkbook(in).getSheetAt(0);
		}
	}

	@Test
	void t5_csvImportKeepsTheGoodRowsAndExportsTheFailedOne() throws Exception {
		String csv = write(dir.resolve("goods.csv"),
				"code,name,qty,date\nA001,pen,12,2024-01-02\nA002,ink,x1,2024-01-03\nA003,pad,3.5,2024-01-04\n");
		FileExplainModel model = new FileExplainModel(7000, 7001);
		model.exeExplain(csv, true);

		assertEquals(2, model.getTrueCount());
		assertEquals(2, queryInt("select count(*) from IMP_GOODS"));
		assertEquals("PAD", queryString("select NAME from IMP_GOODS where CODE='A003' and QTY=3.5 and DDATE=DATE '2024-01-04'"));
		assertEquals(1, model.getRowCount());
		assertEquals(3, model.getValueAt(0, 0));

		// exportFile returns the path it wrote; the failed row is the sheet's last row, with its
		// code in the third cell.
		File failed = new File(model.exportFile(dir.resolve("failed.xls").toFile()));
		HSSFSheet sheet = readXls(failed);
		HSSFRow row = sheet.getRow(sheet.getLastRowNum());
		assertEquals("A002", row.getCell((short) 2).getStringCellValue());
		// The template's first row repeats the CSV header in order: code in cell 0 and date in
		// cell 3.
		File template = new File(model.formatExportFile(dir.resolve("template.xls").toFile()));
		HSSFRow titles = readXls(template).getRow(0);
		assertEquals("code", titles.getCell((short) 0).getStringCellValue());
		assertEquals("date", titles.getCell((short) 3).getStringCellValue());
	}

	@Test
	void t5_withoutIgnoreOneFailedRowRollsTheFileBack() throws Exception {
		// The second row's date 02/01/24 is not in the yyyy-MM-dd form and fails; with false, A001
		// is rolled back as well, giving a true count of 0 and an empty table.
		String csv = write(dir.resolve("goods.csv"), "code,name,qty,date\nA001,pen,12,2024-01-02\nA002,ink,2,02/01/24\n");
		FileExplainModel model = new FileExplainModel(7000, 7001);
		model.exeExplain(csv, false);
		assertEquals(1, model.getFalseCount());
		assertEquals(0, model.getTrueCount());
		assertEquals(0, queryInt("select count(*) from IMP_GOODS"));
	}

	@Test
	void t5_reimportingAnExistingCodeUpdatesItsRow() throws Exception {
		// The first import stores A001; the second, with the same code, leaves one row whose name
		// is now QUILL and quantity 7.
		new FileExplainModel(7000, 7001).exeExplain(write(dir.resolve("a.csv"), "code,name,qty,date\nA001,pen,12,2024-01-02\n"), false);
		FileExplainModel model = new FileExplainModel(7000, 7001);
		model.exeExplain(write(dir.resolve("b.csv"), "code,name,qty,date\nA001,quill,7,2024-02-03\n"), false);
		assertEquals(0, model.getFalseCount());
		assertEquals(1, queryInt("select count(*) from IMP_GOODS"));
		assertEquals("QUILL", queryString("select NAME from IMP_GOODS where CODE='A001' and QTY=7"));
	}

	@Test
	void t5_fixedLengthBarcodesAreCutByPlace() throws Exception {
		// the template's existence query knows A001 alone
		exec("update ah_barcodeitem set existExpress='select ''A001'' from DUAL' where idbarcodeitem=7022");
		// Fields are cut by position: A00112240102 gives code A001, quantity 12 and date 240102,
		// read as 2024-01-02. A0021224010 is one character short and fails, and A003 fails the
		// existence query, giving two failures.
		String txt = write(dir.resolve("scan.txt"), "barcode\nA00112240102\nA0021224010\nA00305240103\n");
		FileExplainModel model = new FileExplainModel(7000, 7002);
		model.exeExplain(txt, true);
		assertEquals(12, queryInt("select QTY from IMP_GOODS where CODE='A001' and DDATE=DATE '2024-01-02'"));
		assertEquals(2, model.getFalseCount());
		// Failed rows keep their file order and hold the raw barcode in column 2.
		assertEquals("A0021224010", model.getValueAt(0, 2));
		assertEquals("A00305240103", model.getValueAt(1, 2));
	}

	@Test
	void t5_xlsRowsAreReadFromTheFirstSheet() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("s");
		String[][] cells = { { "code", "name", "qty" }, { "B001", "cup" }, { "B002", "mug" } };
		for (int i = 0; i < cells.length; i++) {
			HSSFRow row = sheet.createRow(i);
			for (int j = 0; j < cells[i].length; j++) {
				row.createCell((short) j).setCellValue(cells[i][j]);
			}
		}
		sheet.getRow(1).createCell((short) 2).setCellValue(4);
		sheet.getRow(2).createCell((short) 2).setCellValue(2.5);
		File xls = dir.resolve("goods.xls").toFile();
		try (FileOutputStream out = new FileOutputStream(xls)) {
			book.write(out);
		}
		FileExplainModel model = new FileExplainModel(7000, 7001);
		model.exeExplain(xls.getPath(), false);
		assertEquals(0, model.getFalseCount());
		// The quantity is read as a string and parsed, so the check does not depend on how the
		// database formats 2.5.
		assertEquals(2.5, Double.parseDouble(queryString("select QTY from IMP_GOODS where CODE='B002' and NAME='MUG'")));
		assertTrue(queryInt("select count(*) from IMP_GOODS where CODE='B001' and QTY=4") == 1);
	}
}
