/*
 * Writes report data into the first sheet of a legacy binary Excel workbook through Apache POI
 * HSSF. createExcleTemplate lays out the title, parameters, header labels, title rows and footer
 * labels from a start row, then saves an empty template. exportData either loads such a template
 * and appends data below its last row, or writes the title rows itself first. Both paths write
 * title rows through setTitles and setTitleRow, and every text cell goes through setCell and
 * getRow. Row numbers are passed from helper to helper, and each helper returns the next free row.
 */
package com.braleria.report.ioUtil.Export;

import com.braleria.model.Util.Log;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.report.reportField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * Excel模板的生成,以及按标题行(或Excel模板)导出数据行
 */
public class ReportExportXLS {

	/**
	 * 生成Excel模板:标题、参数、表头字段、1至4行标题(复杂标题时合并相同的相邻标题)、表尾字段
	 *
	 * @param titles 标题行,每行为字段或标题文字
	 * @param fields 数据列字段,决定标题的合并宽度
	 */
	public static void createExcleTemplate(String fileName, String title, Map paras, Vector titles, Vector fields,
			int startRow, Vector headerFields, Vector footerFields, boolean isSimpleTitle) {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet();
		int row = startRow;
		setCell(sheet, row, 0, title);
		// The title spans one column per data field. With five fields the region covers columns 0
		// to 4; with no fields Math.max keeps it to column 0 alone.
		sheet.addMergedRegion(new Region(row, (short) 0, row, (short) Math.max(fields.size() - 1, 0)));
		row++;
		if (null != paras) {
			// Each parameter takes its own row, with the key in column 0 and the value in column
			// 1. Because row advances in the loop header, it ends up pointing just past the last
			// parameter.
			for (Iterator it = paras.entrySet().iterator(); it.hasNext(); row++) {
				Map.Entry entry = (Map.Entry) it.next();
				setCell(sheet, row, 0, entry.getKey());
				setCell(sheet, row, 1, entry.getValue());
			}
		}
		row = setFieldLabels(sheet, row, headerFields);
		row = setTitles(sheet, row, titles, isSimpleTitle);
		// The footer's returned row is not kept because nothing is written after it.
		setFieldLabels(sheet, row, footerFields);
		try {
			save(book, fileName);
		} catch (Exception ex) {
			Log.error("createExcleTemplate", ex);
		}
	}

	/**
	 * 导出数据行:有模板时复制模板并在其后追加数据,否则先写标题行
	 */
	public static void exportData(String fileName, String template, Vector rows, Vector titles, int startRow,
			boolean isSimpleTitle) throws Exception {
		HSSFWorkbook book;
		int row;
		if (null != template && new File(template).exists()) {
			InputStream in = new FileInputStream(template);
			try {
				book = new HSSFWorkbook(in);
			} finally {
				in.close();
			}
			// Data starts on the row after the last one the template uses, so template content is
			// never overwritten.
			row = book.getSheetAt(0).getLastRowNum() + 1;
		} else {
			book = new HSSFWorkbook();
			book.createSheet();
			row = setTitles(book.getSheetAt(0), startRow, titles, isSimpleTitle);
		}
		HSSFSheet sheet = book.getSheetAt(0);
		// One date style is made per export and shared by every date cell.
		HSSFCellStyle dateStyle = book.createCellStyle();
		dateStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
		int size = rows.size();
		for (int i = 0; i < size; i++, row++) {
			Vector data = (Vector) rows.get(i);
			for (int j = 0; j < data.size(); j++) {
				Object value = data.get(j);
				// Numbers become numeric cells, dates become date-formatted cells and any other
				// non-null value becomes text. A null leaves the cell absent.
				if (value instanceof Number)
					getRow(sheet, row).createCell((short) j).setCellValue(((Number) value).doubleValue());
				else if (value instanceof Date) {
					HSSFCell cell = getRow(sheet, row).createCell((short) j);
					cell.setCellValue((Date) value);
					cell.setCellStyle(dateStyle);
				} else if (null != value)
					setCell(sheet, row, j, value);
			}
		}
		save(book, fileName);
	}

	private static HSSFRow getRow(HSSFSheet sheet, int row) {
		HSSFRow sheetRow = sheet.getRow(row);
		// Reusing an existing row keeps the cells already written in it, such as a parameter's key
		// when its value follows in the same row.
		return null == sheetRow ? sheet.createRow(row) : sheetRow;
	}

	private static void setCell(HSSFSheet sheet, int row, int col, Object value) {
		// A null value becomes an empty text cell.
		getRow(sheet, row).createCell((short) col).setCellValue(
				new HSSFRichTextString(null == value ? "" : String.valueOf(value)));
	}

	private static int setFieldLabels(HSSFSheet sheet, int row, Vector fields) {
		int size = null == fields ? 0 : fields.size();
		// Each field gets one label row: its title followed by a colon in column 0. A null vector
		// writes nothing and returns the row unchanged.
		for (int i = 0; i < size; i++, row++)
			setCell(sheet, row, 0, ((IDataSourceField) fields.get(i)).getTitle() + ":");
		return row;
	}

	/**
	 * 写标题行,返回下一行。复杂标题时报表字段展开为标题3、2、1和标题,相邻相同的标题合并
	 */
	private static int setTitles(HSSFSheet sheet, int row, Vector titles, boolean isSimpleTitle) {
		int size = null == titles ? 0 : titles.size();
		for (int i = 0; i < size; i++) {
			Vector titleRow = (Vector) titles.get(i);
			// Only the first entry of a row decides whether that row is expanded into four levels.
			int levels = !isSimpleTitle && titleRow.size() > 0 && titleRow.get(0) instanceof reportField ? 4 : 1;
			for (int level = 0; level < levels; level++) {
				Vector texts = new Vector(titleRow.size());
				boolean isHave = false;
				for (int j = 0; j < titleRow.size(); j++) {
					Object obj = titleRow.get(j);
					String text = String.valueOf(obj);
					if (obj instanceof IDataSourceField)
						text = ((IDataSourceField) obj).getTitle();
					// Levels 0 to 2 take title3, title2 and title1; level 3 keeps the plain title.
					if (levels == 4 && level < 3) {
						reportField field = (reportField) obj;
						text = level == 0 ? field.getTitle3() : level == 1 ? field.getTitle2() : field.getTitle1();
					}
					// A level is written only if at least one cell has real text. Blank text or
					// "null", which String.valueOf gives for null, counts as empty, and an empty
					// level uses no row.
					isHave = isHave || (text.trim().length() > 0 && !text.equalsIgnoreCase("null"));
					texts.add(text);
				}
				if (isHave)
					setTitleRow(sheet, row++, texts, isSimpleTitle);
			}
		}
		return row;
	}

	private static void setTitleRow(HSSFSheet sheet, int row, Vector texts, boolean isSimpleTitle) {
		int size = texts.size();
		for (int j = 0; j < size;) {
			int end = j;
			// Equal neighbours are merged only for complex titles, and the comparison is
			// case-sensitive. For example ["A","A","B"] writes "A" in column 0, merged through
			// column 1, then "B" in column 2.
			while (!isSimpleTitle && end + 1 < size && texts.get(end + 1).equals(texts.get(j)))
				end++;
			setCell(sheet, row, j, texts.get(j));
			if (end > j)
				sheet.addMergedRegion(new Region(row, (short) j, row, (short) end));
			j = end + 1;
		}
	}

	private static void save(HSSFWorkbook book, String fileName) throws Exception {
		// The stream is closed even when writing fails.
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			book.write(out);
		} finally {
			out.close();
		}
	}
}
