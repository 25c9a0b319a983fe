/*
 * Fills a compiled JasperReports layout from a database connection, a JRDataSource or in-memory
 * rows, and writes the result in the format given by a type number. ReportExport loads and fills
 * the report, maps the output file's extension to a type and hands the filled print to export.
 * ReportExportWeb sends Excel output to ReportExportXLS and wraps every other case in
 * RowDataSource before calling ReportExport. The type constants double as indexes into EXT_NAMES.
 */
package com.braleria.report.ioUtil;

import com.braleria.DB.utilDB.DBUtil;
import com.braleria.report.ioUtil.Export.ReportExportXLS;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * 用JasperReports填充编译好的报表样式(.jasper),并按文件类型导出
 */
public class ReportDelegator {
	/**
	 * Each value is the index of its extension in EXT_NAMES.
	 */
	public static final int TXTFILE = 0;
	public static final int XLSFILE = 1;
	public static final int CSVFILE = 2;
	public static final int PDFFILE = 3;
	public static final int HTMLFILE = 4;
	public static final int XMLFILE = 5;
	public static final int JPGFILE = 6;
	public static final int DOCFILE = 7;

	/** 与ReportExportUtil.getOutFileName的扩展名对应,序号即文件类型 */
	private static final String[] EXT_NAMES = { "txt", "xls", "csv", "pdf", "htm", "xml", "jpg", "doc" };

	/**
	 * 用数据库连接(或数据源)填充报表,导出类型取自输出文件的扩展名
	 */
	public static void ReportExport(String jasperFile, Map params, Connection conn, JRDataSource dataSource,
			String outFile) throws JRException {
		JasperReport report = (JasperReport) JRLoader.loadObjectFromFile(jasperFile);
		// A null parameter map is replaced by an empty one before filling.
		Map paras = null == params ? new HashMap() : params;
		JasperPrint print = null == dataSource ? JasperFillManager.fillReport(report, paras, conn)
				: JasperFillManager.fillReport(report, paras, dataSource);
		// Takes the text after the last dot; a name with no dot yields the whole name. An
		// extension not found in EXT_NAMES leaves the type at DOCFILE, which export writes as RTF.
		String ext = outFile.substring(outFile.lastIndexOf('.') + 1);
		int type = DOCFILE;
		for (int i = 0; i < EXT_NAMES.length; i++)
			if (EXT_NAMES[i].equalsIgnoreCase(ext))
				type = i;
		export(print, type, outFile);
	}

	/**
	 * 用数据行填充报表并导出。Excel不用报表样式,按标题行和数据行直接生成(有Excel模板时套用模板)
	 *
	 * @param rows 数据行,每行为按cols顺序的值
	 * @param cols 数据行各列的字段名
	 * @param titles 标题行
	 * @param startRow Excel中标题开始的行
	 */
	public static void ReportExportWeb(String jasperFile, Map params, Vector rows, Vector cols, String groupName,
			int startRow, Vector titles, String outFile, int type, Vector fields, String xlsTemplate,
			boolean isCross, boolean isSimpleTitle) throws Exception {
		// For Excel the jasper file, params and cols are not used: rows and titles go straight to
		// the workbook writer.
		if (type == XLSFILE) {
			ReportExportXLS.exportData(outFile, xlsTemplate, rows, titles, startRow, isSimpleTitle);
			return;
		}
		// Other formats are filled from the rows with no connection, and the format comes from
		// outFile's extension, not from type.
		ReportExport(jasperFile, params, null, new RowDataSource(rows, cols), outFile);
	}

	private static void export(JasperPrint print, int type, String outFile) throws JRException {
		if (type == PDFFILE) {
			JasperExportManager.exportReportToPdfFile(print, outFile);
		} else if (type == HTMLFILE) {
			JasperExportManager.exportReportToHtmlFile(print, outFile);
		} else if (type == XMLFILE) {
			JasperExportManager.exportReportToXmlFile(print, outFile, true);
		} else if (type == JPGFILE) {
			// 各页自上而下拼成一张图
			int pages = print.getPages().size();
			// Pages are stacked vertically at zoom 1. Three pages of height 842 give an image 2526
			// high, with page 2 drawn at y 1684. With no pages, Math.max still keeps the image one
			// page high.
			BufferedImage image = new BufferedImage(print.getPageWidth(), print.getPageHeight() * Math.max(pages, 1),
					BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			for (int i = 0; i < pages; i++) {
				Image page = JasperPrintManager.printPageToImage(print, i, 1f);
				g.drawImage(page, 0, i * print.getPageHeight(), null);
			}
			g.dispose();
			try {
				ImageIO.write(image, "jpg", new File(outFile));
			} catch (Exception ex) {
				throw new JRException(ex);
			}
		} else {
			JRExporter exporter;
			if (type == CSVFILE)
				exporter = new JRCsvExporter();
			else if (type == XLSFILE)
				exporter = new JExcelApiExporter();
			else if (type == TXTFILE) {
				exporter = new JRTextExporter();
				// Text output maps each 6 by 12 block of report pixels to one character cell.
				exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, new Float(6));
				exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, new Float(12));
			} else
				exporter = new JRRtfExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFile);
			exporter.exportReport();
		}
	}

	/**
	 * 以数据行为报表数据源,字段按名称找到列,值转换为字段声明的类型
	 */
	private static class RowDataSource implements JRDataSource {
		private Vector m_rows;
		private Vector m_cols;
		/**
		 * Starts before the first row, so the first next() selects row 0. getFieldValue relies on
		 * next() having returned true.
		 */
		private int m_index = -1;

		RowDataSource(Vector rows, Vector cols) {
			m_rows = rows;
			m_cols = cols;
		}

		public boolean next() {
			m_index++;
			return m_index < m_rows.size();
		}

		public Object getFieldValue(JRField field) {
			int col = -1;
			// The field's column is the first name in cols that matches case-insensitively. No
			// match, a row too short or a null value yields null.
			for (int i = 0; i < m_cols.size() && col < 0; i++)
				if (String.valueOf(m_cols.get(i)).equalsIgnoreCase(field.getName()))
					col = i;
			Vector row = (Vector) m_rows.get(m_index);
			if (col < 0 || col >= row.size() || null == row.get(col))
				return null;
			Object value = row.get(col);
			Class type = field.getValueClass();
			if (type.isInstance(value))
				return value;
			if (type == String.class)
				return String.valueOf(value);
			if (type == Boolean.class)
				return Boolean.valueOf(DBUtil.getBoolean(String.valueOf(value)));
			// Non-numeric types other than String and Boolean get the raw value unchanged.
			if (!Number.class.isAssignableFrom(type))
				return value;
			if (type == BigDecimal.class)
				return new BigDecimal(value.toString().trim());
			// All other numbers pass through a double and are then cast, so "3.9" for an Integer
			// field gives 3. Text that is not a number makes parseDouble throw, and any numeric
			// class not listed ends as a Double.
			double number = value instanceof Number ? ((Number) value).doubleValue()
					: Double.parseDouble(value.toString().trim());
			if (type == Integer.class)
				return new Integer((int) number);
			if (type == Long.class)
				return new Long((long) number);
			if (type == Short.class)
				return new Short((short) number);
			if (type == Float.class)
				return new Float((float) number);
			return new Double(number);
		}
	}
}
