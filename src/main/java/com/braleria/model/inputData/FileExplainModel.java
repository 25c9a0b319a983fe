/*
 * Imports a delimited text file, a fixed-length barcode text file or the first sheet of an .xls
 * workbook into a database table as described by a BarCodeModel template, and serves the rows that
 * failed as the data of a table model. exeExplain drives one run: it reads lines into m_dataVector
 * or straight into typed rows, converts each value with setBarcodeValue, then filters m_trueVector
 * through non-empty marking, default and expression values, existence checks and a uniqueness
 * check before saveTrueData writes the rows that remain in one transaction. Each rejected row is
 * moved into m_falseVector through its display row in m_rowDatas, keyed by the row number appended
 * after the template fields. Display rows and m_title share one layout: row number, error message,
 * then the file's cells. setProcessModel is called before exeExplain for "P." values to be
 * available, and working state is cleared at both ends of a run while failures stay for display
 * and export.
 */
package com.braleria.model.inputData;

import com.braleria.DB.DBConnect;
import com.braleria.DB.editDB.FileImportDB;
import com.braleria.DB.extend.ProcedureDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.EnvItem;
import com.braleria.model.Util.EnvRun;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.process.ProcessMode;
import com.braleria.report.ioUtil.ReportDelegator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Savepoint;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleSavepoint;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 解释文件
 *
 */
public class FileExplainModel extends ATableModel {
	/**
	 * 条形码
	 */
	private BarCodeModel m_model = null;
	/**
	 * 错误行
	 */
	private Vector m_falseVector = null;
	/**
	 * 正确行
	 */
	private Vector m_trueVector = null;
	/**
	 * 初始行
	 */
	private Vector m_dataVector = null;
	/**
	 * 存在数据
	 */
	private Vector m_existVector = null;
	/**
	 * Maps a row number (Integer) to that row's display row [row number, error message, raw
	 * cells...]; setErrorData looks rows up here to move them into m_falseVector, so a valid row
	 * without an entry cannot be reported.
	 */
	private HashMap m_rowDatas = null;
	/**
	 * Passed to every FormModel and EditField built here; when null, initRowFormModel evaluates no
	 * non-"P." defaults.
	 */
	private IVisit m_visit = null;
	/**
	 * When true, saveTrueData commits the rows that saved even though m_falseVector holds
	 * failures; when false, any failure rolls back the whole import.
	 */
	private boolean m_isIgnore = false;

	/**
	 * @param idSystem  系统id
	 * @param idBarcode 条形码模板id
	 */
	public FileExplainModel(int idSystem, int idBarcode) {
		m_falseVector = new Vector(10);
		m_trueVector = new Vector(10);
		m_dataVector = new Vector(10);
		m_existVector = new Vector(10);
		m_rowDatas = new HashMap(100);
		m_visit = null;
		m_isIgnore = false;
		m_initCtx = new Properties();
		tempModel = null;
		m_columns = "";
		m_map = null;
		m_expressFields = new Vector(2);
		m_trueSize=0;
		// m_title has no initializer, so initTitle creates it here with three fixed headings;
		// exeExplain clears them and rebuilds the headings from the file.
		initTitle();
		m_model = new BarCodeModel(idSystem, idBarcode);
	}

	/**
	 * @param model
	 * @param visit
	 */
	public FileExplainModel(BarCodeModel model, IVisit visit) {
		m_falseVector = new Vector(10);
		m_trueVector = new Vector(10);
		m_dataVector = new Vector(10);
		m_existVector = new Vector(10);
		m_rowDatas = new HashMap(100);
		m_visit = null;
		m_isIgnore = false;
		m_initCtx = new Properties();
		tempModel = null;
		m_columns = "";
		m_map = null;
		m_expressFields = new Vector(2);
		m_trueSize = 0;
		initTitle();
		// Unlike the id-based constructor, this one uses the caller's template and keeps a visit,
		// which initRowFormModel needs to evaluate expression defaults.
		m_model = model;
		m_visit = visit;
	}

	/**
	 * 将一行条形码数据按模板定义的位置解释
	 * 
	 * @param rowdata
	 *            行号和条形码字符串
	 */
	private boolean Explain(Vector rowdata) {
		// rowdata comes from checkLen as [row number, line]; each template field reads its own
		// slice, and the row number is appended after the last field so setErrorData can find it
		// at index getRowCount().
		int size = m_model.getRowCount();
		BarcodeItem item = null;
		boolean isTrue = true;
		String error = "";
		Object key = rowdata.get(0);
		String barcode = String.valueOf(rowdata.get(1));
		Vector row = new Vector(10);
		Object value = null;
		for (int i = 0; i < size; i++) {
			item = m_model.getField(i);
			value = null;
			// Positions are 1-based and inclusive: start 3, end 6 takes substring(2, 6), the 3rd
			// to 6th characters; a start of 0 reads from the first character. Fields without
			// positions add null and do not fail the row.
			if (item.getStartPlace() >= 0 && item.getEndPlace() > 0) {
				String temp = barcode.substring(Math.max(0, item.getStartPlace() - 1), item
						.getEndPlace());
				try {
					// 设置值
					value = setBarcodeValue(m_model, item, temp);
					if (value == null)
						isTrue = false;
					// Stopping here leaves row incomplete; it is not kept, because failures record
					// only the display row built below.
					if (isTrue == false)
						break;
				} catch (Exception ex) {
					error = Misc.message(ex);
					value = temp;
					isTrue = false;
					break;
				}
			}
			row.add(value);
		}
		row.add(key);
		// rows is the display row [row number, error, whole line]; a valid row's display row is
		// kept in m_rowDatas so later checks can report it, while a failed one goes straight into
		// m_falseVector.
		Vector rows = new Vector(3);
		rows.add(key);
		rows.add(error);
		rows.add(barcode);
		if (isTrue) {
			m_trueVector.add(row);
			m_rowDatas.put(key, rows);
		} else {
			m_falseVector.add(rows);
		}
		return true;
	}

	/**
	 * Keeps only valid rows whose value at template field rowNum appears in the list loaded for
	 * express; the others are reported through setErrorData. Values are compared as String.valueOf
	 * text, so a null cell compares as "null" and a Date as its toString text.
	 */
	private void checkExist(int rowNum, String express) {
		// The list is rebuilt for each checked field; this object is passed to
		// FileImportDB.loadExistData, and loadExistData(String) below is the shown way values are
		// added to it.
		m_existVector = new Vector(10);
		Vector tempTrue = new Vector(10);
		FileImportDB.loadExistData(express, this);
		int size = m_trueVector.size();
		String value = null;
		for (int i = 0; i < size; i++) {
			Vector row = (Vector) m_trueVector.get(i);
			value = String.valueOf(row.get(rowNum));
			if (m_existVector.contains(value)) {
				tempTrue.add(row);
			} else {
				int col = m_model.getField(rowNum).getLngCol();
				String title = "";
				// m_title holds row number and error message first, so file column col sits at
				// index col + 1: column 1 maps to m_title.get(2). Fields not mapped to a file
				// column get an empty heading.
				if (col > 0) {
					title = String.valueOf(m_title.get(col + 1));
				}
				StringBuffer temp = new StringBuffer("【").append(title).append(
						"】").append("'").append(value).append("'").append(BundleData.getSetString("不存在!"));
				setErrorData(row, temp.toString(), rowNum);
			}
		}
		m_trueVector = tempTrue;
	}

	/**
	 * Splits raw fixed-length lines by getBarcodeLen(): matching lines become [row number, line]
	 * for explainBarcode, others go to m_falseVector as [row number, message, line]. Afterwards
	 * m_dataVector holds Vectors instead of Strings, so explainBarcode runs only after this.
	 */
	private void checkLen() {
		int len = m_model.getBarcodeLen();
		String strS = "";
		int i = 0;
		int size = m_dataVector.size();
		Vector tempData = new Vector(10);
		Vector rows = null;
		for (i = 0; i < size; i++) {
			strS = (String) m_dataVector.get(i);
			rows = new Vector(2);
			// Index 0 becomes row 2, the line after the header; blank lines were dropped while
			// reading, so the number counts stored lines.
			rows.add(new Integer(i + 2));
			if (strS.length() == len) {
				rows.add(strS);
				tempData.add(rows);
			} else {
				rows.add(BundleData.getSetString("数据长度不正确!"));
				rows.add(strS);
				m_falseVector.add(rows);
			}
		}
		m_dataVector.clear();
		m_dataVector = tempData;
	}

	/**
	 * Marks a template field as having a value when it is mapped to a file column, selected, and
	 * at least one valid row holds non-blank text at its index; checkUK puts only marked fields
	 * into its key, so this runs first.
	 */
	private void checkRowNull() {
		int size = m_trueVector.size();
		int i = 0;
		Vector initRow = null;
		int count = m_model.getRowCount();
		for (int j = 0; j < count; j++) {
			BarcodeItem field = m_model.getField(j);
			int col = field.getLngCol();
			if (col > 0) {
				for (i = 0; i < size; i++) {
					initRow = (Vector) m_trueVector.get(i);
					Object obj = initRow.get(j);
					if(null!=obj && obj.toString().trim().length()>0&&field.isSelect()){
						field.setHaveValue();
						break;
					}
				}
			}
		}
		
	}

	/**
	 * Drops repeated rows when the template asks for a uniqueness check. The key joins, each with
	 * a leading underscore, the values of every isUnCol field that checkRowNull marked: values "A"
	 * and "7" give "_A_7". The first row with a key stays valid and later ones are reported. If no
	 * field qualifies, every key is empty, so every row after the first is reported.
	 */
	private void checkUK() {
		Vector tempTrue = new Vector(10);
		Vector keyUNData = new Vector(10);
		int size = m_trueVector.size();
		boolean isHave = m_model.isUNCheck();
		if (isHave == false || size == 0)
			return;
		BarcodeItem field;
		int col;
		String title = "";
		String value = "";
		StringBuffer keyUN = null;
		for (int i = 0; i < size; i++) {
			keyUN = new StringBuffer();
			Vector row = (Vector) m_trueVector.get(i);
			int count = m_model.getRowCount();
			field = null;
			int column = -1;
			for (int j = 0; j < count; j++) {
				BarcodeItem item = m_model.getField(j);
				if (item.isUnCol() == false || item.isHaveValue() == false)
					continue;
				keyUN.append("_").append(row.get(j));
				field = item;
				column = j;
			}
			// The message names only the last field that entered the key.
			title = "";
			value = "";
			if (field != null) {
				col = field.getLngCol();
				title = String.valueOf(m_title.get(col + 1));
				value = String.valueOf(row.get(column));
			}
			StringBuffer temp = new StringBuffer("【").append(title).append(
					"】").append("'").append(value).append("'").append(BundleData.getSetString("不存在!"));
			if (keyUNData.contains(keyUN.toString())) {
				setErrorData(row, temp.toString(), 0);
			} else {
				tempTrue.add(row);
				keyUNData.add(keyUN.toString());
			}
		}

		m_trueVector = tempTrue;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so getColumnClass can call
	 * this inside an expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Clears working data but keeps m_falseVector and m_title, which back the table and exports
	 * after a run.
	 */
	private void clearData() {
		m_rowDatas.clear();
		m_trueVector.clear();
		m_dataVector.clear();
		m_existVector.clear();
	}

	/**
	 * 清除末尾的0
	 * 
	 * @param value
	 *            需要处理的值
	 * @return 处理好的值
	 */
	private String clearLeftZero(String value) {
		// Strips trailing zeros, scanning from the end down to index 1 so the first character
		// always stays: "12300" gives zeroIndex 3 and "123"; "000" gives "0"; an empty string is
		// returned unchanged.
		int len = value.length();
		int i = 0;
		char ch = '0';
		int zeroIndex = -1;
		for (i = len - 1; i > 0; i--) {
			ch = value.charAt(i);
			if (ch != '0')
				break;
			zeroIndex = i;
		}

		if (zeroIndex >= 0)
			value = value.substring(0, zeroIndex);
		return value;
	}

	/**
	 * 清除开头的0
	 * 
	 * @param value
	 *            需要处理的值
	 * @return 处理好的值
	 */
	private String clearRightZero(String value) {
		// Strips leading zeros: "00120" leaves zeroIndex 1, which becomes 2, giving "120". A value
		// made only of zeros becomes the empty string.
		int len = value.length();
		int i = 0;
		char ch = '0';
		int zeroIndex = -1;
		for (i = 0; i < len; i++) {
			ch = value.charAt(i);
			if (ch != '0')
				break;
			zeroIndex = i;
		}
		if (zeroIndex >= 0) {
			zeroIndex++;
			value = value.substring(zeroIndex);
		}
		return value;
	}

	/**
	 * 执行后处理
	 * 
	 * @throws Exception
	 */
	private void exeAfterAction(Connection conn) throws Exception {
		// Runs the template's after-action procedure once for the whole import on the caller's
		// connection. Its parameters come from the call expression parsed by initFormModel and a
		// copy of m_initCtx; no row is passed, so "@field@" parameters get no row value.
		String afterAction = m_model.getActionAfter();
		if (afterAction.trim().length() > 0) {
			FormModel afterFormModel = new FormModel();
			afterFormModel.setVisit(m_visit);
			Properties beforeCtx = new Properties();
			initCtx(beforeCtx);
			initFormModel(afterAction, afterFormModel);
			initProProperties(beforeCtx, null, afterFormModel);
			FileImportDB.ProcedureAction(afterAction, afterFormModel, beforeCtx, conn);
		}
	}

	/**
	 * 
	 * @param fileName
	 * @param isIgnore
	 *            是否允许忽略错误，如果允许不管那些错误
	 */
	public void exeExplain(String fileName, boolean isIgnore) {
		// Failures and headings are cleared separately because clearData keeps them for display.
		clearData();
		m_falseVector.clear();
		m_title.clear();
		Misc.saveMemoryLog("runtime:");
		Log.error("开始解释文件");
		m_isIgnore = isIgnore;
		// A blank name falls back to the file set in the template; any name not ending in ".xls"
		// is read as text.
		if (fileName.trim().length() == 0)
			fileName = m_model.getFileUrl();
		if (fileName.endsWith(".xls")) {
			// readXlsData parses each row straight into m_trueVector or m_falseVector, so neither
			// checkLen nor parseData runs for workbooks.
			readXlsData(fileName);
		} else {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(fileName));
				String s = null;
				// 处理标题
				s = in.readLine();
				setCsvTitle(s);
				while ((s = in.readLine()) != null) {
					s = s.trim();
					// Single spaces become commas, so "A B" is stored as "A,B"; the line is
					// trimmed first so outer spaces are not converted, and lines left blank are
					// skipped.
					s = s.replaceAll(" ", ",");
					if (s.trim().length() > 0)
						m_dataVector.add(s);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.error("exeExplain", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
					}
				}
			}
			// Fixed-length lines are filtered by length and then sliced by position; otherwise
			// parseData splits each line on the template delimiter.
			if (m_model.isFixLen()) {
				checkLen();
				explainBarcode();
			} else {
				parseData();
			}
		}
		// Each step below filters or fills m_trueVector in turn, and the order matters:
		// checkRowNull precedes checkUK, and defaults are filled before the existence and
		// uniqueness checks so those checks see the filled values.
		checkRowNull();
		Log.error("开始设置缺省值");
		setDefaultValue();
		Log.error("设置缺省值结束");
		existCheck();
		checkUK();
		Log.error("开始导入数据");
		// saveTrueData commits or rolls back based on m_falseVector, which by now holds every
		// failure from reading and checking.
		saveTrueData();
		// The table shows failed rows only; getRowCount and getColumnCount read m_falseVector and
		// m_title.
		super.setData(m_falseVector);
		this.fireTableStructureChanged();
		this.fireTableDataChanged();
		// Frees the parsed rows after saving; getTrueCount still reports m_trueSize.
		clearData();
		Misc.saveMemoryLog("runtime:");
	}

	/**
	 * The map keys are template field indexes (Integer) and its values the lookup expressions;
	 * fields are checked in index order, each pass shrinking m_trueVector. Nothing is done when
	 * there are no checks or no valid rows.
	 */
	private void existCheck() {
		Map map = m_model.getFieldExistsMap();
		int count = map.size();
		int size = m_trueVector.size();
		if (count == 0 || size == 0)
			return;
		int loop = m_model.getRowCount();
		String express = null;
		for (int i = 0; i < loop; i++) {
			if (map.keySet().contains(new Integer(i))) {
				express = (String) map.get(new Integer(i));
				checkExist(i, express);
			}
		}
	}

	/**
	 * 逐行解释定长条形码数据
	 */
	private void explainBarcode() {
		// Each element here is a [row number, line] Vector made by checkLen.
		int size = m_dataVector.size();
		Vector rows = null;
		for (int i = 0; i < size; i++) {
			// 取行数据
			rows = (Vector) m_dataVector.get(i);
			Explain(rows);
		}
	}

	/**
	 * 将条形码文件读取结果以XLS格式导出
	 * 
	 * @param file
	 * @return
	 */
	public String exportFile(File file) {
		// Writes the failure rows with the current headings to an XLS file at the file's absolute
		// path and returns that path, or null after logging if the export throws. Each heading
		// becomes an EditField carrying only its title.
		String fileName = file.getAbsolutePath();
		try {
			Vector tempTitle = new Vector(2);
			tempTitle.add(m_title);

			int size = m_title.size();
			Vector fields = new Vector(size);
			for (int i = 0; i < size; i++) {
				EditField field = new EditField();
				field.setTitle(m_title.get(i).toString());
				fields.add(field);
			}
			ReportDelegator.ReportExportWeb(null, null,
					m_falseVector, m_title, null, 0, tempTitle, fileName,
					ReportDelegator.XLSFILE, fields, null, false,false);
			return fileName;
		} catch (Exception ex) {
			Log.error("exportFile", ex);
			fileName = null;
		}
		return fileName;
	}

	/**
	 * Drops references to working data when the object is collected.
	 */
	protected void finalize() throws Throwable {
		m_rowDatas.clear();
		m_map.clear();
		tempModel = null;
		m_falseVector = null;
		m_trueVector = null;
		m_dataVector = null;
		m_existVector = null;
		m_rowDatas = null;
		m_initCtx = null;
		m_expressFields = null;
		m_title = null;
		m_model = null;
		super.finalize();
	}

	/**
	 * 将Excel原始模板导出为一个格式化好的Excel文件
	 * 
	 * @param file
	 * @return 导出指定的文件
	 */
	public String formatExportFile(File file) {
		// Writes an XLS with no data rows whose headings are the titles and display types of
		// template fields mapped to a file column, giving a blank workbook with the template's
		// columns; returns the path, or null on failure.
		String fileName = file.getAbsolutePath();
		try {
			Vector tempTitle = new Vector(2);
			int size = m_model.getRowCount();
			Vector fields = new Vector(size);
			Vector titles = new Vector(2);
			for (int i = 0; i < size; i++) {
				BarcodeItem item = m_model.getField(i);
				if (item.getLngCol() > 0) {
					EditField field = new EditField();
					field.setTitle(item.getColumTitle());
					field.setDisplayType(item.getDisplayType());
					fields.add(field);
					titles.add(item.getColumTitle());
				}
			}
			tempTitle.add(titles);
			ReportDelegator.ReportExportWeb(null, null, new Vector(2), m_title,
					null, 0, tempTitle, fileName, ReportDelegator.XLSFILE,
					fields, null, false,false);
			return fileName;
		} catch (Exception ex) {
			Log.error("formatExportFile", ex);
			fileName = null;
		}
		return fileName;
	}

	/**
	 * @return 获取字段列表
	 */
	public Vector getColFields() {
		// Returns the template fields mapped to a file column (getLngCol() > 0), in template
		// order.
		int size = m_model.getRowCount();
		Vector fields = new Vector(2);
		for (int i = 0; i < size; i++) {
			BarcodeItem obj = m_model.getField(i);
			if (obj.getLngCol() > 0)
				fields.add(obj);
		}
		return fields;
	}

	/**
	 * Cached lazily by getColumnClass: column 0, the row number, reports Integer and every other
	 * column String.
	 */
	static Class integerClass;
	static Class stringClass;

	public Class getColumnClass(int col) {

		if (col == 0)
			return (integerClass == null) ? (integerClass = classForName("java.lang.Integer"))
					: integerClass;
		return (stringClass == null) ? (stringClass = classForName("java.lang.String"))
				: stringClass;
	}

	/**
	 * 返回表的列总数
	 */
	public int getColumnCount() {
		// Without a template the table reports one column; otherwise one per heading.
		int size = 1;
		if (null != m_model)
			size = m_title.size();
		return size;
	}

	/**
	 * 根据输入的列位置返回列标题
	 * 
	 * @param col
	 *            列索引
	 */
	public String getColumnName(int col) {
		// Columns past the headings get a single space as name.
		int size = m_title.size();
		if (col < size) {
			return (String) m_title.get(col);
		}
		return " ";
	}

	/**
	 * @return 失败行数
	 */
	public int getFalseCount() {
		return m_falseVector.size();
	}

	public Vector getFalseVector() {
		return m_falseVector;
	}

	/**
	 * Filled by getFieldExpressMap with the fields that have a value expression, in field order;
	 * setValueExpress evaluates exactly these.
	 */
	private Vector m_expressFields = null;

	/**
	 * Field index (Integer) to EditField for expression fields, built once by getFieldExpressMap
	 * and reused for every row.
	 */
	private Map m_map = null;

	// 初始化
	private Properties m_initCtx;

	/**
	 * Row form model built by setDefaultValue once per run; its fields keep their values between
	 * rows.
	 */
	private FormModel tempModel = null;

	/**
	 * 取设置了表达式栏位的Map
	 * 
	 * @return
	 */
	private Map getFieldExpressMap(FormModel editModel) {
		// Built only on the first call, so later calls return the same map whatever editModel they
		// pass. Expressions that are blank or read "null" in any case are left out.
		if (null == m_map) {
			m_map = new HashMap(2);
			EditField field = null;
			int i = 0;
			int size = editModel.getFields().size();
			for (i = 0; i < size; i++) {
				field = (EditField) editModel.getFields().get(i);
				String express = field.getValueExpress().trim();
				if (express.length() > 0) {
					if (express.equalsIgnoreCase("null") == false) {
						m_map.put(new Integer(i), field);
						m_expressFields.add(field);
					}
				}
			}
		}
		return m_map;
	}

	/**
	 * @return 条形码模板
	 */
	public BarCodeModel getModel() {
		return m_model;
	}

	/**
	 * 表的行数
	 */
	public int getRowCount() {
		if (null != m_falseVector)
			return m_falseVector.size();
		return 0;
	}

	public ITableColumn getTableColumn(int i) {
		return null;
	}

	/**
	 * @return 导入成功行数
	 */
	public int getTrueCount() {
		return m_trueSize;
	}

	private String m_columns;

	/**
	 * 解释需要设置缺省值栏位的取值表达式的真正值
	 * 
	 * @param row
	 *            一行记录
	 * @return 解释好的值
	 */
	private String getValueStr(String express, Vector row) {
		// Uppercases the expression and substitutes placeholders. If a '#' is present the whole
		// expression is replaced by the text between the first two '#' signs: "#SYSDATE#+1"
		// becomes "SYSDATE". Each "@NAME@" is then replaced: names starting "P." read m_initCtx
		// under the key "@P.NAME@", a missing entry giving "null"; other names read the row cell
		// of the template field found by getFieldCol, or "" when there is none or it is null.
		express = express.toUpperCase();
		if (express.indexOf("#") > -1) {
			int index = express.indexOf("#");
			int index2 = express.indexOf("#", index + 1);
			String s = express.substring(index, index2 + 1);
			String name = s.substring(1, s.length() - 1);
			express = name;
		}
		String s;
		while (express.indexOf("@") > -1) {
			int index = express.indexOf("@");
			int index2 = express.indexOf("@", index + 1);
			s = express.substring(index, index2 + 1);
			String name = s.substring(1, s.length() - 1);
			name = name.toUpperCase();
			String tempValue = "";
			if (name.startsWith("P.")) {
				String tempName = new StringBuffer("@").append(name).append(
						"@").toString();
				tempValue = String.valueOf(m_initCtx.get(tempName));
			} else {
				int col = m_model.getFieldCol(name);
				if (col >= 0) {
					Object obj = row.get(col);
					if (null != obj) {
						tempValue = String.valueOf(row.get(col));
					}
				}
			}
			// replace substitutes every occurrence, so "@QTY@*@QTY@" with QTY 5 becomes "5*5" in
			// one pass.
			express = express.replace(s, tempValue);
		}
		return express;
	}

	/**
	 * 获取栏位宽度
	 * 
	 * @param col
	 * @return 栏位宽度
	 */
	public int getWidth(int col) {
		if (col == 0)
			return 40;
		if (col == 1)
			return 250;
		return 80;
	}

	/**
	 * 初始化环境变量
	 * 
	 * @param value
	 */
	private void initCtx(Properties value) {
		// Copies every entry of m_initCtx into value, so each form context starts with the
		// parameters stored by setProcessModel.
		Object[] keys = m_initCtx.keySet().toArray();
		int i = 0;
		int size = keys.length;
		for (i = 0; i < size; i++) {
			value.put(keys[i], m_initCtx.get(keys[i]));
		}
	}

	/**
	 * 设置一行数据的缺省值
	 * 
	 * @param row
	 *            行数据
	 */
	private void initDefaultValue(Vector row, FormModel tempModel, int rowNum) {

		// Writes each default into row at the same index as its field, relying on the fields
		// lining up with template fields as initRowFormModel adds them in template order. A
		// default containing "#ROWNUM#" gets rowNum substituted, so "A#ROWNUM#" with rowNum 5
		// gives "A5"; any other non-blank default uses the value initRowFormModel prepared. Each
		// default also goes into the model context through Env.putValue.
		Map map = getFieldExpressMap(tempModel);
		Vector fields = tempModel.getFields();
		EditField field = null;
		String tempValue = "";
		Object value = null;
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			field = tempModel.getField2(i);
			tempValue = field.getDefault();
			value = null;
			if (tempValue.indexOf("#ROWNUM#") > -1) {
				value = tempValue.toString().replaceAll("#ROWNUM#",
						String.valueOf(rowNum));
				field.setValue(value);
			} else if (tempValue.trim().length() > 0)
				value = field.getValue();
			if (value != null) {
				row.set(i, value);
				Env.putValue(tempModel.getCtx(), field.getName(), field
						.getValue(), field.getDisplayType());
			}
		}
		// Expression fields are evaluated after the defaults, so their expressions can use this
		// row's filled values.
		if (map.size() > 0)
			setValue(row, tempModel);
	}

	/**
	 * 初始化前后处理窗体输入变量
	 * 
	 * @param express
	 */
	private void initFormModel(String express, FormModel formModel) {
		// Parses a call such as "P_X(#A#,@QTY@,'5')" into IN parameters numbered from 1 in order.
		// The text after the first '(' is taken and its last character dropped as the closing ')'.
		// Quotes are removed; a '#' parameter becomes a system field from ProcedureDB, an '@' one
		// a field copied from the template field of that name, and anything else a constant.
		express = express.toUpperCase();
		int index = express.indexOf("(");
		int count = 0;
		String paraExpress = express.substring(index + 1);
		paraExpress = paraExpress.substring(0, paraExpress.length() - 1);
		String para = "";
		EditField field = null;
		IVisit visit = null;
		if (null != formModel)
			visit = formModel.getVisit();
		int inOutType = DataSourceConstant.INOUTTYPE_IN;
		while (paraExpress.length() > 0) {
			count++;
			index = paraExpress.indexOf(",");
			para = "";
			// index > 0 requires text before the comma; the final parameter takes the rest, with
			// one more trailing ')' removed if present.
			if (index > 0) {
				para = paraExpress.substring(0, index);
				paraExpress = paraExpress.substring(index + 1);
			} else {
				para = paraExpress;
				if (para.endsWith(")"))
					para = para.substring(0, para.length() - 1);
				paraExpress = "";
			}
			field = null;
			inOutType = DataSourceConstant.INOUTTYPE_IN;
			para = para.toUpperCase();
			para = para.replaceAll("'", "");
			if (para.indexOf("#") > -1) {
				field = ProcedureDB.getSystemField(para, count, visit, false);
			} else if (para.indexOf("@") > -1 && null != formModel) {
				para = para.replaceAll("@", "");
				field = new EditField();
				BarcodeItem item = m_model.getFieldFormName(para);
				field.setDisplayType(item.getDisplayType());
				field.setName(item.getName());
				field.setEditColumName(item.getColumName());
			} else {
				field = ProcedureDB.getConstant(para, count);
			}
			inOutType = DataSourceConstant.INOUTTYPE_IN;
			if (field != null) {
				// A field equal to one already present is not added again.
				if (formModel.getFields().contains(field) == false) {
					field.setInOutType(inOutType);
					field.setLngPara(count);
					formModel.getFields().add(field);
				}
			}
		}
	}

	/**
	 * 初始化前后处理所需要的系统变量
	 * 
	 * @param ctx
	 * @param rows
	 * @param formModel
	 */
	private void initProProperties(Properties ctx, Vector rows,
			FormModel formModel) {
		// For each parameter field named like a template field, copies the row's cell into ctx as
		// text when it is not null, and into the field value; with rows null nothing is copied,
		// which is how the whole-import after-action calls it.
		Vector fields = formModel.getFields();
		EditField field = null;
		int size = fields.size();
		String name = "";
		int col;
		for (int i = 0; i < size; i++) {
			field = (EditField) fields.get(i);
			name = field.getName();
			col = m_model.getFieldCol(name);
			if (col >= 0 && rows != null) {
				Object obj = rows.get(col);
				if (null != obj) {
					ctx.setProperty(name, obj.toString());
				}
				field.setValue(obj);
			}
		}
	}

	/**
	 * 初始化设置行缺省值所需要的窗体模型
	 * 
	 * @return
	 */
	private FormModel initRowFormModel() {
		// Builds a form model with one EditField per template field carrying its display type,
		// default, value expression, name and column, over a copy of m_initCtx. Defaults
		// containing "P." are read from m_initCtx with the default text as key; other non-blank
		// defaults are evaluated through the visit's environment when a visit exists. EditUtil
		// then applies initial and new-record defaults using the template's connection name.
		FormModel tempModel = new FormModel();
		tempModel.setVisit(m_visit);
		Properties tempCtx = new Properties();
		initCtx(tempCtx);
		tempModel.setCtx(tempCtx);
		BarcodeItem item = null;
		EditField field = null;
		int size = m_model.getRowCount();
		String tempValue = "";
		for (int i = 0; i < size; i++) {
			item = m_model.getField(i);
			field = new EditField();
			field.setVisit(m_visit);
			field.setDisplayType(item.getDisplayType());
			field.setDefalut(item.getDefault());
			field.setValueExpress(item.getExpress());
			field.setName(item.getName());
			field.setEditColumName(item.getColumName());
			if (tempModel.getFields().contains(field) == false)
				tempModel.getFields().add(field);
			tempValue = item.getDefault();
			if (tempValue.indexOf("P.") > -1) {
				field.setValue(m_initCtx.get(tempValue));

			} else if (tempValue.trim().length() > 0 && null != m_visit) {
				field.setValue(m_visit.getEnv().getExpress(tempValue));
			}
		}

		EditUtil.setInitDefaultValue(tempModel.getFields(), tempCtx, m_model
				.getConnName());
		EditUtil.setNewDefaultValue(tempModel.getFields(), tempCtx, m_model
				.getConnName());
		return tempModel;
	}

	private Vector m_title;

	/**
	 * 初始话标题
	 */
	private void initTitle() {
		// 初始化标题
		if (null == m_title) {
			m_title = new Vector(2);
			m_title.add("行号");
			m_title.add("错误消息");
			m_title.add("数据");
		}
	}

	/**
	 * 载入一个已存在的值
	 * 
	 * @param value
	 *            已存在的值
	 */
	public void loadExistData(String value) {
		// Appends one existing value for checkExist, which resets the list before each lookup.
		m_existVector.add(value);
	}

	/**
	 * 将初始数据转换成模板格式
	 */
	private void parseData() {
		// Parses every delimited line; the display row from parseLine is stored under the same row
		// number parseLine appends to the typed row, which setErrorData later uses as the key.
		// Index 0 is row 2, the line after the header.
		int size = m_dataVector.size();
		for (int i = 0; i < size; i++) {
			String strS = String.valueOf(m_dataVector.get(i));
			Vector rows = parseLine(strS, i + 2);
			m_rowDatas.put(new Integer(i + 2), rows);
		}
	}

	/**
	 * 分解一行数据
	 * 
	 * @param line
	 *            一行数据
	 * @param rowNum
	 *            当前行号
	 * @return 分解行
	 */
	private Vector parseLine(String line, int rowNum) {
		Map row = new HashMap(2);
		int count = 0;
		String s = "";
		String Delim = m_model.getDelim();
		Vector oneRows = new Vector(2);
		oneRows.add(new Integer(rowNum));
		oneRows.add(" ");
		boolean isxls = false;
		if (m_model.getFileUrl().endsWith(".xls"))
			isxls = true;
		// With no delimiter set, a template file ending in ".xls" uses the tab character.
		if (Delim.trim().length() == 0 && isxls)
			Delim = String.valueOf((char) 9);

		// Each delimiter gets a space after it because StringTokenizer merges adjacent delimiters:
		// "a,,b" becomes "a, , b", so the empty middle field still yields a token. replaceAll
		// reads Delim as a regular expression, while StringTokenizer treats each of its characters
		// as a separator.
		line = line.replaceAll(Delim, "" + Delim + (" "));
		StringTokenizer st = new StringTokenizer(line, Delim);
		while (st.hasMoreTokens()) {
			s = st.nextToken();
			char temp = '"';
			s = s.replaceAll(String.valueOf(temp), "");
			count++;
			// row maps 1-based column numbers to trimmed tokens, with " " for blank ones; oneRows
			// keeps the untrimmed tokens after the row number and an error slot.
			if (s.trim().length() > 0) {
				row.put(new Integer(count), s.trim());
			} else {
				row.put(new Integer(count), " ");
			}
			oneRows.add(s);
		}
		int size = m_model.getRowCount();
		Vector newRow = new Vector(size);
		for (int i = 0; i < size; i++)
			newRow.add(null);
		BarcodeItem item = null;
		int i = 0;
		String temp = null;
		String error = "";
		boolean isTrue = true;
		for (i = 0; i < size; i++) {
			temp = null;
			item = m_model.getField(i);
			// 设置值
			int col = item.getLngCol();
			// Fields not mapped to a column keep null. A column beyond the line's tokens gives the
			// text "null", which skips conversion and is stored as that text.
			if (col > 0)
				temp = String.valueOf(row.get(new Integer(col)));
			Object value = temp;
			try {
				// 设置值
				if (item != null && temp != null&& temp.equalsIgnoreCase("null") == false) {
					value = setBarcodeValue(m_model, item, temp);					
				} 
			} catch (Exception ex) {
				error = Misc.message(ex);
				value = temp;
				isTrue = false;
				break;
			}
			newRow.set(i, value);
		}
		// The row number follows the template fields at index getRowCount(), where setErrorData
		// reads it.
		newRow.add(new Integer(rowNum));
		if (isTrue) {
			m_trueVector.add(newRow);
		} else {
			// the line is not in m_rowDatas yet, so it is added here as readExeclLine does
			oneRows.set(1, error);
			m_falseVector.add(oneRows);
		}
		row = null;
		return oneRows;
	}

	/**
	 * Reads one worksheet row into the same two forms parseLine builds, but only template fields
	 * marked isSelect take their column. A row counts as filled only through a date, a number in a
	 * non-string field or non-blank text, including the "0" given to blank cells of numeric
	 * fields; otherwise it returns null and is neither saved nor reported.
	 */
	private Vector readExeclLine(HSSFRow hsrow, int rowNum) {
		Map row = new HashMap(2);
		Vector oneRows = new Vector(2);
		oneRows.add(new Integer(rowNum));
		oneRows.add(" ");
		boolean isNull = true;
		for (int j = 0; null != hsrow && j < hsrow.getLastCellNum(); j++) {
			HSSFCell cell = hsrow.getCell((short) j);
			Object cellValue = " ";
			// Missing cells are created so every column up to getLastCellNum is read.
			if (null == cell)
				cell = hsrow.createCell((short) j);
			cell.setEncoding((short) 1);
			try {
				if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
					boolean value = cell.getBooleanCellValue();
					if (value)
						cellValue = "Y";
					else
						cellValue = "N";
				} else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
					// Numeric cells are read by the template field of that 1-based column. If
					// getColField yields null, the exception skips the cell entirely, leaving it
					// out of row and oneRows.
					BarcodeItem item = m_model.getColField(j + 1);
					if (EditType.isDateType(item.getDisplayType())) {
						// Dates are truncated to whole days: a serial of 45000.75 keeps 45000 and
						// drops the time before formatting.
						long d = new Double(cell.getNumericCellValue())
								.longValue();
						Date temp = HSSFDateUtil.getJavaDate(d);
						SimpleDateFormat dataFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						cellValue = dataFormat.format(temp);
						isNull = false;
					} else if (EditType.isString(item.getDisplayType())) {
						// String fields get the integer part only: 12.7 becomes "12".
						Double temp = new Double(cell.getNumericCellValue());
						long intTemp = temp.longValue();
						cellValue = String.valueOf(intTemp);
					} else {
						Double temp = new Double(cell.getNumericCellValue());
						long intTemp = temp.longValue();
						Double temp2 = new Double(intTemp);
						// Whole numbers drop the decimal part, so 3.0 gives "3", while 3.5 stays
						// "3.5".
						if (temp.doubleValue() == temp2.doubleValue())
							cellValue = String.valueOf(intTemp);
						else
							cellValue = String.valueOf(temp);
						isNull = false;
					}
				} else {
					if (null != cell.getStringCellValue()) {
						cellValue = cell.getStringCellValue().trim();
						// Blank text becomes " ", or "0" for numeric-type fields.
						if (cellValue.toString().length() == 0) {
							cellValue = " ";
							BarcodeItem item = m_model.getColField(j + 1);
							if (null != item && EditType.isNumericType(item.getDisplayType()))
								cellValue = "0";
						}
						if (cellValue.toString().trim().length() > 0)
							isNull = false;
					} else {
						cellValue = " ";
						BarcodeItem item = m_model.getColField(j + 1);
						if (null != item && EditType.isNumericType(item.getDisplayType()))
							cellValue = "0";
					}
				}
				// Text reading "null" in any case is treated as blank.
				if (cellValue == null
						|| cellValue.toString().equalsIgnoreCase("null")) {
					cellValue = " ";
				}
				row.put(new Integer(j + 1), cellValue);
				oneRows.add(cellValue);
			} catch (Exception ex) {
			}
		};
		if (row.size() != 0 && isNull == false) {
			int size = m_model.getRowCount();
			Vector newRow = new Vector(size);
			for (int i = 0; i < size; i++)
				newRow.add(null);
			BarcodeItem item = null;
			String temp = null;
			String error = "";
			boolean isTrue = true;
			for (int i = 0; i < size; i++) {
				temp = null;
				item = m_model.getField(i);
				// 设置值
				int col = item.getLngCol();
				// Only selected fields read their column here, unlike parseLine.
				if (col > 0&&item.isSelect())
					temp = String.valueOf(row.get(new Integer(col)));
				Object value = temp;
				try {
					// 设置值
					if (item != null && temp != null&& temp.equalsIgnoreCase("null") == false) {
						value = setBarcodeValue(m_model, item, temp);						
					} 
				} catch (Exception ex) {
					error = Misc.message(ex);
					value = temp;
					isTrue = false;
					break;
				}
				newRow.set(i, value);
			}
			newRow.add(new Integer(rowNum));
			if (isTrue) {
				m_trueVector.add(newRow);
			} else {
				oneRows.set(1, error);
				m_falseVector.add(oneRows);
			}
			row = null;
			return oneRows;
		}
		return null;
	}

	/**
	 * Rebuilds headings as row number, error message and the trimmed text of each header cell; a
	 * cell whose text cannot be read is skipped, and a null row yields only the two fixed
	 * headings.
	 */
	private void readExeclTitle(HSSFRow hsrow) {
		m_title.add("行号");
		m_title.add("错误消息");
		for (int j = 0; null != hsrow && j < hsrow.getLastCellNum(); j++) {
			HSSFCell cell = hsrow.getCell((short) j);
			Object cellValue = "";
			if (null == cell)
				cell = hsrow.createCell((short) j);
			cell.setEncoding((short) 1);
			try {
				if (null != cell.getStringCellValue())
					cellValue = cell.getStringCellValue().trim();
				m_title.add(cellValue);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 读XLS格式文件
	 * 
	 * @param readfilePath
	 */
	private void readXlsData(String readfilePath) {
		// Only the first sheet is read: row 0 is the header and rows 1 to getLastRowNum()
		// inclusive are data, numbered i + 1 to match the spreadsheet's 1-based rows, so index 1
		// is row 2. Only rows readExeclLine treats as filled are kept in m_rowDatas.
		InputStream readF = null;
		try {
			readF = new FileInputStream(readfilePath);
			HSSFWorkbook rwbold = new HSSFWorkbook(readF);
			HSSFSheet stold = rwbold.getSheetAt(0);
			HSSFRow hsrow; // excel表的行
			readExeclTitle(stold.getRow(0));
			Vector rows;
			int size = stold.getLastRowNum();
			for (int i = 1; i <= size; i++) {
				hsrow = stold.getRow(i);
				rows = readExeclLine(hsrow, i + 1);
				if (null != rows) {
					m_rowDatas.put(new Integer(i + 1), rows);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a failure, such as an unreadable file, one failure row as wide as the headings is
			// added with the file path in the first cell and the message in the second; the two
			// fixed headings are added first if there are none.
			if (m_title.size() == 0)
				readExeclTitle(null);
			setErrorData(m_title.size(), Misc.message(e), readfilePath);
		} finally {
			if (readF != null) {
				try {
					readF.close();
				} catch (IOException e1) {
				}
			}
		}

	}

	/**
	 * 处理一行记录
	 * 
	 * @param row
	 *            一行数据
	 * @param idkey
	 *            主键
	 * @param conn
	 *            数据库连接
	 * @return 成功则为真。否则为假
	 * @throws Exception
	 */
	private boolean saveOneRowValue(Connection conn,
			FormModel beforeFormModel, Properties beforeCtx, Vector row,
			int idkey, FormModel afterFormModel, Properties afterCtx)
			throws Exception {
		// Saves one row inside a savepoint, so a failure undoes only this row's work before the
		// exception is rethrown for saveTrueData to report. An OracleConnection uses its own
		// savepoint calls, others the JDBC ones; if no savepoint could be set, nothing is rolled
		// back here.
		Object savepoint = null;
		boolean isTrue = false;
		try {
			try {
				if (conn instanceof OracleConnection) {
					savepoint = ((OracleConnection) conn)
							.oracleSetSavepoint();
				} else {
					savepoint = conn.setSavepoint();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Before-line procedure outputs are written back into the row by matching template
			// field names, so they can change what saveLineData stores. beforeFormModel is
			// non-null exactly when this action is non-blank, since saveTrueData builds it on the
			// same test.
			String beforeAction = m_model.getActionLineBefore();
			if (beforeAction.trim().length() > 0) {
				initProProperties(beforeCtx, row, beforeFormModel);
				Vector fields = FileImportDB.ProcedureAction(beforeAction,
						beforeFormModel, beforeCtx, conn);
				int size = fields.size();
				for (int i = 0; i < size; i++) {
					EditField field = (EditField) fields.get(i);
					Object value = field.getValue();
					int col = m_model.getFieldCol(field.getName());
					if (col >= 0)
						row.set(col, value);
				}
			}
			// idkey is the key reserved by saveTrueData for this row.
			isTrue = FileImportDB.saveLineData(row, m_model, idkey, conn);
			// After-line outputs are written back the same way, changing only the in-memory row
			// after it was saved.
			String afterAction = m_model.getActionLineAfter();
			if (afterAction.trim().length() > 0) {
				initProProperties(afterCtx, row, afterFormModel);
				Vector fields = FileImportDB.ProcedureAction(afterAction,
						afterFormModel, afterCtx, conn);
				int size = fields.size();
				for (int i = 0; i < size; i++) {
					EditField field = (EditField) fields.get(i);
					Object value = field.getValue();
					int col = m_model.getFieldCol(field.getName());
					if (col >= 0)
						row.set(col, value);
				}
			}
		} catch (Exception ex) {
			// 回滚
			if (null != savepoint) {
				if (conn instanceof OracleConnection) {
					((OracleConnection) conn).oracleRollback((OracleSavepoint) savepoint);
				} else {
					conn.rollback((Savepoint) savepoint);
				}
			}
			throw ex;
		}
		return isTrue;
	}

	private int m_trueSize;
	/**
	 * 将正确数据保存到数据库中
	 */
	private void saveTrueData() {
		// Writes m_trueVector through one connection with auto-commit off, reports rows that
		// throw, then commits or rolls back everything, records m_trueSize and runs the template's
		// after-action. The connection is handed back to DBConnect in every case.
		int size = m_trueVector.size();
		Vector tempTrue = new Vector(10);
		int idkey = 0;
		String error = "";
		Connection conn = null;
		Vector row = null;
		try {
			conn = DBConnect.getConn(m_model.getConnName());
			if (size > 0) {
				String keyName = m_model.getKeyName();
				// When the table has a key column, keys for every valid row are fetched up front.
				// idkey advances only after a row saves, so a failed row's key goes to the next
				// row: starting at 100 with the second of three rows failing, the saves use 100
				// and 101.
				if (keyName != null && keyName.trim().length() > 0) {
					idkey = FileImportDB.getKeys(m_model.getTableName(), size,
							conn, m_model.getTypeDataBase(), m_model
									.getConnID());
				}
				// 初始化前后处理器
				FormModel beforeFormModel = null;
				Properties beforeCtx = null;
				FormModel afterFormModel = null;
				Properties afterCtx = null;
				// The before and after forms are parsed once here and reused for every row, with
				// each row's values copied in by initProProperties.
				if (m_model.getActionLineBefore().trim().length() > 0
						|| m_model.getActionLineAfter().trim().length() > 0) {
					String express = m_model.getActionLineBefore().trim();
					if (express.length() > 0) {
						beforeFormModel = new FormModel();
						beforeFormModel.setVisit(m_visit);
						beforeCtx = new Properties();
						initCtx(beforeCtx);
						initFormModel(express, beforeFormModel);
					}
					express = m_model.getActionLineAfter().trim();
					if (express.length() > 0) {
						afterFormModel = new FormModel();
						afterFormModel.setVisit(m_visit);
						afterCtx = new Properties();
						initCtx(afterCtx);
						initFormModel(express, afterFormModel);
					}
				}
				conn.setAutoCommit(false);
				for (int i = 0; i < size; i++) {
					row = (Vector) m_trueVector.get(i);
					boolean isTrue = true;
					try {
						saveOneRowValue(conn, beforeFormModel, beforeCtx, row,
								idkey, afterFormModel, afterCtx);
						idkey++;
						tempTrue.add(row);
					} catch (Exception ex) {
						isTrue = false;
						error = Misc.message(ex);
						isTrue = false;

					}
					if (isTrue == false) {
						setErrorData(row, error, 0);
					}
				}
				// m_falseVector also holds failures from reading and checking, so any failure at
				// all rolls back the whole import unless m_isIgnore is set, leaving m_trueSize at
				// 0.
				if (m_falseVector.size() == 0)
					conn.commit();
				else if (m_isIgnore)
					conn.commit();
				else {
					conn.rollback();
					tempTrue.clear();
				}
				m_trueSize=tempTrue.size();
				// 释放
				tempTrue.clear();
				tempTrue = null;
				Log.error(new StringBuffer("开始执行过程==").append(
						m_model.getActionAfter()).toString());
				// The after-action runs after the commit or rollback, on the same connection while
				// auto-commit is still off.
				exeAfterAction(conn);
				Log.error("执行过程结束");
			}
		} catch (Exception ex) {
			String message = Misc.message(ex);
			// A failure outside the row loop adds one row whose first cell is the after-action
			// text and whose width is the last processed row's size, or getRowCount() + 1 before
			// any row.
			setErrorData(null == row ? m_model.getRowCount() + 1 : row.size(),
					message, m_model.getActionAfter());
		} finally {
			try {
				// Under JDBC, switching auto-commit back on commits any work still open on the
				// connection, such as the after-action's.
				conn.setAutoCommit(true);
			} catch (Exception ex) {
			}
			DBConnect.getConnObject().freeConnection(conn);
		}
	}

	/**
	 * 根据数据类型将字符串转换成数据。如果日期型则使用模板指定的日期格式
	 * 
	 * @param m_Model
	 *            条形码模板
	 * @param item
	 *            条形码模板字段
	 * @param strValue
	 *            输入的字符串
	 * @return 数据库类型的值
	 */
	private Object setBarcodeValue(BarCodeModel m_Model, BarcodeItem item,
			String strValue) throws Exception {
		// Normalizes the text by trimming, uppercasing and removing double quotes, then converts
		// by data type; blank input returns " " unconverted, and parse errors propagate so callers
		// fail the row. Types other than 0 to 3 return null, which Explain treats as a failed row.
		int type = item.getDataType();
		strValue = strValue.trim().toUpperCase();
		Object value = null;
		char temp = '"';
		strValue = strValue.replaceAll(String.valueOf(temp), "");
		strValue = strValue.trim();
		if (strValue.trim().length() == 0)
			return " ";
		try {
			if (type == 0) {
				// 处理零问题
				int zero = item.getZeroModel();
				// Zero mode 1 strips leading zeros, 2 trailing ones, 3 both: "00120" gives "120",
				// "1200" gives "12" and "00120" gives "12" respectively; any other mode keeps the
				// text.
				if (zero == 3) {
					strValue = clearRightZero(strValue);
					strValue = clearLeftZero(strValue);
					value = strValue;
				} else if (zero == 1) {
					value = clearRightZero(strValue);
				} else if (zero == 2) {
					value = clearLeftZero(strValue);
				}
				else{
					value = strValue;
				}
			} else if (type == 1) {
				Double tempValue = new Double(0);
				tempValue = new Double(strValue);
				// 重新调整精度
				double prec = new Double(item.getPrecision());
				// A positive precision treats the digits as having implied decimals: "12345" with
				// precision 2 becomes 123.45.
				if (prec > 0) {
					double tempInt = Math.pow(10, prec);
					tempValue = new Double(tempValue.doubleValue() / tempInt);
				}
				value = tempValue;
			} else if (type == 2
					|| type == 3) {
				Date tempDate = new Date();
				// Dates use the template's format for this field, or yyyy-MM-dd when none is set.
				String format = m_Model.getDataFormat(item.getFormat());
				if (format.trim().length() == 0)
					format = "yyyy-MM-dd";
				SimpleDateFormat dataFormat = new SimpleDateFormat(format);
				tempDate = dataFormat.parse(strValue);
				value = tempDate;
				tempDate = null;
			}
			return value;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * 得到csv文件的标题
	 * 
	 * @param line
	 *            一行数据
	 */
	private void setCsvTitle(String line) {
		// Builds headings from the text header line: the two fixed headings, then each token with
		// double quotes removed, split the same way as parseLine so headings line up with data
		// columns; tokens after the first keep the space added after each delimiter.
		m_title.add("行号");
		m_title.add("错误消息");
		int count = 0;
		String s = "";
		String Delim = m_model.getDelim();
		boolean isxls = false;
		if (m_model.getFileUrl().endsWith(".xls"))
			isxls = true;
		if (Delim.trim().length() == 0 && isxls)
			Delim = String.valueOf((char) 9);
		line = line.replaceAll(Delim, "" + Delim + (" "));
		StringTokenizer st = new StringTokenizer(line, Delim);

		while (st.hasMoreTokens()) {
			s = st.nextToken();
			char temp = '"';
			s = s.replaceAll(String.valueOf(temp), "");
			count++;
			m_title.add(s);
		}
	}

	/**
	 * 设置缺省值
	 */
	private void setDefaultValue() {
		// Builds the row form model once and applies defaults to every valid row; the number given
		// for #ROWNUM# is the row's position among valid rows plus 2, so the first valid row gets
		// 2, not its file row number.
		int size = m_trueVector.size();
		Vector row;
		tempModel = initRowFormModel();
		for (int i = 0; i < size; i++) {
			row = (Vector) m_trueVector.get(i);
			initDefaultValue(row, tempModel, i + 2);
		}
	}

	/**
	 * 设置异常时的处理信息
	 * 
	 * @param size
	 *            异常时
	 * @param error
	 *            异常时处理内容
	 */
	private void setErrorData(int size, String error, String process) {
		// Builds a failure row of the given width holding process in the first cell and error in
		// the second, with the rest null; a width below 2 drops the later cells.
		Vector row = new Vector(size);
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				row.add(process);
			} else if (i == 1) {
				row.add(error);
			} else {
				row.add(null);
			}
		}
		m_falseVector.add(row);
	}

	/**
	 * 设置异常时的处理信息
	 * 
	 * @param rows
	 *            异常行记录
	 * @param error
	 *            异常时处理内容
	 */
	private void setErrorData(Vector rows, String error, int rowNum) {
		// Reports a typed row by reading its row number at index getRowCount(), where the parsers
		// append it, and moving its display row from m_rowDatas into m_falseVector with the
		// message set. If no display row is stored under that number nothing is added, yet callers
		// still drop the row from the valid list.
		int size = m_model.getRowCount();
		Object obj = rows.get(size);
		Vector row = (Vector) m_rowDatas.get(obj);
		if (null != row) {
			row.set(1, error);
			m_falseVector.add(row);
		}
	}

	/**
	 * 初始化该解释对象的Context中有前处理的参数
	 * 
	 * @param model
	 *            要处理的模板
	 */
	public void setProcessModel(ProcessMode model) {
		// Replaces the stored process parameters with each field's value under "P." plus its name;
		// every form context copies m_initCtx when built, so this is called before exeExplain for
		// those values to be seen.
		m_initCtx.clear();
		EditField field = null;
		int i = 0;
		int size = model.getFieldCount();
		String name = "";
		Object value = null;
		for (i = 0; i < size; i++) {
			field = model.getField2(i);
			name = new StringBuffer("P.").append(field.getName()).toString();
			value = field.getValue();
			Env.putValue(m_initCtx, name, value, field.getDisplayType());
		}
	}

	/**
	 * 设置栏位数据
	 */
	private void setValue(Vector row, FormModel tempModel) {
		// Evaluates all expression fields for this row, then copies each one's field value into
		// the row at its index. Fields are shared across rows and setValueExpress leaves a field
		// unchanged when its result is blank, so such a field keeps whatever value it held,
		// possibly from an earlier row.
		EditField field = null;
		int i = 0;
		int size = row.size();
		Map map = getFieldExpressMap(tempModel);
		setValueExpress(m_expressFields, m_model.getConnName(), row);
		for (i = 0; i < size; i++) {
			if (map.keySet().contains(new Integer(i))) {
				field = (EditField) map.get(new Integer(i));
				row.set(i, field.getValue());
			}
		}
	}

	/**
	 * 批量设置一行数据中设置过缺省值的字段值
	 * 
	 * @param fields
	 *            缺省值字段集合
	 * @param connName
	 *            数据源
	 * @param row
	 *            行数据
	 */
	private void setValueExpress(Vector fields, String connName, Vector row) {
		// Resolves each field's expression against this row with getValueStr, evaluates them
		// together through an EnvRun on the template's connection, and writes non-blank results
		// back to the field taken from item.getMyObject().
		EnvRun EnvItems = new EnvRun(connName);
		int size = fields.size();
		EnvItem item;
		EditField field;
		EditField fieldItem;
		String express = "";
		for (int i = 0; i < size; i++) {
			fieldItem = (EditField) fields.get(i);
			express = fieldItem.getValueExpress();
			if (express.trim().length() > 0) {
				item = new EnvItem(fieldItem, false);
				item.setName(fieldItem.getName());
				String expressValue = getValueStr(express, row);
				// Expressions that resolve to blank are not evaluated at all.
				if (expressValue.trim().length() > 0) {
					item.setExpress(expressValue);
					EnvItems.addField(item);
				}
			}
		}
		EnvItems.runValue();
		size = EnvItems.getSize();
		String strValue = "";
		for (int i = 0; i < size; i++) {
			item = EnvItems.getField(i);
			field = (EditField) item.getMyObject();
			Object value = null;
			if (null == item.getValue())
				value = null;
			else
				value = item.getValue().toString();
			if (null != value) {
				strValue = value.toString();
				// A result still shaped as "@...@" is treated as blank and not applied.
				if (strValue.startsWith("@") && strValue.endsWith("@"))
					strValue = " ";
				if (strValue.trim().length() > 0)
					field.setValue(strValue);				
			}
		}
	}

}
