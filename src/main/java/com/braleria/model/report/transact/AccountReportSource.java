/*
 * Splits loaded report rows into consecutive groups by the values of their group and summary
 * fields and shows one group at a time. setFields sorts the full field list into title, summary,
 * group and body fields and gives only the body fields to the base table. processDataSource then
 * groups the rows, keeps each group's body columns with a parameter map holding its group values,
 * and returns the first group's rows. The Move methods change the current group index and reload
 * that group's rows, while getParamters answers with the current group's map.
 */
package com.braleria.model.report.transact;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.iDataSource.IDataSourceCreateReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.report.SubReportItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AccountReportSource extends ListDataSource implements
		IDataSourceCreateReport {
	/**
	 * One dataSourceAccount per group, in the order the groups appear in the loaded rows.
	 */
	private Vector dataAllVector = new Vector(100);
	/**
	 * Every field in raw row order; column positions in raw rows are found by index in this list,
	 * while the base class holds only the body fields.
	 */
	private Vector fieldAlls = new Vector(10);
	private Vector titleFields = new Vector(10);
	private Vector SummarizeFields = new Vector(10);
	/**
	 * Union of the title-area group fields and the summary fields; initParamter seeds a null
	 * parameter for each one.
	 */
	private Vector groupCols = new Vector(10);
	/**
	 * Index into dataAllVector of the group on display, not a table row; several methods declare a
	 * local curRow that hides this field.
	 */
	private int curRow = 0;
	/**
	 * Group on display; while it is null, getParamters builds and returns the report parameters
	 * instead.
	 */
	private dataSourceAccount item = null;

	/**
	 * Holds one group's body rows together with the parameter map that was current when the group
	 * was closed; the map is kept by reference, not copied.
	 */
	class dataSourceAccount {
		Vector m_dataVector;
		Map m_partemers = new HashMap(10);

		public dataSourceAccount(Map partemer, Vector data) {
			this.m_dataVector = new Vector(100);
			this.m_partemers = partemer;
			this.m_dataVector = data;
		}

		public Vector getDataVector() {
			return this.m_dataVector;
		}

		public Map getPartemers() {
			return this.m_partemers;
		}
	}

	public AccountReportSource() {
		super();
	}

	public void MoveBottom() {
		// Every Move method reads dataAllVector at the new index, so it needs at least one group;
		// processDataSource always leaves one, while clearData empties the list.
		this.curRow = this.dataAllVector.size() - 1;
		this.setNextData();
	}

	public void MoveNext() {
		// Stays on the last group at the end but still reloads that group's rows.
		if (this.curRow < this.dataAllVector.size() - 1) {
			this.curRow++;
		}
		this.setNextData();
	}

	public void MovePre() {
		if (this.curRow > 0) {
			this.curRow--;
		}
		this.setNextData();
	}

	public void MoveTop() {
		this.curRow = 0;
		this.setNextData();
	}

	public void clearData() {
		getDataSourceVector().removeAllElements();
		this.setDataSourceVector(getDataSourceVector());
		// Empties the raw data, the groups and the derived field lists; fieldAlls, item and curRow
		// are not reset here.
		dataAllVector.removeAllElements();
		this.titleFields.removeAllElements();
		this.SummarizeFields.removeAllElements();
		this.groupCols.removeAllElements();
	}

	private Vector copyDataRows(Vector itemDataVector) {
		Vector newItemRow;
		int i, curRow, j, k;
		curRow = itemDataVector.size();
		// Each row vector is copied so super.processDataSource gets fresh rows and the stored
		// group rows stay as they are; the cell objects themselves are shared.
		Vector tempDataVector = new Vector(100);
		for (i = 0; i < curRow; i++) {
			Vector row = (Vector) itemDataVector.get(i);
			j = row.size();
			newItemRow = new Vector(j);
			for (k = 0; k < j; k++) {
				newItemRow.add(row.get(k));
			}
			tempDataVector.add(newItemRow);
		}
		Vector dataTemp = super.processDataSource(tempDataVector);
		return dataTemp;
	}

	protected void finalize() throws Throwable {
		this.fieldAlls = null;
		this.dataAllVector = null;
		this.titleFields = null;
		this.SummarizeFields = null;
		this.groupCols = null;
		this.item = null;
		this.paramters = null;
		super.finalize();
	}

	public int getCount() {
		return this.dataAllVector.size();
	}

	/**
	 * 取得当前分组的位置
	 * 
	 * @return 当前分组的序号
	 */
	public int getCurRow() {
		return curRow;
	}

	public File getExcleFile() {
		return this.getReportData().getExcleFile();
	}

	public IDataSourceField getField(int id) {
		// Looks in getFields(), unlike getFieldCol which uses the full fieldAlls list; an
		// out-of-range index or a non-field entry gives null.
		if (id >= 0 && id <= this.getFields().size() - 1
				&& this.getFields().size() != 0) {
			Object obj = this.getFields().get(id);
			if (obj instanceof IDataSourceField) {
				IDataSourceField refField = (IDataSourceField) obj;
				return refField;
			}
		} else
			return null;
		return null;
	}

	public IDataSourceField getFieldCol(int id) {
		if (id >= 0 && id <= this.fieldAlls.size() - 1
				&& this.fieldAlls.size() != 0) {
			Object obj = this.fieldAlls.get(id);
			if (obj instanceof IDataSourceField) {
				IDataSourceField refField = (IDataSourceField) obj;
				return refField;
			}
		} else
			return null;
		return null;
	}

	public int getFieldCount() {
		return this.fieldAlls.size();
	}

	/**
	 * Rows load with every field; processData then takes the group and summary values out.
	 */
	public int getColumnCount2() {
		return this.fieldAlls.size();
	}

	public IDataSourceField getFieldModel2(String name) {
		// Matches names ignoring case over all fields and returns the first hit, or null if none
		// matches.
		for (int i = 0; i < this.fieldAlls.size(); i++) {
			if (getFieldCol(i).getName().equalsIgnoreCase(name)) {
				return getFieldCol(i);
			}
		}
		return null;
	}

	public Vector getGroupByVector() {
		return this.getReportData().getGroupByVector();
	}

	public File getJaperFile() {
		return this.getReportData().getJaperFile();
	}

	public int getKeyID() {
		return 0;
	}

	private Vector getNewGroup(Vector row) {
		// Each new group reloads the report parameters and writes its group values into them under
		// the field names; processData stores this map with the group.
		this.paramters = this.getReportData().getParamters();
		Vector newGroup = new Vector(10);
		int i, curRow;
		curRow = this.fieldAlls.size();
		for (i = 0; i < curRow; i++) {
			IDataSourceField field = (IDataSourceField) this.fieldAlls.get(i);
			// Fields with a location above zero count as group fields here and in isSameGroup, so
			// both walk the same positions in the same order.
			if (field.getFieldLocal() > 0) {
				newGroup.add(row.get(i));
				this.paramters.put(field.getName(), row.get(i));
			}
		}
		return newGroup;
	}

	private Map paramters = null;

	public Map getParamters() {
		// Before any grouping the report parameters are built once, with a null placeholder for
		// every group and summary field.
		if (null == this.item) {
			if (null == this.paramters) {
				this.initParamter();
			}
			return this.paramters;
		} else {
			return this.item.getPartemers();
		}
	}

	public String getReportSelectWhole() {
		return this.getReportData().getReportSelectWhole();
	}

	public SubReportItem getSubReport(int i) {
		return null;
	}

	public int getSubReportCount() {
		return 0;
	}

	public Vector getSummarizeFields() {
		return this.SummarizeFields;
	}

	public int getSystemID() {
		return 0;
	}

	/**
	 * 得到标题字段，包括固定查询字段和分组字段。
	 * 
	 * @return Vector 字段的向量。
	 */
	public Vector getTitleFields(boolean isAdv) {

		return this.titleFields;
	}

	public int getTypeReport() {
		return this.getReportData().getTypeReport();
	}

	public File getXmlFile() {
		return this.getReportData().getXmlFile();
	}

	private void initParamter() {
		this.paramters = this.getReportData().getParamters();
		int i, curRow;
		curRow = groupCols.size();
		for (i = 0; i < curRow; i++) {
			IDataSourceField fieldItem = (IDataSourceField) this.groupCols
					.elementAt(i);
			this.paramters.put(fieldItem.getName(), null);
		}
	}

	/**
	 * Two nulls count as equal. Every group value is compared with the row value at the position
	 * of its field in fieldAlls.
	 */
	private boolean isSameGroup(Vector groups, Vector row) {
		int k = 0;
		for (int i = 0; i < this.fieldAlls.size(); i++) {
			if (((IDataSourceField) this.fieldAlls.get(i)).getFieldLocal() <= 0) {
				continue;
			}
			// k advances only on group fields, matching the order in which getNewGroup added them.
			Object group = groups.get(k++);
			if (null == row.get(i) && null == group) {

			} else if (null == row.get(i) || null == group) {
				return false;
			} else if (!row.get(i).equals(group)) {
				return false;
			}
		}
		return true;
	}

	public boolean isSubReport() {
		return false;
	}

	public void loadDataSource(boolean refush, ILoadDataSource tableModel)
			throws SQLStatementException, Exception {
	}

	private void processData(Vector data) {
		int i, curRow;

		curRow = data.size();
		Vector rowNewGroup = null;
		Vector ItemData = new Vector(100);
		// Only adjacent rows are compared, so rows must arrive sorted by the group fields: group
		// values A, A, B, A give three groups A, B and A.
		for (i = 0; i < curRow; i++) {
			Vector newItemRow = new Vector(10);
			Vector row = (Vector) data.get(i);
			if (i == 0) {
				rowNewGroup = this.getNewGroup(row);
			} else {
				if (!this.isSameGroup(rowNewGroup, row)) {
					dataSourceAccount itemDataSource = new dataSourceAccount(
							this.paramters, ItemData);
					this.dataAllVector.add(itemDataSource);

					rowNewGroup = this.getNewGroup(row);
					ItemData = new Vector(10);
				}
			}

			// Stored rows keep only body columns; the group values live in the parameter map.
			newItemRow = this.setDataValue(row);
			ItemData.add(newItemRow);
		}

		// The last open group is closed after the loop; with no rows this still adds one empty
		// group, so dataAllVector is never empty afterwards.
		dataSourceAccount itemDataSource = new dataSourceAccount(
				this.paramters, ItemData);
		this.dataAllVector.add(itemDataSource);
	}

	/**
	 * 按分组拆分数据，返回第一组的数据。
	 * 
	 * @param dataVector2
	 *            原始的数据源数据。
	 * @return java.util.Vector
	 */
	protected java.util.Vector processDataSource(Vector dataVector2) {
		// 初始化数据
		this.dataAllVector.removeAllElements();
		// Earlier groups are dropped and the view returns to the first group before regrouping.
		this.curRow = 0;
		// 开始分组
		this.processData(dataVector2);
		// Group 0 always exists because processData ends by adding a group.
		this.item = (dataSourceAccount) this.dataAllVector.get(this.curRow);
		if (this.item == null) {
			return null;
		}
		Vector itemDataVector = this.item.getDataVector();

		Vector dataTemp = copyDataRows(itemDataVector);
		return dataTemp;
	}

	public void saveItem() throws Exception {
	}

	public void saveJasper(File file) {
	}

	public void saveXml(File xmlFile) {
	}

	private Vector setDataValue(Vector row) {
		Vector newItemRow = new Vector(10);
		int i, curRow;
		curRow = fieldAlls.size();
		for (i = 0; i < curRow; i++) {
			IDataSourceField field = (IDataSourceField) fieldAlls.get(i);
			// Only fields whose location equals REPORTFIELD_INBODY are copied, in fieldAlls order.
			if (field.getFieldLocal() == ModelConstant.REPORTFIELD_INBODY) {
				newItemRow.add(row.get(i));

			}
		}
		return newItemRow;
	}

	public void setExcleFile(File file) {
	}

	public void setFields(Vector value) {
		Vector fieldBody = new Vector(10);
		this.fieldAlls = value;
		// Fixed find fields from the report's find condition head the title list, so
		// getReportData() must already be set when fields are assigned.
		Vector findItems = this.getReportData().getFindCondition()
				.getFixFind(); // 用于对查询字段的读取
		int i, curRow;
		curRow = findItems.size();
		IDataSourceField fieldItem;
		this.titleFields.removeAllElements();
		this.SummarizeFields.removeAllElements();
		this.groupCols.removeAllElements();
		for (i = 0; i < curRow; i++) {
			fieldItem = (IDataSourceField) findItems.elementAt(i);
			this.titleFields.add(fieldItem);
		}

		curRow = value.size();
		// Title fields go to both titleFields and groupCols, summary fields to SummarizeFields and
		// groupCols, and everything else is body.
		for (i = 0; i < curRow; i++) {
			fieldItem = (IDataSourceField) value.elementAt(i);
			if (fieldItem.getFieldLocal() == ModelConstant.REPORTFIELD_INTITLE) {
				this.titleFields.add(fieldItem); // 分组加入到标题中。
				this.groupCols.add(fieldItem);
			} else if (fieldItem.getFieldLocal() == ModelConstant.REPORTFIELD_INSUMMAGE) {
				this.SummarizeFields.add(fieldItem); // 汇总字段
				this.groupCols.add(fieldItem);
			} else {
				fieldBody.add(fieldItem);
			}
		}
		// Only body fields reach the base class, so the table's columns are the body columns while
		// fieldAlls keeps the full list.
		super.setFields(fieldBody);

	}

	private void setNextData() {
		// 取得数据行。
		this.item = (dataSourceAccount) this.dataAllVector.get(this.curRow);
		if (null == this.item) {
			return;
		}
		Vector dataTemp = this.copyDataRows(this.item.getDataVector());
		setDataSourceVector(dataTemp); // 数据源已经分好组，直接用分后新的组在读取。
	}

	public void setReportFile() {
	}

}
