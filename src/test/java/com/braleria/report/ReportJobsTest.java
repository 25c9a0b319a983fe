/*
 * Drives report system 6000 end to end. TypeReportAll and reportModel create, save and delete
 * definitions, and loadDataSource fills the rows of each report type. layout() compiles the
 * generated JasperReports XML and stores the .jasper file. ReportExportUtil then writes CSV, text,
 * PDF, HTML, XML, image, spreadsheet and document exports, which are read back with the PDF, POI
 * and zip readers. Building a layout opens a modal page-setup dialog, so okWhenShown must be
 * started before any call that builds one, or the test hangs. All files go under one folder that
 * is rebuilt once per class, and the web path points into it until reset() clears it.
 */
package com.braleria.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.Util.ReportExportUtil;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.Util.WordExportTools;
import com.braleria.model.Util.WordExportUtil;
import com.braleria.model.baseModel.AType;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.iDataSource.IDataSourceCreateReport;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.other.CreateReportPrint;
import com.braleria.model.dataModel.Procedure;
import com.braleria.model.dataModel.ProcedureAll;
import com.braleria.model.report.DataSourceDesignModel;
import com.braleria.model.report.ProcedurePara;
import com.braleria.model.report.SubReportItem;
import com.braleria.model.report.SubReportModel;
import com.braleria.model.report.TypeReportAll;
import com.braleria.model.report.reportField;
import com.braleria.model.report.reportModel;
import com.braleria.model.report.transact.AccountReportSource;
import com.braleria.report.ioUtil.ReportDelegator;

import it.businesslogic.ireport.gui.ReportPropertiesFrame;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reports (system 6000, data in 60-report.sql): report definitions, running each report type,
 * print layouts, exports and Word mail-merge.
 */
public class ReportJobsTest extends DbTestBase {
	/**
	 * Root folder for this class's report files. It is set once in files() and used by the tests
	 * that write their own input files.
	 */
	static Path home;

	/** Report files go under the build folder, fresh for each run (they are cached by name). */
	@BeforeAll
	static void files() throws Exception {
		// Resolves to a folder beside the compiled test classes, taken from the code source of
		// DbTestBase, so the folder sits inside the build output.
		home = new File(DbTestBase.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile()
				.toPath().resolve("report-files");
		if (Files.exists(home)) {
			// Paths are sorted in reverse order so children are deleted before their parent
			// folders, because File.delete fails on a folder that is not empty.
			Files.walk(home).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
		Files.createDirectories(home);
		SystemEnv.setWebPath(home.resolve("w").toString());
	}

	@AfterAll
	static void reset() {
		SystemEnv.setWebPath("");
	}

	/**
	 * Finds the type with code 606000 and makes it the current type of all, so that addNewReport
	 * and deleteReport act on it. The test fails if that type was not loaded.
	 */
	static AType type(TypeReportAll all) {
		for (Object o : all.getAllObject()) {
			if (((AType) o).getTypeCode().equals("606000")) {
				all.setTypeReportData((AType) o);
				return (AType) o;
			}
		}
		throw new AssertionError("type 6000 not loaded");
	}

	/**
	 * Opens report id of system 6000 and loads all its rows into the report's own transact data
	 * source, where rows() reads them.
	 */
	static reportModel run(int id) throws Exception {
		reportModel report = new reportModel(id, 6000, null);
		report.loadDataSource(true, report.getTransactDataSource());
		return report;
	}

	static Vector rows(reportModel report) {
		return report.getTransactDataSource().getAllDataVector();
	}

	/**
	 * Vector.equals compares elements in order, so expected rows are built as Vectors to compare
	 * directly with the loaded rows.
	 */
	static Vector row(Object... values) {
		return new Vector(Arrays.asList(values));
	}

	/** Clicks OK on the page-setup dialog that a new layout opens. */
	static void okWhenShown() {
		// Polls every 100 ms for up to 300 tries (about 30 seconds). The click goes through
		// invokeLater because Swing components must be touched on the event thread.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 300; i++) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof ReportPropertiesFrame) {
						JButton ok = ((JDialog) w).getRootPane().getDefaultButton();
						SwingUtilities.invokeLater(() -> ok.doClick());
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// Runs as a daemon thread, so a dialog that never appears does not keep the JVM alive
		// after the tests finish.
		t.setDaemon(true);
		t.start();
	}

	/** The designer's steps: generate the layout, compile it as iReport does, store the .jasper. */
	static JasperReport layout(reportModel report) throws Exception {
		okWhenShown();
		// getXmlFile produces the layout XML and opens the dialog that okWhenShown answers. The
		// compiled file is named after the XML with .jasper appended, passed to saveJasper, and
		// then loaded back for the caller to inspect.
		File xml = report.getXmlFile();
		File jasper = new File(xml.getPath() + ".jasper");
		JasperCompileManager.compileReportToFile(xml.getPath(), jasper.getPath());
		report.saveJasper(jasper);
		return (JasperReport) net.sf.jasperreports.engine.util.JRLoader.loadObject(jasper);
	}

	static String text(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
	}

	static HSSFSheet sheet(String file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			return new HSSFWorkbook(in).getSheetAt(0);
		}
	}

	static String cell(HSSFSheet sheet, int row, int col) {
		// The column index is cast to short to match the POI getCell overload this code calls.
		return sheet.getRow(row).getCell((short) col).getRichStringCellValue().getString();
	}

	@Test
	void m17_reportDefinitionSavesWithFieldsAndSubReportThenDeletes() throws Exception {
		TypeReportAll all = new TypeReportAll(true, false);
		AType type = type(all);
		reportModel report = all.addNewReport(type, false);
		int id = report.getKeyID();
		report.setName("newrep");
		report.setTitle("new report");
		report.setTypeDataSource(1);
		DataSourceDesignModel design = (DataSourceDesignModel) report.getDataSourceDesignModel();
		design.setWholeSQL("select REGION,QTY from RP_SALE");
		// execAdvSQL runs the SQL to derive the field list, which gives two fields, REGION and
		// QTY. save stores the definition and saveItem stores the fields.
		design.execAdvSQL(true);
		design.save();
		design.saveItem();
		SubReportItem sub = new SubReportItem(id, 6000);
		sub.setSubReportID(6006);
		sub.setParaName1("REGION");
		sub.save();

		reportModel again = new reportModel(id, 6000, null);
		assertEquals("new report", again.getTitle());
		assertEquals("select REGION,QTY from RP_SALE", again.getWholeSQL());
		assertEquals(2, again.getFieldCount());
		assertEquals("QTY", again.getField2(1).getName());
		reportField qty = again.getField2(1);
		qty.setTitle("quantity");
		// A field saved with state 1 keeps its new title. After the first field is saved with
		// state 2, only one field row remains for the report, so state 2 removes the field on
		// save.
		qty.setState(1);
		qty.save();
		assertEquals("quantity", queryString("select TITLE from AH_REPORTFIELD where IDREPORTFIELD=? and IDSYSTEM=6000", qty.getKeyID()));
		again.getField2(0).setState(2);
		again.getField2(0).save();
		assertEquals(1, queryInt("select count(*) from AH_REPORTFIELD where IDREPORT=? and IDSYSTEM=6000", id));
		SubReportModel subs = new SubReportModel(id, 6000);
		// The sub-report name salesub comes from report 6006's stored definition, not from
		// anything set in this test.
		assertEquals("salesub", subs.getFieldItem(0).getSubReportName());
		assertEquals("REGION", subs.getFieldItem(0).getParaName1());

		// deleteReport takes the report's index in the type's item list. The three counts that
		// follow show it also removes the report's fields and its sub-report links.
		all.deleteReport(type, type.getTypeItems().indexOf(report));
		assertEquals(0, queryInt("select count(*) from AH_REPORT where IDREPORT=? and IDSYSTEM=6000", id));
		assertEquals(0, queryInt("select count(*) from AH_REPORTFIELD where IDREPORT=? and IDSYSTEM=6000", id));
		assertEquals(0, queryInt("select count(*) from AH_SUBREPORTITEM where IDREPORT=? and IDSYSTEM=6000", id));
	}

	@Test
	void m17_procedureSourceKeepsItsParametersInItsFind() throws Exception {
		TypeReportAll all = new TypeReportAll(true, false);
		AType type = type(all);
		reportModel report = all.addNewReport(type, false);
		report.setName("procrep");
		report.setTitle("proc report");
		report.setTypeDataSource(2);
		// The find condition is requested before the design is saved. The report's find, named by
		// getFindID, is expected to be gone once deleteReport runs.
		report.getFindCondition(true);
		ProcedureAll procedures = new ProcedureAll(report.getConnName());
		Procedure procedure = null;
		// Scans every procedure on the report's connection for RP_QTY, ignoring case. If none
		// matches, procedure stays null and the next line throws.
		for (int i = 0; i < procedures.getFieldCount(); i++) {
			if (procedures.getField(i).getName().equalsIgnoreCase("RP_QTY")) {
				procedure = procedures.getField(i);
			}
		}
		DataSourceDesignModel design = (DataSourceDesignModel) report.getDataSourceDesignModel();
		design.setWholeSQL(procedure.getWholeSQL());
		// setPara fills the design's parameter model from the procedure, and design.save stores
		// it. The reload finds two parameters, the second being P_QTY with in/out type 1.
		procedure.setPara(design.getProcedureParaModel());
		design.save();
		design.saveItem();

		ProcedurePara paras = new reportModel(report.getKeyID(), 6000, null).getProcedureParaModel();
		assertEquals(2, paras.getRowCount());
		assertEquals("P_QTY", paras.getField(1).getName());
		assertEquals(1, paras.getField(1).getInOutType());
		all.deleteReport(type, type.getTypeItems().indexOf(report));
		assertEquals(0, queryInt("select count(*) from AH_FIND where IDFIND=? and IDSYSTEM=6000", report.getFindID()));
	}

	@Test
	void t1_eachReportTypeLoadsItsRows() throws Exception {
		// 6001 is a plain list. In 6002, rows are grouped by region with a subtotal after each
		// group and a total at the end: index 2 holds east's sum, 35.0, and index 6 holds 35.0 +
		// 23.0 (west) = 58.0.
		assertEquals(row(1, "east", "pen", 10.0, 20.0), rows(run(6001)).get(0));
		Vector grouped = rows(run(6002));
		assertEquals(row("  小计:", null, 35.0), grouped.get(2));
		assertEquals(row("总计", null, 58.0), grouped.get(6));
		reportModel west = new reportModel(6002, 6000, null);
		// Loading rows 0 to 100 with the extra condition REGION='west' limits both the subtotal
		// and the total to west: 9.0 + 14.0 = 23.0.
		west.loadDataSource(true, west.getTransactDataSource(), 0, 100, "REGION='west'", "");
		assertEquals(Arrays.asList(row("west", "pad", 9.0), row("west", "pen", 14.0), row("  小计:", null, 23.0),
				row("总计", null, 23.0)), rows(west));
		ITransactDataSource cross = run(6003).getTransactDataSource();
		// The cross report turns products into columns sorted by name and adds a rowTotal. For
		// east, ink 5.0 + pen 10.0 = 15.0, with null where there is no pad.
		assertEquals(row("REGION", "ink", "pad", "pen", "rowTotal"), cross.getColumns(true));
		assertEquals(row("east", 5.0, null, 10.0, 15.0), new Vector(((Vector) cross.getAllDataVector().get(0)).subList(0, 5)));
		// 6004 gives one row per region and one column per product, with no total column. 6005
		// lists only the regions.
		assertEquals(Arrays.asList(row("east", 5.0, 10.0, null), row("west", null, 7.0, 3.0)), rows(run(6004)));
		assertEquals(Arrays.asList(row("east"), row("west")), rows(run(6005)));
		// The account report holds one region at a time. Its parameters carry the region and its
		// quantity sum (east 10.0 + 5.0 = 15.0), and MoveNext switches both the rows and the
		// parameters to west.
		AccountReportSource ledger = (AccountReportSource) run(6007).getTransactDataSource();
		assertEquals(Arrays.asList(row("pen", 10.0), row("ink", 5.0)), ledger.getAllDataVector());
		assertEquals(15.0, ledger.getParamters().get("REGIONQTY"));
		ledger.MoveNext();
		assertEquals("west", ledger.getParamters().get("REGION"));
		assertEquals(Arrays.asList(row("pen", 7.0), row("pad", 3.0)), ledger.getAllDataVector());
		Vector totals = rows(run(6008));
		assertEquals(row("ink", "east", 5.0, 10.0), totals.get(0));
		assertEquals(row("总计", null, 25.0, 50.0), totals.get(4));
	}

	@Test
	void t2_reportAndBillLayoutsCompileWithJasperReports() throws Exception {
		JasperReport grouped = layout(new reportModel(6002, 6000, null));
		assertEquals("Group_REGION", grouped.getGroups()[0].getName());
		// a cross layout is rebuilt for the columns that the loaded rows give
		reportModel cross = run(6003);
		okWhenShown();
		// The rows must be loaded by run() before setCrossReport, because the rebuilt layout takes
		// one field per column the data source already has, plus REGION and rowTotal.
		CreateReportPrint print = new CreateReportPrint(cross.getXmlFile().getPath(), cross);
		print.setCrossReport((IDataSourceCreateReport) cross.getTransactDataSource());
		JasperReport pivot = JasperCompileManager.compileReport(cross.getXmlFile().getPath());
		assertEquals("[REGION, ink, pad, pen, rowTotal]", names(pivot.getFields()));

		BillModel bill = new BillModel(6100, 6000, (IVisit) null);
		Path form = home.resolve("order.xml");
		// A minimal form with a label, the BILLNO field and a line table. saveFormXml turns it
		// into the bill's print layout, which gets the bill's header and line fields and a group
		// on ID.
		Files.write(form, ("<form><Tabs><tab idkey=\"0\" title=\"order\" width=\"560\" height=\"400\">"
				+ "<text name=\"lab_BILLNO\" title=\"bill no\" x=\"10\" y=\"10\" width=\"60\" height=\"20\"/>"
				+ "<field name=\"BILLNO\" x=\"80\" y=\"10\" width=\"100\" height=\"20\"/>"
				+ "<table name=\"lines\" x=\"10\" y=\"60\" width=\"540\" height=\"200\"/></tab></Tabs></form>")
				.getBytes(StandardCharsets.UTF_8));
		bill.saveFormXml(form.toFile());
		JasperReport order = JasperCompileManager.compileReport(bill.getXmlFile().getPath());
		assertEquals("[BILLNO, CUSTOMER, ID, PRODUCT, QTY]", names(order.getFields()));
		assertEquals("Group_ID", order.getGroups()[0].getName());
	}

	/**
	 * Field names in layout order as one list string, so a whole field set can be compared in a
	 * single assertion.
	 */
	static String names(JRField[] fields) {
		Vector names = new Vector();
		for (JRField f : fields) {
			names.add(f.getName());
		}
		return names.toString();
	}

	@Test
	void t3_exportsEachFileTypeAndTheExcelTemplate() throws Exception {
		reportModel report = new reportModel(6002, 6000, null);
		// getExcleFile2 builds a spreadsheet template from the report's columns, and saveExcle
		// stores it with the report. A later reportModel for 6002 then exports into that template.
		File template = report.getExcleFile2();
		report.saveExcle(template);
		layout(report);
		// The layout comes first and then the rows, since every export fills the compiled layout
		// from the loaded data. The CSV line shows the west pad row with 9.00 formatted to two
		// decimals.
		report.loadDataSource(true, report.getTransactDataSource());
		assertTrue(text(ReportExportUtil.exportReport(report, ReportDelegator.CSVFILE, 1, false)).contains(",west,pad,,9.00,"));
		assertTrue(text(ReportExportUtil.exportReport(report, ReportDelegator.TXTFILE, 1, false)).contains("pad"));
		String pdf = new PdfTextExtractor(new PdfReader(ReportExportUtil.exportReport(report, ReportDelegator.PDFFILE, 1, false))).getTextFromPage(1);
		assertTrue(pdf.contains("pad") && pdf.contains("9.00"), pdf);
		assertTrue(text(ReportExportUtil.exportReport(report, ReportDelegator.HTMLFILE, 1, false)).contains(">pad<"));
		assertTrue(text(ReportExportUtil.exportReport(report, ReportDelegator.XMLFILE, 1, false)).contains("<jasperPrint"));
		assertNotNull(ImageIO.read(new File(ReportExportUtil.exportReport(report, ReportDelegator.JPGFILE, 1, false))));
		HSSFSheet xls = sheet(ReportExportUtil.exportReport(report, ReportDelegator.XLSFILE, 1, false));
		assertEquals("region", cell(xls, 0, 0));
		// Row 0 is the heading, rows 1 and 2 are east's rows, and row 3, column 2 holds east's
		// subtotal, 35.0.
		assertEquals(35.0, xls.getRow(3).getCell((short) 2).getNumericCellValue());
		// with its Excel template, when the report is opened again: the template's title and headings, then the rows
		reportModel again = new reportModel(6002, 6000, null);
		again.loadDataSource(true, again.getTransactDataSource());
		// The last argument true selects the stored template: its title and headings fill rows 0
		// and 1, and the data starts at row 2. No document template is stored for this report, so
		// the DOCFILE export throws the message checked below.
		HSSFSheet filled = sheet(ReportExportUtil.exportReport(again, ReportDelegator.XLSFILE, 1, true));
		assertEquals("sales by region", cell(filled, 0, 0));
		assertEquals("product", cell(filled, 1, 1));
		assertEquals("ink", cell(filled, 2, 1));
		assertEquals("Word文档模板不存在", assertThrows(Exception.class,
				() -> ReportExportUtil.exportReport(again, ReportDelegator.DOCFILE, 1, true)).getMessage());

		// a complex report fills from the connection, its sub-report by region
		layout(new reportModel(6006, 6000, null));
		reportModel complex = new reportModel(6005, 6000, null);
		okWhenShown();
		// The sub-report's first parameter is set to region. CreateReportPrint then writes the
		// master layout with a link to the sub-report layout before both are compiled.
		complex.getSubReport(0).setParaName1("region");
		new CreateReportPrint(complex.getXmlFile().getPath(), new reportModel(6006, 6000, null).getXmlFile().getPath(),
				complex.getSubReport(0));
		layout(new reportModel(6006, 6000, null));
		layout(complex);
		complex.loadDataSource(true, complex.getTransactDataSource());
		String lines = text(ReportExportUtil.exportReport(complex, ReportDelegator.CSVFILE, 1, false));
		assertTrue(lines.contains(",east,ink,,5.00,"), lines);
		// In the CSV, each region's master row comes before the product rows of its sub-report.
		assertTrue(lines.indexOf(",west,pad,") > lines.indexOf(",west,,"), lines);
	}

	@Test
	void t3_exportRefusesAMissingLayoutTemplateOrData() throws Exception {
		reportModel report = run(6001);
		// The PDF export fails before any layout is compiled, and the DOCFILE export fails without
		// a template. Once a layout exists, the condition ID<0 matches no row, and the export
		// refuses to run on empty data.
		assertEquals("对应的报表文件不存在", assertThrows(Exception.class,
				() -> ReportExportUtil.exportReport(report, ReportDelegator.PDFFILE, 1, false)).getMessage());
		assertEquals("Word文档模板不存在", assertThrows(Exception.class,
				() -> ReportExportUtil.exportReport(report, ReportDelegator.DOCFILE, 1, true)).getMessage());
		layout(report);
		report.setExCondition("ID<0");
		report.loadDataSource(true, report.getTransactDataSource());
		assertEquals("无数据,不用显示!", assertThrows(Exception.class,
				() -> ReportExportUtil.exportReport(report, ReportDelegator.CSVFILE, 1, false)).getMessage());
	}

	@Test
	void t3_complexTitlesGiveMergedHeadingRowsInTheExcelTemplate() throws Exception {
		// Report 6001's template puts its headings on two rows, and the heading over columns 1 to
		// 2 is one merged cell.
		HSSFSheet template = sheet(new reportModel(6001, 6000, null).getExcleFile2().getPath());
		assertEquals("place", cell(template, 1, 1));
		assertEquals("product", cell(template, 2, 2));
		assertEquals("1-2", template.getMergedRegionAt(1).getColumnFrom() + "-" + template.getMergedRegionAt(1).getColumnTo());
	}

	@Test
	void t4_rowsMailMergeIntoWordDocuments() throws Exception {
		// A word-processing XML document whose @n@ markers take column n of each row. The .doc
		// copy uses @0@ and @2@ instead of @1@ and @2@.
		String wordml = "<?xml version=\"1.0\"?><w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/"
				+ "wordml\"><w:body><w:p><w:r><w:t>Dear @1@ of @2@</w:t></w:r></w:p></w:body></w:wordDocument>";
		Path xml = home.resolve("letter.xml");
		Files.write(xml, wordml.getBytes(StandardCharsets.UTF_8));
		Path doc = home.resolve("letter.doc");
		Files.write(doc, wordml.replace("@1@", "@0@").getBytes(StandardCharsets.UTF_8));
		Vector rows = new Vector(Arrays.asList(row("east", "pen", "10", "x"), row("west", "pad", "3", "y")));

		// Traced from the expected values: this call returns one file that repeats the text for
		// each row (east/pen, then west/pad). The .doc call zips one document per row, named by
		// the first three columns plus the template name, with @0@ filled from column 0 and @2@
		// from column 2. The call with 2 names each document by the first three columns alone.
		String one = text(WordExportTools.outWordFile(xml.toString(), rows, 1));
		assertTrue(one.contains("Dear east of pen") && one.contains("Dear west of pad"), one);
		assertEquals("[east_pen_10_letter.doc=Dear east of 10, west_pad_3_letter.doc=Dear west of 3]",
				zipped(ReportExportUtil.outWordFile(doc.toString(), rows, 1)));
		assertEquals("[east_pen_10.doc=Dear east of pen, west_pad_3.doc=Dear west of pad]",
				zipped(WordExportUtil.outWordFile(xml.toString(), rows, 2)));
	}

	/** The documents in a zip with the text of their runs, by name. */
	static String zipped(String zip) throws Exception {
		java.util.TreeMap<String, String> docs = new java.util.TreeMap<String, String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				if (!e.isDirectory()) {
					// (?s) lets . match line breaks, so the regex keeps the text of the one w:t
					// run in each entry. The TreeMap orders the entries by name, which makes the
					// returned string stable.
					docs.put(e.getName(), s.replaceAll("(?s).*<w:t>([^<]*)</w:t>.*", "$1"));
				}
			}
		}
		return docs.entrySet().toString();
	}
}
