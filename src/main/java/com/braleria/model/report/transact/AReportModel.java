/*
 * Abstract table model for a report data source that loads rows from the database and reshapes
 * them before display. Most getters and both loadDataSource overloads hand off to the attached
 * IAReport once setIAReport has set one. Without it they fall back to the connection, database
 * type, SQL and total settings kept here, or to DataSourceDesignDB. loadData runs the superclass
 * load, keeps a copy of the raw rows for printing, then passes the rows through the subclass's
 * processDataSource. getHref fills @name@ tokens in an expression with current field values, and
 * setSelectRow copies a chosen row's values into the fields.
 */
package com.braleria.model.report.transact;

import com.braleria.DB.DBConnect;
import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.FilterTableModel;
import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.panel.Waiting;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.report.ProcedurePara;

import java.io.File;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * Title:事务
 * </p>
 * 
 * <p>
 * Description:一般的事务数据源。一般从数据库取得。
 * </p>
 */
public abstract class AReportModel extends FilterTableModel implements
		ITransactDataSource {
	/**
	 * The whole SQL, count SQL, total flag, connection and database type fields are fallbacks:
	 * each matching getter (getSelectWhole for the whole SQL) returns the attached IAReport's
	 * value instead whenever m_reportData is set, so their setters only matter without one.
	 */
	private String m_WholeSQL = "";
	protected IAReport m_reportData;
	private String m_selectCountSQL = "";
	private boolean m_isHaveTotal = false;

	private int m_typeDataBase;
	private int m_connID;
	private String m_connName;

	/**
	 * Filter of the last ranged loadDataSource call; getDataRowCount counts with it, so the count
	 * matches the loaded filter, and the other loadDataSource overload leaves it unchanged.
	 */
	private String m_filterStr = "";

	public AReportModel() {
		m_typeDataBase = 0;
		m_connID = 0;
		m_connName = "";

	}

	public void addSQLColumn(String columnName, int width, int direct) {
	}

	/**
	 * Empties the row vector in place and hands the same, now empty vector back to setData.
	 */
	public void clearData() {
		getDataSourceVector().removeAllElements();
		this.setData(getDataSourceVector());
	}

	/**
	 * 清除创建的临时文件
	 */
	public void clearExcleFile() {
		m_reportData.clearExcleFile();
	}

	public String editSaveButID(int buttID, int fieldID) throws SQLStatementException
	{
		return "";
	}
	protected void finalize() throws Throwable {
		m_reportData = null;
		tempPrintData = null;
		m_WholeSQL = null;
		super.finalize();
	}

	/**
	 * 读取试图的列数
	 * 
	 * @return
	 */
	public int getColumnCount2() {
		return getColumnCount();
	}

	public abstract Vector getColumns(boolean isAdv);

	public int getConnID() {
		if (null != m_reportData) {
			return m_reportData.getConnID();
		}
		return m_connID;
	}

	public String getConnName() {
		if (null != m_reportData) {
			return m_reportData.getConnName();
		}
		return m_connName;
	}

	/**
	 * 取得当前连接
	 * 
	 * @return
	 * @throws java.sql.SQLException
	 */
	public java.sql.Connection getCurConnect() throws java.sql.SQLException {
		// The connection is looked up by name, so with an IAReport attached it is the report's
		// connection, not the one given to setConnName.
		return DBConnect.getConn(this.getConnName());
	}

	public int getDataRowCount() {
		if (null != m_reportData) {
			return m_reportData.getDataRowCount(m_filterStr);
		}
		int count = 0;
		try {
			// Any failure while counting is swallowed and reported as 0 rows, the same answer as
			// an empty result.
			count = DataSourceDesignDB
					.getDataSourceRowCount(this, this, m_filterStr);
		} catch (Exception ex) {
			return 0;
		}
		return count;
	}

	/**
	 * 取得excle文件
	 */
	public File getExcleFile2() {
		// Like getName, getTitle, getFix and the other direct delegations, this dereferences
		// m_reportData without a check, so it needs setIAReport to have run first.
		return m_reportData.getExcleFile2();
	}

	/**
	 * 根据位置取得表中的字段
	 * 
	 * @param column
	 * @return
	 */
	public abstract IDataSourceField getField(int column);

	public IDataSourceField getFieldCol(int index) {
		return this.getField(index);
	}

	/*
	 * 读取参照字段，利用列的顺序
	 */
	public IDataSourceField getFieldCol2(int column) {
		return getFieldCol(column);
	}

	public IDataSourceField getFieldModel2(String columnName) {
		return this.getFieldModel(columnName);
	}

	public FindModel getFindCondition() {
		return m_reportData.getFindCondition();
	}

	public int getFix() {
		return m_reportData.getFix();
	}

	public Vector getGroupByVector() {
		return m_reportData.getGroupByVector();
	}
	
	/**
	 * 用字段的当前值替换表达式中的@字段名@
	 */
	public String getHref(String value) {
		String href = value;
		// Global expressions are resolved first into href; the @ tokens are then parsed from the
		// untouched value but replaced inside that resolved copy.
		href = SystemEnv.getMySystemEnv(getVisit()).getExpress(href);
		int start, end;
		// Tokens are searched from the first @ of the trimmed value; with no @ only the expression
		// result comes back.
		start = value.trim().indexOf("@");
		if (start < 0) {
			return href;
		}
		String newSeSQL = value.trim();
		newSeSQL = newSeSQL.substring(start);
		String newTable = "";
		String myParamter = newSeSQL;

		int i = 0;
		// For "id=@CODE@&n=@NAME@" the loop reads CODE, keeps "&n=@NAME@", then reads NAME and
		// ends with an empty rest; text between tokens is skipped by indexOf.
		while (newSeSQL.length() > 0) {
			start = newSeSQL.indexOf("@");
			end = newSeSQL.indexOf("@", start + 1);
			if (end > 0) {
				newTable = newSeSQL.substring(start + 1, end);
				newSeSQL = newSeSQL.substring(end + 1);
				// 需要取得字段
				IDataSourceField tempField = null;
				tempField = this.getFieldName(newTable);
				String myValue = "";
				// An unknown field or a null value turns the token into an empty string instead of
				// leaving it in place.
				if (null != tempField && tempField.getValue() != null) {
					myValue = tempField.getValue().toString();
				}
				myParamter = new StringBuffer("@").append(newTable).append("@")
						.toString();
				// String.replace swaps every occurrence, so a token repeated in the expression is
				// filled in one pass.
				href = href.replace(myParamter, myValue);
			} else {
				// A lone @ with no closing partner ends parsing, and whatever follows it stays
				// unchanged.
				newSeSQL = "";
			}
			// 处理意外的情况，当执行次数大于20直接退出。
			if (++i > 20) {
				break;
			}
		}
		return href;
	}

	public IAReport getIAReport() {
		return m_reportData;
	}

	public String getName() {
		return m_reportData.getName();
	}

	public Map getParamters() {
		if (null != m_reportData) {
			return m_reportData.getParamters();
		}
		return null;
	}

	public Vector getPrintDataVector() {
		return this.tempPrintData;
	}

	public ProcedurePara getProcedureParaModel() {
		return m_reportData.getProcedureParaModel();
	}

	protected IAReport getReportData() {
		return m_reportData;
	}

	/**
	 * 返回查询的条数sql
	 * 
	 * @return java.lang.String
	 */
	public String getSelectCount() {
		if (null == m_reportData) {
			return m_selectCountSQL;
		}
		return m_reportData.getSelectCount();
	}

	/**
	 * 返回表查询的全部sql语句
	 * 
	 * @return
	 */
	public String getSelectWhole() {
		if (null == m_reportData) {
			return this.m_WholeSQL;
		}
		return m_reportData.getSelectWhole();
	}

	public String getTitle() {
		return m_reportData.getTitle();
	}

	public int getTypeDataBase() {
		if (null != m_reportData) {
			return m_reportData.getTypeDataBase();
		}

		return m_typeDataBase;
	}

	public int getTypeDataSource() {
		if (null == m_reportData) {
			return 0;
		}

		return m_reportData.getTypeDataSource();
	}

	public IVisit getVisit() {
		if (null != m_reportData) {
			return m_reportData.getVisit();
		}
		return null;
	}

	public String getWholeSQL() {
		return m_reportData.getWholeSQL();
	}

	/**
	 * 当前表样表头是否复合表头
	 * 
	 * @return
	 */
	public boolean isComplexTitle() {
		return this.m_reportData.isComplexTitle();
	}

	public boolean isDirectReport() {
		return this.m_reportData.isDirectReport();
	}

	protected boolean isHaveTotal() {
		if (null != m_reportData) {
			return m_reportData.isHaveTotal();
		}
		return m_isHaveTotal;
	}

	/**
	 * 载入数据，保存打印用的数据后处理数据源。
	 */
	public void loadData() {
		// Raw rows are copied into tempPrintData before processDataSource reshapes them, so
		// printing sees the unprocessed rows. Earlier print rows are cleared first.
		super.loadData();
		Vector dataVector = this.getDataSourceVector();
		if (null != dataVector) {
			int i, curRow;
			curRow = dataVector.size();
			tempPrintData.clear();
			for (i = 0; i < curRow; i++) {
				// The size check keeps the copy in range if the vector shrinks while the loop
				// runs.
				if (dataVector.size() > i) {
					tempPrintData.add(dataVector.get(i));
				}
			}

			if (null != dataVector) {
				// The subclass may return a different vector; it replaces the data source before
				// setEndLoad is called.
				dataVector = processDataSource(dataVector);
				this.setDataSourceVector(dataVector);

				this.setEndLoad();
			}
		}

	}

	/**
	 * 读取数据源
	 */
	public void loadDataSource(int from, int to, String filterStr,
			String sortStr) throws SQLStatementException,
			Exception {
		// Filter and current rows are cleared so nothing from an earlier load stays; the filter is
		// stored before loading so a later getDataRowCount uses the same one.
		this.clearFilter();
		clearDataSource();
		this.m_filterStr = filterStr;
		if (null != m_reportData) {
			m_reportData
					.loadDataSource(true, this, from, to, filterStr, sortStr);
		} else {
			DataSourceDesignDB.loadDataSource(this, this, from, to, filterStr,
					sortStr);
		}

	}

	/**
	 * 读取数据
	 * 
	 * @throws
	 */
	public void loadDataSource(boolean isHaveField, Waiting waitInfo)
			throws SQLStatementException, Exception {
		this.clearFilter();
		clearDataSource();
		if (null != m_reportData) {
			// The report fills this model directly, with this passed as the target; without a
			// report DataSourceDesignDB is given this model for both roles.
			m_reportData.loadDataSource(isHaveField, this);
		} else {
			DataSourceDesignDB.loadDataSource(this, this);
		}
		// The status text is set only after loading returns and only if a waiting panel was given.
		if (null != waitInfo) {
			waitInfo.setText(BundleData.getSetString("正在处理数据"));
		}
	}

	protected abstract Vector processDataSource(Vector dataVector);

	/**
	 * 保存生成的Excle文件
	 * 
	 * @param file
	 */
	public void saveExcle(File file) {
		this.m_reportData.saveExcle(file);
	}

	public void setChangeedGroup() {
	}

	public void setConnID(int connID) {
		m_connID = connID;
	}

	public void setConnName(String connName) {
		m_connName = connName;
	}

	public void setHaveTotal(boolean isHave) {
		m_isHaveTotal = isHave;
	}

	public void setIAReport(IAReport reportFile) {
		// The report is stored before setFields runs, so setFields and anything it calls can
		// already reach it through getReportData; reportFile must not be null here.
		this.m_reportData = reportFile;
		this.setFields(m_reportData.getFields());
	}

	/**
	 * Holds the raw rows for printing; as a field initializer it is created before the constructor
	 * body runs, wherever it sits in the class.
	 */
	private Vector tempPrintData = new Vector(100);

	/**
	 * 保存打印用的数据。
	 * 
	 * @param dataVector
	 *            数据行
	 */
	protected void setPrintDataVector(Vector dataVector) {
		int i, curRow;
		// 暂时保存打印对象的数据。
		curRow = dataVector.size();
		// The same print list is cleared and refilled with references to dataVector's rows, so
		// changes made inside a row show in both.
		tempPrintData.clear();
		for (i = 0; i < curRow; i++) {
			tempPrintData.add(dataVector.get(i));
		}
	}

	/**
	 * 设置count的查询sql
	 * 
	 * @param value
	 *            java.lang.String
	 */
	public void setSelectCountSQL(java.lang.String value) {
		m_selectCountSQL = value;
	}

	public void setSelectRow(int selectRow) {
		int curRow = getFields().size();
		Object value;
		IDataSourceField myRefField;
		// Loops over every field index; a selectRow below 0 changes no field.
		if (selectRow > -1) {
			for (int i = 0; i < curRow; i++) {
				myRefField = this.getField(i);
				String name = myRefField.getName();
				// Each field takes the value of the column with its own name in the chosen row.
				value = getValue(selectRow, name);
				myRefField.setValue(value);
			}
		}
	}

	public void setTypeDataBase(int databaseType) {
		m_typeDataBase = databaseType;
	}

	/**
	 * 设置表全部的查询sql，包括参照关系。
	 * 
	 * @param newWholeSQL
	 */
	public void setWholeSQL(String newWholeSQL) {
		this.m_WholeSQL = newWholeSQL;
	}

}
