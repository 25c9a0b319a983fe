/*
 * Builds a crosstab from flat rows. setFields splits the configured fields into leading group
 * fields (before the cross-title field), cross-data value fields and trailing fields, and records
 * their raw-row positions. processDataSource collects the sorted distinct cross-title values.
 * addCrossFields rebuilds the field list as leading fields, one clone of each data field per cross
 * value, optional subtotal columns, then trailing fields. setCrossData folds consecutive rows with
 * equal leading values into one output row, which is passed on to the parent's processDataSource.
 * setFields must precede processDataSource, and addCrossFields must run before setCrossData, which
 * relies on the new layout and m_totalCols.
 */
package com.braleria.model.report.transact;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.baseModel.threeModelDataSource;
import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.iDataSource.IDataSourceCreateReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.report.SubReportItem;
import com.braleria.model.report.reportField;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MCrossReportDataSource extends threeModelDataSource implements
		IDataSourceCreateReport {
	/**
	 * cols holds the shown fields in configured order. crossCols caches the sorted distinct
	 * cross-title values for the current load and is reset by each processDataSource.
	 */
	private Vector cols, crossCols;

	/**
	 * Number of leading values that isSameGroup compares; -1 until addCrossFields sets it.
	 */
	private int groupCols;

	/**
	 * Cross-data fields in configured order; each one is cloned once per cross value.
	 */
	private Vector m_colrossFields;

	/**
	 * Shown fields that are neither cross title nor cross data, split into those before the
	 * cross-title index and all others.
	 */
	private Vector m_CrossField1, m_CrossField2;

	/**
	 * Raw-row positions of the fields in m_CrossField1 and m_CrossField2, kept in the same order.
	 */
	private Vector m_groupIdx, m_trailIdx;

	/**
	 * Cross-data fields keyed by their raw-row index as a decimal string; setCrossData parses each
	 * key back to read the cell.
	 */
	private Map m_crossData;

	/**
	 * Raw-row index of the cross-title field, or -1 when there is none.
	 */
	private int m_crossTitle;

	/**
	 * Count of leading fields flagged as fixed.
	 */
	private int m_fix;

	/**
	 * Set by addCrossFields once a non-empty load starts; getColumnCount2 switches from cols to
	 * the rebuilt fields.
	 */
	private boolean m_isLoad;

	/**
	 * Number of subtotal columns, which sit just before the trailing fields.
	 */
	private int m_totalCols;

	private Object totalValue;

	public MCrossReportDataSource() {
		groupCols = -1;

		m_crossTitle = -1;

		m_crossData = new HashMap(2);
		m_colrossFields = new Vector(2);

		m_CrossField1 = new Vector(10);
		m_CrossField2 = new Vector(10);
		m_groupIdx = new Vector(10);
		m_trailIdx = new Vector(10);

		m_fix = 0;
		m_isLoad = false;
		m_totalCols = 0;
	}

	/**
	 * Example: leading field Region, cross values Feb and Jan, data field Sales with a total
	 * model, and row totals on. The fields become Region, Sales(Feb), Sales(Jan), a Sales
	 * subtotal, then the trailing fields. With no data fields it returns early and keeps the
	 * leading-only list from setFields.
	 */
	private void addCrossFields(Vector dataRows) {
		if (dataRows.size() == 0)
			return;
		m_isLoad = true;

		Vector fieldVector = new Vector(10);
		groupCols = 0;
		IDataSourceField field;
		int size = m_CrossField1.size();
		for (int i = 0; i < size; i++) {
			field = (IDataSourceField) m_CrossField1.get(i);
			groupCols = groupCols + 1;
			fieldVector.add(field);
		}

		Vector crossFields = m_colrossFields;
		int count = crossFields.size();

		if (count == 0)
			return;

		Vector crossTitles = getCrossCol(dataRows);
		size = crossTitles.size();

		for (int k = 0; k < size; k++) {
			String crossTitle = String.valueOf(crossTitles.get(k));
			setOneColField(crossFields, fieldVector, crossTitle);
		}

		m_totalCols = 0;
		if (getReportData().isNeedRowTotal()) {
			int tCount = crossFields.size();
			reportField field2;
			reportField fieldCross;
			for (int k = 0; k < tCount; k++) {
				field2 = (reportField) crossFields.get(k);
				if (field2.getTotalModel() > 0) {

					m_totalCols = m_totalCols + 1;
					fieldCross = (reportField) field2.cloneField();
					// A subtotal clone gets total model 2, a fixed subtotal title and 20 units of
					// extra width.
					fieldCross.setTotalModel(2);
					fieldCross.setTitle1("小计");
					fieldCross.setWidth(field2.getWidth() + 20);
					fieldVector.add(fieldCross);
				}
			}
		}

		size = m_CrossField2.size();
		for (int i = 0; i < size; i++) {
			field = (IDataSourceField) m_CrossField2.get(i);
			fieldVector.add(field);
		}

		super.setFields(fieldVector);
		// The cached title table model is dropped because the field list has changed.
		titletableModel = null;

	}

	protected void finalize() throws Throwable {
		m_CrossField2 = null;
		m_CrossField1 = null;
		cols = null;
		crossCols = null;
		totalValue = null;
		super.finalize();
	}

	/**
	 * Before a load this counts shown configured fields; afterwards it counts the rebuilt field
	 * list.
	 */
	public int getColumnCount2() {
		if (!m_isLoad) {
			if (cols != null)
				return cols.size();
			else
				return 0;
		} else
			return getFields().size();
	}

	/**
	 * Computed once per load and sorted ascending. Without a cross-title index it returns a fresh
	 * empty vector that is not cached.
	 */
	private Vector getCrossCol(Vector dataRows) {
		if (crossCols == null) {
			int crossCol = getCrossIndex();
			if (crossCol < 0)
				return new Vector(10);
			crossCols = new Vector(10);

			Object cellValue;
			Vector oneRow;
			int rows = getRowCount();
			for (int i = 0; i < rows; i++) {
				oneRow = (Vector) dataRows.elementAt(i);
				cellValue = oneRow.elementAt(crossCol);
				if (!crossCols.contains(cellValue)) {
					crossCols.add(cellValue);
				}
			}

			crossCols = ModelUtil.sortVector(crossCols, true);
		}

		return crossCols;
	}

	/**
	 * Used only when setFields found no cross title. It falls back to the first flagged entry of
	 * cols, which holds shown fields only, and stores that position.
	 */
	private int getCrossIndex() {
		if (m_crossTitle < 0) {
			IDataSourceField field;
			int size = cols.size();
			for (int i = 0; i < size; i++) {
				field = (IDataSourceField) cols.get(i);
				if (field.isCrossTitle()) {
					m_crossTitle = i;
					return m_crossTitle;
				}
			}
		}

		return m_crossTitle;
	}

	public File getExcleFile() {
		return getReportData().getExcleFile();
	}

	public IDataSourceField getFieldCol2(int i) {
		return (IDataSourceField) cols.get(i);
	}

	public IDataSourceField getFieldModel2(String colName) {
		int size = cols.size();
		IDataSourceField item;
		for (int i = 0; i < size; i++) {
			item = (IDataSourceField) cols.get(i);
			if (item.getName().equalsIgnoreCase(colName)) {
				return item;
			}
		}
		return null;
	}

	public int getFix() {
		return m_fix;
	}

	public Vector getGroupByVector() {
		return getReportData().getGroupByVector();
	}

	public File getJaperFile() {
		return getReportData().getJaperFile();
	}

	public int getKeyID() {
		return 0;
	}

	public String getName() {
		return null;
	}

	/**
	 * Row layout: leading values from m_groupIdx, one null per cross value per data field, one
	 * null per subtotal column when row totals are on, then trailing values from this first row of
	 * the group. With 1 leading field, 2 cross values, 1 data field and 1 subtotal, that is 4
	 * cells before the trailing ones.
	 */
	private Vector getNewGroup(Vector row, Object value, Object crossObj,
			String name, boolean isTotal) {
		Vector newGroup = new Vector(10);
		for (int i = 0, size = m_CrossField1.size(); i < size; i++) {
			newGroup.add(row.get(((Integer) m_groupIdx.get(i)).intValue()));
		}

		int size = crossCols.size() * m_crossData.size();
		for (int i = 0; i < size; i++) {
			newGroup.add(null);
		}
		if (getReportData().isNeedRowTotal()) {
			for (int i = 0; i < m_totalCols; i++) {
				newGroup.add(null);
			}
		}
		for (int i = 0; i < m_trailIdx.size(); i++) {
			newGroup.add(row.get(((Integer) m_trailIdx.get(i)).intValue()));
		}
		setCrossValue(newGroup, value, crossObj, name, isTotal);
		return newGroup;
	}

	public Vector getReportGroupByVector() {
		return getReportData().getGroupByVector();
	}

	public String getReportSelectWhole() {
		return getReportData().getReportSelectWhole();
	}

	public SubReportItem getSubReport(int i) {
		return null;
	}

	public int getSubReportCount() {
		return 0;
	}

	public Vector getSummarizeFields() {
		return null;
	}

	public int getSystemID() {
		return 0;
	}

	public Vector getTitleFields(boolean isAdv) {
		return null;
	}

	/**
	 * Searches only the m_totalCols columns just before the trailing fields; returns -1 when the
	 * name is not there.
	 */
	private int getTotalCol(String name) {
		int size = getFields().size();
		IDataSourceField field;
		int end = size - m_CrossField2.size();
		for (int i = end - m_totalCols; i < end; i++) {
			field = getField(i);
			if (field.getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Built lazily, with a leading select column when isHaveSelect is true. Its rows are cleared
	 * whenever there is no source data.
	 */
	public AhTableModel getTotalModel() {
		if (null == totaltableModel) {
			totaltableModel = new AhTableModel();

			Vector temp = new Vector(10);
			FieldModel fielditem;
			int size = getFields().size();
			if (isHaveSelect()) {
				fielditem = new FieldModel();
				fielditem.setTitle(BundleData.getSetString("选择"));
				temp.add(fielditem);
			}

			for (int i = 0; i < size; i++) {
				temp.add(getFields().get(i));
			}
			totaltableModel.setFields(temp);
		}

		if (null != totaltableModel
				&& (getDataSourceVector() == null || getDataSourceVector()
						.size() == 0)) {
			totaltableModel.getDataSourceVector().removeAllElements();
		}
		return totaltableModel;
	}

	public int getTypeReport() {
		return getReportData().getTypeReport();
	}

	public File getXmlFile() {
		return getReportData().getXmlFile();
	}

	/**
	 * Null-aware equality on the first groupCols values; getNewGroup stores them at positions 0 to
	 * groupCols-1 of groups.
	 */
	private boolean isSameGroup(Vector groups, Vector row) {
		for (int i = 0; i < groupCols; i++) {
			Object obj1, obj2;
			obj1 = row.get(((Integer) m_groupIdx.get(i)).intValue());
			obj2 = groups.get(i);

			if ((null != obj1 && null == obj2) || (null == obj1 && null != obj2))
				return false;
			if (null != obj1 && null != obj2 && !obj1.equals(obj2))
				return false;
		}
		return true;
	}

	public boolean isSubReport() {
		return false;
	}

	public void loadDataSource(boolean refush, ILoadDataSource tableModel)
			throws SQLStatementException, Exception {

	}

	/**
	 * The caches are reset first so they follow the new data. Empty input is returned before the
	 * fields are rebuilt.
	 */
	protected Vector processDataSource(Vector dataRows) {
		totaltableModel = null;
		titletableModel = null;
		Vector datas;
		Vector dataTotal = new Vector(10);
		crossCols = null;
		if (dataRows.size() == 0) {
			return dataRows;
		}
		addCrossFields(dataRows);

		datas = setCrossData(dataRows);
		dataTotal = datas;
		setPrintDataVector(dataTotal);
		dataTotal = super.processDataSource(dataTotal);
		return dataTotal;
	}

	public void saveItem() throws Exception {
	}

	public void saveJasper(File file) {
	}

	public void saveXml(File file) {
	}

	/**
	 * Only consecutive rows merge, so rows of one group separated by another group produce
	 * separate output rows. Each row writes every data field's value, in HashMap key order, into
	 * the column for that field and the row's cross value. Example: [East,Jan,10] and [East,Feb,5]
	 * give [East,5,10,15]. Returns the input unchanged when there are no cross values.
	 */
	private Vector setCrossData(Vector dataRows) {
		Vector dataTotal = new Vector(10);
		Vector row;
		Vector rowNewGroup = null;
		Object objValue;
		Vector crossFields = getCrossCol(dataRows);
		if (crossFields.size() == 0)
			return dataRows;
		int crossData;
		Object crossObj;

		int size = dataRows.size();
		reportField field;
		// Local array of m_crossData keys, which hides the crossCols field inside this method.
		Object[] crossCols = m_crossData.keySet().toArray();
		int count = crossCols.length;
		String key;
		String name;
		boolean isTotal;
		for (int i = 0; i < size; i++) {
			row = (Vector) dataRows.get(i);
			crossObj = row.get(m_crossTitle);

			for (int k = 0; k < count; k++) {
				key = (String) crossCols[k];
				crossData = Integer.parseInt(key);
				objValue = row.get(crossData);
				field = (reportField) m_crossData.get(key);
				isTotal = false;
				if (field.getTotalModel() > 0)
					isTotal = true;
				name = field.getName();
				// The first cell of the first row opens the first group. A change of group stores
				// the open group before a new one starts, and the last open group is stored after
				// the loop.
				if (i == 0 && k == 0) {
					rowNewGroup = getNewGroup(row, objValue, crossObj, name,
							isTotal);
				} else {
					if (isSameGroup(rowNewGroup, row)) {
						setCrossValue(rowNewGroup, objValue, crossObj, name,
								isTotal);
					} else {
						dataTotal.add(rowNewGroup);
						rowNewGroup = getNewGroup(row, objValue, crossObj,
								name, isTotal);
					}
				}
			}
		}
		dataTotal.add(rowNewGroup);
		return dataTotal;
	}

	/**
	 * Finds the first field whose name matches ignoring case and whose title1 equals the cross
	 * value's text, and writes there if the row is long enough. For totaling fields with row
	 * totals on, it then adds the value into the subtotal column. Integers and Doubles are summed,
	 * and the previous Double is parsed from its text. Other types leave the subtotal unchanged.
	 */
	private void setCrossValue(Vector row, Object value, Object crossObj,
			String name, boolean isTotal) {
		int size = getFields().size();
		int fieldCount = -1;
		reportField field;
		for (int i = 0; i < size; i++) {
			field = (reportField) getFields().get(i);
			fieldCount++;
			if (null != field && null != crossObj
					&& field.getName().equalsIgnoreCase(name)
					&& field.getTitle1().equalsIgnoreCase(crossObj.toString())) {
				if (row.size() > fieldCount) {
					row.set(fieldCount, value);
					break;
				}
			}
		}

		int rowCol;
		Object rowValue;
		if (!isTotal)
			return;
		if (getReportData().isNeedRowTotal()) {
			rowCol = getTotalCol(name);
			totalValue = row.get(rowCol);
			if (value instanceof Integer) {
				if (row.get(rowCol) != null)
					totalValue = new Integer(((Integer) value).intValue()
							+ ((Integer) row.get(rowCol)).intValue());
				else
					totalValue = new Integer(((Integer) value).intValue());
			} else if (value instanceof Double) {
				if (row.size() < rowCol) {
					System.out.println("sdf");
				}
				rowValue = row.get(rowCol);
				if (rowValue != null) {
					Double previous = new Double(rowValue.toString());
					totalValue = new Double(((Double) value).doubleValue()
							+ previous.doubleValue());
				} else
					totalValue = new Double(((Double) value).doubleValue());
			}
			row.set(rowCol, totalValue);
		}

	}

	public void setExcleFile(File file) {
	}

	/**
	 * Each field's title1 is overwritten with its title. If several fields are cross titles, the
	 * last index wins. Without a cross title, every shown non-cross field becomes trailing,
	 * because i < -1 never holds.
	 */
	public void setFields(Vector value) {
		super.clearAllField();
		m_isLoad = false;
		m_CrossField1.clear();
		m_CrossField2.clear();
		m_groupIdx.clear();
		m_trailIdx.clear();

		cols = new Vector(10);

		int size = value.size();

		reportField field = null;

		m_colrossFields.clear();
		m_crossData.clear();
		m_crossTitle = -1;
		for (int i = 0; i < size; i++) {
			field = (reportField) value.get(i);
			field.setTitle1(field.getTitle());
			if (field.isShow())
				cols.add(field);
			if (field.isCrossTitle()) {
				m_crossTitle = i;
			} else if (field.isCrossData()) {
				m_colrossFields.add(field);
				m_crossData.put(String.valueOf(i), field);
			}
		}

		m_fix = 0;
		for (int i = 0; i < size; i++) {
			field = (reportField) value.get(i);
			if (field.isShow() && !field.isCrossData() && !field.isCrossTitle()) {
				if (i < m_crossTitle) {
					if (field.isFix())
						m_fix++;
					m_CrossField1.add(field);
					m_groupIdx.add(new Integer(i));
				} else {
					m_CrossField2.add(field);
					m_trailIdx.add(new Integer(i));
				}
			}
		}

		// Until a load rebuilds the fields, the visible list holds only the leading fields.
		super.setFields(m_CrossField1);
	}

	public void setIAReport(IAReport reportFile) {
		super.setIAReport(reportFile);
	}

	/**
	 * Appends, in data-field order, one clone per field with its alignment copied and both title1
	 * and value set to the cross value.
	 */
	private void setOneColField(Vector fields, Vector fieldVector,
			String crossTitle) {
		reportField fieldCross = null;
		int size = fields.size();

		reportField field;
		for (int i = 0; i < size; i++) {
			field = (reportField) fields.get(i);

			fieldCross = (reportField) field.cloneField();

			fieldCross.setAilgn(field.getAlign());

			fieldCross.setTitle1(crossTitle);
			fieldCross.setValue(crossTitle);

			fieldVector.add(fieldCross);
		}
	}

	public void setReportFile() {
	}
}
