/*
 * Exercises the automatic loaders, which run an import with no user interaction. The first test
 * writes a settings file that names an input folder, a backup folder and a log file. It checks
 * that building a FileSetModel from that file imports the CSV it finds, moves the file to the
 * backup folder and logs its path. With an empty path, FileSetModel writes a default settings file
 * instead. The second test drives an Excel single-column template. It checks that the cells of
 * column B, below a title cell, become one row of IMP_COL, and that a blank cell leaves its column
 * null.
 */
package com.braleria.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.inputData.Excle2Model;
import com.braleria.model.inputData.ExcleInputModel;
import com.braleria.model.inputData.FileSetModel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoLoadTest extends DbTestBase {
	/**
	 * JUnit creates a new folder for each test, so every input, backup and log path below lives
	 * under it and disappears afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	void t6_folderFilesAreImportedLoggedAndMovedToTheBackup() throws Exception {
		Path in = Files.createDirectory(dir.resolve("in"));
		Path back = dir.resolve("back");
		Path log = dir.resolve("load.log");
		Files.write(in.resolve("day1.csv"), "code,name,qty,date\nC001,box,7,2024-02-01\n".getBytes("UTF-8"));
		Path set = dir.resolve("DownLoadFileSet.fxml");
		Files.write(set, ("<formXml><Tabs><downloadfile idsystem=\"7000\" idmenu=\"7010\" loaddir=\"" + in
				+ "\" backdir=\"" + back + "\" logfilen=\"" + log + "\"></downloadfile></Tabs></formXml>")
				.getBytes("UTF-8"));

		// The constructor alone performs the whole run (import, move and log), since nothing else
		// is called before the assertions.
		new FileSetModel(set.toString());

		assertEquals(7, queryInt("select QTY from IMP_GOODS where CODE='C001'"));
		assertFalse(Files.exists(in.resolve("day1.csv")));
		assertTrue(Files.exists(back.resolve("day1.csv")));
		// The log must contain the full path of the input file, not just its name.
		assertTrue(new String(Files.readAllBytes(log), "UTF-8").contains(in.resolve("day1.csv").toString()));

		// with no argument the program writes its default settings file, to be edited
		Path fallback = Paths.get("DownLoadFileSet.fxml");
		new FileSetModel("");
		String written = new String(Files.readAllBytes(fallback), "UTF-8");
		Files.delete(fallback);
		assertTrue(written.contains("<downloadfile"));
	}

	@Test
	void t6_excelColumnBecomesOneRow() throws Exception {
		Path in = Files.createDirectory(dir.resolve("xin"));
		Path back = dir.resolve("xback");
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("s");
		String[] column = { "title", "red", "green", "blue" };
		for (int i = 0; i < column.length; i++) {
			// Column A holds "x" on every row and column B the values; only column B values reach
			// IMP_COL, so the template reads the second column.
			sheet.createRow(i).createCell((short) 0).setCellValue("x");
			sheet.getRow(i).createCell((short) 1).setCellValue(column[i]);
		}
		File xls = in.resolve("colours.xls").toFile();
		try (FileOutputStream out = new FileOutputStream(xls)) {
			book.write(out);
		}
		// Points template row 7003 at this test's input and backup folders, so the Excel loader
		// scans the folder the workbook is written to.
		exec("update ah_barcode set strFileUrl=?, BACKFILEPATH=? where idbarcode=7003", in.toString(), back.toString());

		ExcleInputModel model = new ExcleInputModel(new Excle2Model(7000, 7003));
		model.exeExplain();

		// The column title, red, green, blue gives one imported row: the title cell is skipped and
		// the three values land in C1, C2 and C3.
		assertEquals(1, model.getTrueCount());
		assertEquals(1, queryInt("select count(*) from IMP_COL where C1='red' and C2='green' and C3='blue'"));
		assertFalse(xls.exists());
		assertTrue(Files.exists(back.resolve("colours.xls")));

		// a blank cell keeps the values below it in their own columns
		book = new HSSFWorkbook();
		// The second workbook goes into the same input folder; the first was already moved to
		// backup, so the next run sees only gaps.xls, and a count of 1 shows the count covers the
		// latest run only.
		sheet = book.createSheet("s");
		sheet.createRow(0).createCell((short) 1).setCellValue("title");
		sheet.createRow(1).createCell((short) 1).setCellValue("cyan");
		// Row 2 has a cell only in column A, so its column B cell is blank; cyan stays in C1, C2
		// is null and white lands in C3.
		sheet.createRow(2).createCell((short) 0).setCellValue("x");
		sheet.createRow(3).createCell((short) 1).setCellValue("white");
		try (FileOutputStream out = new FileOutputStream(in.resolve("gaps.xls").toFile())) {
			book.write(out);
		}
		model.exeExplain();
		assertEquals(1, model.getTrueCount());
		assertEquals(1, queryInt("select count(*) from IMP_COL where C1='cyan' and C2 is null and C3='white'"));
	}
}
