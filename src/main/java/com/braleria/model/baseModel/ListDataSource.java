/*
 * Turns the rows of a list or report into data for display, print and export. Cells are first
 * completed by copying inherited values and evaluating per-row formulas, and percentage and
 * running-sum columns are rewritten in place. When fields carry totals, the rows are walked in
 * order, group subtotal rows are interleaved and a grand-total row is collected. Totals live in a
 * two-dimensional array: row 1 accumulates over all data, row n+1 accumulates for group level n,
 * column 0 counts rows and column k holds the aggregate of the k-th total field; each level is
 * cleared when its footer is emitted. When print or export data is requested, image and barcode
 * columns are swapped for cached file names or images, and button actions and the list's checked
 * keys are passed on to the surrounding environment.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.ImageAndFileDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.dataCheck.ThirdpartyAction;
import com.braleria.model.editModel.valueExpressObject;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.report.reportField;
import com.braleria.model.report.transact.AReportModel;

import it.businesslogic.ireport.barcode.BcImage;

import java.awt.Image;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.ImageIcon;

public class ListDataSource extends AReportModel
{
	/**
	 * Group-by fields in nesting order; group level n is element n-1. Filled by processDataSource.
	 */
	private Vector groupByVector;
	/**
	 * Fields shown as image or barcode; rebuilt by getAllImageCols before each image pass and read
	 * by getAllImageData and setImageData.
	 */
	private Vector imageCols = null;
	/**
	 * Cache for one image pass: an Integer image id maps to a file name (print) or an Image
	 * (export), and barcode text maps to its rendered image. Cleared at the start of each
	 * getAllImageData call.
	 */
	private Map imageMap = new HashMap();
	private String m_groupName = "";
	/**
	 * Last row passed to setSelectRow and handed to the third-party action in editSaveButID; -1
	 * until a row is selected.
	 */
	private int m_selectRow = -1;
	/**
	 * Comma-separated key values of the checked rows, rebuilt by setSelectKeyValues.
	 */
	private StringBuffer keys = new StringBuffer();

	/**
	 * Holds the grand-total footer row at index 0 after processDataSource; replaced by an empty
	 * vector when the report has a complex title.
	 */
	private Vector totalVector = new Vector();

	public ListDataSource()
	{

	}

	/**
	 * 处理合计行中的按求和合计的数据
	 *
	 * @param footerRow
	 * @param allData
	 * @return
	 */
	private Vector addUpDataInFooterRow(Vector footerRow, Vector allData)
	{
		// Running-sum cells already hold cumulative values, so the last row of allData with a
		// value in a running-sum cell carries that column's total (12 in the 3, 7, 12 example).
		// allData must not be empty.
		int addupNum = 0;
		Vector addupFieds = getAddUpFied();
		int size = addupFieds.size();
		Object value = null;
		Vector row = (Vector) allData.get(allData.size() - 1);

		for (int i = 0; i < size; i++)
		{
			addupNum = ((Integer) addupFieds.get(i)).intValue();
			value = row.get(addupNum);

			// Walks upward past rows whose cell is null, such as subtotal rows whose add-up cells
			// stay null, until a value is found; if every row is null the footer cell ends up
			// null.
			for (int k = allData.size() - 2; (k >= 0) && (null == value); k--)
			{
				value = ((Vector) allData.get(k)).get(addupNum);
			}

			footerRow.set(addupNum, value);
		}

		return footerRow;
	}

	/**
	 * 清除合计数据
	 *
	 * @param totalByObject
	 * @param j
	 */
	private void clearTotal(Object[][] totalByObject, int j)
	{
		// Resets rows j+1 onward, that is group level j and every deeper level, including their
		// row counts in column 0. Callers pass j of at least 1, so rows 0 and 1 survive and the
		// grand total keeps accumulating.
		int size = totalByObject.length;
		int count = totalByObject[0].length;

		for (int k = j + 1; k < size; k++)
		{
			for (int i = 0; i < count; i++)
			{
				if (totalByObject[k][i] instanceof Double)
				{
					totalByObject[k][i] = null;
				}
				else
				{
					totalByObject[k][i] = null;
				}

			}
		}
	}

	public ITransactDataSource cloneMe()
	{
		// Creates a fresh instance that shares only the report reference; groups, image cache,
		// selection and totals start empty.
		ListDataSource newModel = new ListDataSource();
		newModel.setIAReport(this.getIAReport());

		return newModel;
	}

	/**
	 * 对当前行执行按钮操作
	 *
	 * @see com.braleria.model.iDataSource.IRunDataSource
	 * @param butID
	 *            按钮ID
	 * @param idSystem
	 *            系统ID
	 * @exception SQLStatementException
	 * @return String 空字符串
	 */
	public String editSaveButID(int butID, int idSystem) throws SQLStatementException
	{
		// Tells the action whether it runs from a list model or from a report.
		String type = "REPORT";

		if (m_reportData instanceof AListModel)
		{
			type = "LIST";
		}

		try
		{
			// Receives the row stored by setSelectRow; any failure is rethrown as
			// SQLStatementException carrying the original message.
			ThirdpartyAction.exeThirdAction(idSystem, butID, getCtx(), null, this, m_selectRow,
			        (IRunDataSource) m_reportData, type, m_reportData.getKeyID(), m_reportData
			                .getTitle());

			return "";
		}
		catch (Exception ex)
		{
			throw new SQLStatementException(ex.getLocalizedMessage(), 2000);
		}
	}

	/**
	 * fill fields value in selRow
	 *
	 * @param bodyRow
	 */
	public void fillBodyValue2(int bodyRow)
	{
		FieldModel field = null;
		Vector bodyFields = getFields();
		int size = bodyFields.size();
		String name = "";
		Object value = null;

		// Each field must be a FieldModel; its value is fetched by field name for the given row.
		for (int i = 0; i < size; i++)
		{
			field = (FieldModel) bodyFields.get(i);
			name = field.getName();

			value = getValue(bodyRow, name);
			field.setValue(value);
		}
	}

	/**
	 * 处理列间的填充（主要用于继承字段的处理
	 *
	 * @param dataVector
	 * @return
	 */
	private Vector fillInherit(Vector dataVector)
	{
		Vector rowData1 = null;
		Vector rowData2 = null;
		Vector tempData = new Vector();
		int count = getFields().size();
		int rowForm = 0;
		int rowTo = 0;
		boolean isHaveInherit = false;

		// Inheritance runs only if some field has a positive inherit field id; otherwise the rows
		// come back untouched and row formulas are not evaluated here either.
		for (int i = 0; i < count; i++)
		{
			if (((reportField) getField(i)).getInheritFieldID() > 0)
			{
				isHaveInherit = true;

				break;
			}
		}

		boolean isHaveExpress = false;

		for (int i = 0; i < count; i++)
		{
			if (getField(i).getValueExpress().trim().length() > 0)
			{
				isHaveExpress = true;

				break;
			}
		}

		if (isHaveInherit)
		{
			int size = dataVector.size();
			boolean isSame = false;

			// Pairs each row with the next. Row i's formulas are evaluated first, so a computed
			// value can be inherited. Row i+1 then takes the value of row i's inherit-source
			// column into its own column, but only when both rows agree on every field marked
			// isSameInherit. Row i+1's formulas run on the next pass, after it has received the
			// copied values. A table of one row is left as is.
			for (int i = 0; i < size - 1; i++)
			{
				rowData1 = (Vector) dataVector.get(i);
				setValueExpress2(rowData1);
				rowData2 = (Vector) dataVector.get(i + 1);

				for (int j = 0; j < count; j++)
				{
					// Every field is cast to reportField, which the caller checks only on the
					// first field.
					reportField field = (reportField) getField(j);

					if (field.getInheritFieldID() > 0)
					{
						isSame = isSameInherit(rowData1, rowData2);
						rowTo = getFieldColFromName(field.getName());

						if (isSame)
						{
							rowForm = getFieldColFromName(field.getInheritFieldName());

							Object value = rowData1.get(rowForm);
							rowData2.set(rowTo, value);
						}
					}
				}

				// The last row has no successor to trigger its formulas, so they are evaluated
				// here.
				if (i == size - 2)
				{
					setValueExpress2(rowData2);
				}
			}
		}

		// tempData stays empty, so the input vector, changed in place, is what returns.
		if (tempData.size() == 0)
		{
			return dataVector;
		}
		else
		{
			return tempData;
		}
	}

	/**
	 * 设置设计工作区中字段显示为“无“按条件显示为”空"的字段
	 *
	 * @param dataVector
	 *            原数据
	 * @return
	 */
	protected Vector fillNoShowNull(Vector dataVector)
	{
		int size = dataVector.size();
		Vector rows;

		int count = getFields().size();
		IDataSourceField field;

		// Blanks the whole column of each field that is hidden but has visibility logic, so its
		// values do not show in printed output; the rows are changed in place.
		for (int i = 0; i < count; i++)
		{
			field = getField(i);

			if (!field.isFieldShow() && (field.getVisibleLogic().trim().length() > 0))
			{
				int col = getFieldColFromName(field.getName());

				for (int j = 0; j < size; j++)
				{
					rows = (Vector) dataVector.get(j);
					rows.set(col, null);
				}
			}
		}

		return dataVector;
	}

	/**
	 * 填充继承字段及公式字段的值到空
	 */
	private Vector fillValueToNullorExpress(Vector dataVector)
	{
		Vector tempData = new Vector();

		// Inheritance and row formulas apply only when the fields are report fields, judged by the
		// first field; on an empty field list getField(0) is null and the step is skipped.
		if (getField(0) instanceof reportField)
		{
			tempData = fillInherit(dataVector);
		}

		if (tempData.size() == 0)
		{
			tempData = dataVector;
		}

		return tempData;
	}

	protected void finalize() throws Throwable
	{
		// Drops references to the cached vectors and map before the superclass finalizer runs.
		totalVector = null;
		imageMap = null;
		groupByVector = null;
		imageCols = null;
		super.finalize();
	}

	/**
	 * 返回需要按求和累加字段
	 *
	 * @return
	 */
	private Vector getAddUpFied()
	{
		int size = getFields().size();
		IDataSourceField field = null;
		Vector addUpFields = new Vector();

		for (int i = 0; i < size; i++)
		{
			field = getField(i);

			if (field.getOtherTotal() == ModelConstant.REPORT_ADDUP)
			{
				// Resetting the total model as a side effect keeps these running-sum fields out of
				// any getTotalField call made afterwards; the result lists their column indexes.
				field.setTotalModel(0); // set 0，do other total.
				addUpFields.add(new Integer(i));
			}
		}

		return addUpFields;
	}

	/**
	 * 获取所有数据
	 *
	 * @return
	 */
	public Vector getAllDataVector()
	{
		Vector tempVector = new Vector(2);
		Vector temp = getDataSourceVector();
		int size = temp.size();

		// Shallow copy: a new outer vector holding the same row objects, so changing a row changes
		// the data source.
		for (int i = 0; i < size; i++)
		{
			tempVector.add(temp.get(i));
		}

		return tempVector;
	}

	/**
	 * Get all image fields
	 */
	private void getAllImageCols()
	{
		imageCols = new Vector();

		int size = getFields().size();

		for (int i = 0; i < size; i++)
		{
			// Display types 71 and 72 are the image and barcode types tested in getAllImageData;
			// null fields are skipped.
			if ((null != getField(i)) && ((72 == getField(i).getDisplayType()) || (71 == getField(i).getDisplayType())))
			{
				imageCols.add(getField(i));
			}
		}
	}

	/**
	 * Get all image data
	 *
	 * @param dataVector
	 */
	private void getAllImageData(Vector dataVector, boolean isExport)
	{
		// getAllImageCols must have run first, since imageCols is null until then.
		if (imageCols.size() == 0)
		{
			return;
		}

		imageMap.clear();

		Object obj = null;
		int size = getFields().size();
		int rowCount = dataVector.size();
		Vector row = null;

		for (int j = 0; j < rowCount; j++)
		{
			row = (Vector) dataVector.get(j);

			for (int i = 0; i < size; i++)
			{
				// Column i of each row is taken to belong to field i.
				if (imageCols.contains(getField(i)))
				{
					obj = row.get(i);

					if ((null != obj) && (getField(i).getDisplayType() == EditType.Image)) // Image(71)
					{
						int imageID = 0;

						// Image cells hold a numeric id, possibly as a decimal string such as
						// 15.0, which becomes 15.
						imageID = new Double(obj.toString()).intValue();

						// Each distinct id is resolved once per pass; print data caches the file
						// name, while export data loads the file into an Image.
						if (null == imageMap.get(new Integer(imageID)))
						{
							String fileName = ImageAndFileDB.getFileFullName(imageID);
							Object temp = fileName;

							if (isExport)
							{
								ImageIcon image2 = new ImageIcon(fileName);
								Image image = image2.getImage();
								temp = image;
							}

							if (null != temp)
							{
								imageMap.put(new Integer(imageID), temp);
							}
							else
							{
								// just mark as being in map (even when
								// null)
								imageMap.put(new Integer(imageID), (Object) null);
							}
						}
					}
					else if ((null != obj) && (getField(i).getDisplayType() == EditType.Barcode)) // Barcode(72)
					{
						String barcode = String.valueOf(obj);

						// Barcodes are cached by their text, so equal codes in different rows
						// share one rendered image; blank text maps to null.
						if (null == imageMap.get(barcode))
						{
							if (barcode.trim().length() > 0)
							{
								Image image = BcImage.getBarcodeImage(6, barcode, false, false);
								imageMap.put(barcode, image);
							}
							else
							{
								// just mark as being in map (even when null)
								imageMap.put(barcode, (Object) null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Gets columns content
	 *
	 * @return Vector
	 */
	public Vector getColumns()
	{
		Vector columns = new Vector(2);
		int size = getFields().size();

		// Names follow field order, so index i matches column i of each row.
		for (int i = 0; i < size; i++)
		{
			columns.add(getField(i).getName());
		}

		return columns;
	}

	public Vector getColumns(boolean isAll)
	{
		// Builds the same name list as getColumns(), with a larger initial capacity.
		Vector columns = new Vector(10);
		int size = getFields().size();

		for (int i = 0; i < size; i++)
		{
			columns.add(getField(i).getName());
		}

		return columns;
	}

	/**
	 * Get the context object
	 *
	 * @return Context , database environment
	 */
	public Properties getCtx()
	{
		return m_reportData.getCtx();
	}

	/**
	 * 数据表数据
	 *
	 * @return
	 */
	public Vector getExportSourceVector()
	{
		Vector dataRows = null;
		// Starts from the superclass data source rather than the print data and does not blank
		// hidden columns; image columns carry Image objects.
		Vector printData = super.getDataSourceVector();
		getAllImageCols();

		if (imageCols.size() > 0)
		{
			getAllImageData(printData, true);
			printData = setImageData(printData);
		}

		dataRows = printData;

		return dataRows;
	}

	/**
	 * 数据字段
	 *
	 * @param id
	 * @return
	 */
	public IDataSourceField getField(int id)
	{
		Object obj = null;

		// Returns null for an index outside the field list or for an element that is not an
		// IDataSourceField; callers that use the result without a check depend on a valid index.
		if ((id >= 0) && (id <= getFields().size() - 1) && (getFields().size() != 0))
		{
			obj = getFields().get(id);
		}
		else
		{
			return null;
		}

		if (obj instanceof IDataSourceField)
		{
			return (IDataSourceField) obj;
		}

		return null;
	}

	public IDataSourceField getFieldFromTitle(String title)
	{
		int size = getFields().size();
		IDataSourceField field;

		for (int i = 0; i < size; i++)
		{
			field = (IDataSourceField) getFields().get(i);

			// The argument is trimmed but the field title is not; the first case-insensitive match
			// wins and null means none. The argument must not be null.
			if (field.getTitle().equalsIgnoreCase(title.trim()))
			{
				return field;
			}
		}

		return null;
	}

	/**
	 * 返回发送方式分组栏中的分组字段名称
	 *
	 * @return 发送方式分组字段名称
	 */
	public String getGroupName()
	{
		// The report's page field name takes precedence; the stored name is used only when no
		// report data is attached.
		if (null != m_reportData)
		{
			return m_reportData.getPageFieldName().trim();
		}

		return m_groupName;
	}

	/**
	 * 设置当前的合合计行数据
	 *
	 * @param row
	 * @param totalByObject
	 * @param groupBy
	 * @param totalBy
	 * @return
	 */
	private Vector getNewFooterRow(Vector row, Object[][] totalByObject, int groupBy, Vector totalBy)
	{
		Vector footerRow = null;
		int size = getFields().size();
		IDataSourceField field = null;
		boolean isAdd = true;

		// Returns null, so no subtotal row is added, when the group field of this level has group
		// totals switched off. groupBy must be between 1 and the number of group fields.
		if (!isShowGroupTotal(groupBy))
		{
			return footerRow;
		}

		footerRow = new Vector(row.size());

		String temp = "";

		// Indents the label two spaces per level: level 2 puts four spaces before the subtotal
		// text.
		for (int i = 0; i < groupBy; i++)
		{
			temp = new StringBuffer().append(temp).append("  ").toString();
		}

		// The label goes into the first column whose field belongs to this group level and holds a
		// String; other cells start as null. footerRow.add(i, ...) appends, because exactly i
		// cells exist at that point.
		for (int i = 0; i < size; i++)
		{
			field = (IDataSourceField) getFields().get(i);

			if (isAdd && (field.getLngGroupBy() == groupBy))
			{
				if ((field.getLngGroupBy() == groupBy) && (row.get(i) instanceof String))
				{
					temp = new StringBuffer(temp).append(BundleData.getSetString("小计")).append(":").toString();
					footerRow.add(i, temp);
					isAdd = false;
				}
				else
				{
					footerRow.add(null);
				}
			}
			else
			{
				footerRow.add(null);
			}
		}

		// When no column of this level qualifies, the label falls back to the first String column
		// of the row.
		if (isAdd)
		{
			field = null;

			for (int i = 0; i < size; i++)
			{
				field = (IDataSourceField) getFields().get(i);

				if (row.get(i) instanceof String)
				{
					temp = new StringBuffer(temp).append(BundleData.getSetString("小计")).append(":").toString();
					footerRow.set(i, temp);
					isAdd = false;

					break;
				}
			}
		}

		Object value;
		Object newValue;

		size = totalBy.size();

		int col = 0;
		IDataSourceField fieldItem;

		for (int i = 0; i < size; i++)
		{
			fieldItem = (IDataSourceField) totalBy.get(i);
			col = getFieldCol(fieldItem);

			// Only sum totals in a column above 0 are written; aggregates of other total models
			// are gathered but not placed in the footer.
			if ((col > 0) && (fieldItem.getTotalModel() == ModelConstant.REPORT_SUM))
			{
				String valueExpress = "";
				boolean isInt = false;

				if (fieldItem.getDisplayType() == EditType.Integer)
				{
					isInt = true;
				}

				if (null != fieldItem.getValueExpress())
				{
					valueExpress = fieldItem.getValueExpress().trim();
				}

				if (valueExpress.equalsIgnoreCase("null"))
				{
					valueExpress = "";
				}

				// A field formula is evaluated against this level's aggregates. Otherwise the raw
				// aggregate at row groupBy+1, column i+1 is used, where i is the field's position
				// in totalBy.
				if (valueExpress.length() > 0)
				{
					value = setValueExpress(totalBy, valueExpress, totalByObject[groupBy + 1], isInt);
					footerRow.set(col, value);
				}
				else
				{
					newValue = null;
					value = totalByObject[groupBy + 1][i + 1];

					// Either branch keeps the value's own Integer or Double type; a value of any
					// other type fails the Double cast.
					if (fieldItem.getDisplayType() == EditType.Integer)
					{
						if (value instanceof Integer)
						{
							newValue = (Integer) value;
						}
						else
						{
							newValue = (Double) value;
						}
					}
					else
					{
						if (value instanceof Integer)
						{
							newValue = (Integer) value;
						}
						else
						{
							newValue = (Double) value;
						}
					}

					footerRow.set(col, newValue);
				}
			}
		}

		return footerRow;
	}

	/**
	 * 获取合计标题行
	 *
	 * @param row
	 * @param groupVector
	 * @param group
	 * @param groupObject
	 * @return
	 */
	private Vector getNewTitleRow(Vector row, Vector groupVector, int group, Object[] groupObject)
	{
		// Always null here, so processDataSource adds no group heading rows.
		return null;
	}

	/**
	 * 按比例填充数据
	 *
	 * @return
	 */
	private Vector getPercentage()
	{
		int size = getFields().size();
		IDataSourceField field = null;
		Vector addUpFields = new Vector();

		for (int i = 0; i < size; i++)
		{
			field = getField(i);

			if (field.getOtherTotal() == ModelConstant.REPORT_PERCENTAGE)
			{
				// Like getAddUpFied, this resets the total model. It also switches the display
				// type to plain edit, because setPercentage turns the cells into text such as
				// 25.00%.
				field.setTotalModel(0); // set 0，do other total.
				field.setDisplayType(EditType.Edit);
				addUpFields.add(new Integer(i));
			}
		}

		return addUpFields;
	}

	/**
	 * 打印数据时获取的数据表数据 获取数据表中的数据填充后的行数据
	 *
	 * @return
	 */
	public Vector getPrintDataVector()
	{
		Vector dataRows = null;

		Vector printData = super.getPrintDataVector();

		// Without totals, the filtered rows replace the superclass print data.
		if (!isHaveTotal())
		{
			// check filter data
			printData = getFilterVector();
		}

		// When the data is moved out, the data source rows are used instead and image substitution
		// is skipped.
		if (isMoveOut())
		{
			dataRows = getDataSourceVector();
		}
		else
		{
			getAllImageCols();

			if (imageCols.size() > 0)
			{
				// Print mode caches file names rather than loaded images.
				getAllImageData(printData, false);
				printData = setImageData(printData);
			}

			dataRows = printData;
		}

		// Hidden columns with visibility logic are blanked on both paths.
		dataRows = fillNoShowNull(dataRows);

		return dataRows;
	}

	public Vector getReportGroupByVector()
	{
		return null;
	}

	/**
	 * Gets columns title
	 *
	 * @return Vector
	 */
	public Vector getTitles(boolean isAll)
	{
		Vector columns = new Vector(10);
		int size = getFields().size();

		for (int i = 0; i < size; i++)
		{
			columns.add(getField(i).getTitle());
		}

		return columns;
	}

	/**
	 * 返回需要进行合计的字段
	 *
	 * @return
	 */
	private Vector getTotalField()
	{
		int size = getFields().size();
		IDataSourceField fieldItem;
		Vector totalBy = new Vector(2);

		for (int i = 0; i < size; i++)
		{
			fieldItem = (IDataSourceField) getFields().get(i);

			// Any positive total model counts, including select sums. A field's position k in the
			// result fixes column k+1 of the totals array.
			if (fieldItem.getTotalModel() > 0)
			{
				totalBy.add(fieldItem);
			}
		}

		return totalBy;
	}

	/**
	 * 设置当前合合计行数据
	 *
	 * @param row
	 * @param totalByObject
	 * @param totalBy
	 * @param allData
	 *            所有数据
	 * @return
	 */
	protected Vector getTotalFooterRow(Vector row, Object[][] totalByObject, Vector totalBy, Vector allData)
	{
		Vector footerRow = null;
		int size;
		IDataSourceField field = null;
		boolean isAdd = true;

		// No footer is built when nothing is totalled or when there is no row to shape it.
		if ((totalBy.size() == 0) || (row == null))
		{
			return footerRow;
		}

		size = getFields().size();
		footerRow = new Vector(row.size());

		for (int i = 0; i < size; i++)
		{
			field = (IDataSourceField) getFields().get(i);

			// The grand-total label goes into the first shown column whose value in the given row
			// is a String; processDataSource passes the last row it examined.
			if (isAdd && (row.get(i) instanceof String) && field.isShow())
			{
				footerRow.add(i, BundleData.getSetString("总计"));
				isAdd = false;
			}
			else
			{
				footerRow.add(null);
			}
		}

		Object value;
		Object newValue;
		size = totalBy.size();

		int col = 0;
		IDataSourceField fieldItem;

		for (int i = 0; i < size; i++)
		{
			fieldItem = (IDataSourceField) totalBy.get(i);
			col = getFieldCol(fieldItem);

			if ((col > 0) && (fieldItem.getTotalModel() == ModelConstant.REPORT_SUM))
			{
				String valueExpress = "";
				boolean isInt = false;

				if (fieldItem.getDisplayType() == EditType.Integer)
				{
					isInt = true;
				}

				if (null != fieldItem.getValueExpress())
				{
					valueExpress = fieldItem.getValueExpress().trim();
				}

				if (valueExpress.equalsIgnoreCase("null"))
				{
					valueExpress = "";
				}

				if (valueExpress.length() > 0)
				{
					// Grand totals read row 1 of the totals array, the level that is never cleared
					// during the group walk.
					value = setValueExpress(totalBy, valueExpress, totalByObject[1], isInt);
					footerRow.set(col, value);
				}
				else
				{
					newValue = null;
					value = totalByObject[1][i + 1];

					if (fieldItem.getDisplayType() == EditType.Integer)
					{
						if (value instanceof Integer)
						{
							newValue = (Integer) value;
						}
						else
						{
							newValue = (Double) value;
						}
					}
					else
					{
						if (value instanceof Integer)
						{
							newValue = (Integer) value;
						}
						else
						{
							newValue = (Double) value;
						}
					}

					footerRow.set(col, newValue);
				}
			}
		}

		// Running-sum columns take the last non-null cumulative value instead of a sum.
		footerRow = addUpDataInFooterRow(footerRow, allData);

		return footerRow;
	}

	/**
	 * 累加数据
	 *
	 * @param totalValue
	 * @param Onevalue
	 * @return
	 */
	private Object getTotalSum(Object totalValue, Object Onevalue)
	{
		Object value = null;

		try
		{
			Object totalNew = null;

			// The result takes the type of the new value. With an Integer, a Double total is
			// truncated first: total 2.7 plus 3 gives Integer 5. Otherwise both are added as
			// doubles: Integer total 2 plus 1.5 gives 3.5. A null total returns the new value
			// alone.
			if (Onevalue instanceof Integer)
			{
				if (totalValue instanceof Double)
				{
					totalNew = new Integer(((Double) totalValue).intValue());
				}
				else
				{
					totalNew = (Integer) totalValue;
				}

				if (null == totalValue)
				{
					value = new Integer(((Integer) Onevalue).intValue());
				}
				else
				{
					value = new Integer(((Integer) totalNew).intValue() + ((Integer) Onevalue).intValue());
				}
			}
			else
			{
				if (totalValue instanceof Integer)
				{
					totalNew = new Double(((Integer) totalValue).intValue());
				}
				else
				{
					totalNew = (Double) totalValue;
				}

				if (null == totalValue)
				{
					value = new Double(Onevalue.toString());
				}
				else
				{
					value = new Double(new Double(totalNew.toString()).doubleValue()
					        + new Double(Onevalue.toString()).doubleValue());
				}
			}
		}
		catch (Exception ex)
		{
		}

		// A conversion failure leaves the result null, which the next call treats as a fresh
		// start.
		return value;
	}

	/**
	 * 获取总计数据值
	 *
	 * @param totalValue
	 *            原值
	 * @param Onevalue
	 *            新数据值
	 * @param field
	 *            总计字段
	 * @param countObject
	 *            当前行数
	 * @return
	 */
	protected Object getTotalValue(Object totalValue, Object Onevalue, IDataSourceField field, Object countObject,
	        boolean isSelect)
	{
		Object value = null;
		int count;

		// A missing cell counts as zero, an Integer or a Double depending on the field's display
		// type, so sums and averages still include the row.
		if (null == Onevalue)
		{
			if (EditType.Integer == field.getDisplayType())
			{
				Onevalue = new Integer(0);
			}
			else
			{
				Onevalue = new Double(0.00);
			}
		}

		// countObject is column 0 of the same totals row, which totalGroup has already incremented
		// for the current row.
		count = ((Integer) countObject).intValue();

		if (field.getTotalModel() == ModelConstant.REPORT_COUNT)
		{
			// count
			if (null == totalValue)
			{
				value = new Integer(1);
			}
			else
			{
				value = new Integer(((Integer) totalValue).intValue() + 1);
			}
		}
		else if (field.getTotalModel() == ModelConstant.REPORT_SELECTSUM) // select group by total
		{
			// For select sums, rows not flagged as selected add zero, so only selected rows
			// contribute while the value keeps its type.
			if (!isSelect)
			{
				if (EditType.Integer == field.getDisplayType())
				{
					Onevalue = new Integer(0);
				}
				else
				{
					Onevalue = new Double(0.00);
				}
			}

			value = getTotalSum(totalValue, Onevalue);
		}
		else if (field.getTotalModel() == ModelConstant.REPORT_SUM)
		{
			// summary
			value = getTotalSum(totalValue, Onevalue);
		}
		else if (field.getTotalModel() == ModelConstant.REPORT_MAX)
		{
			// max
			if (Onevalue instanceof Integer)
			{
				// Max and min cast the running value to the type of the new value, so a column
				// must deliver only Integers or only Doubles.
				if (totalValue == null)
				{
					value = Onevalue;
				}
				else if (((Integer) totalValue).intValue() > ((Integer) Onevalue).intValue())
				{
					value = totalValue;
				}
				else
				{
					value = Onevalue;
				}
			}
			else
			{
				if (totalValue == null)
				{
					value = Onevalue;
				}
				else if (((Double) totalValue).doubleValue() > ((Double) Onevalue).doubleValue())
				{
					value = totalValue;
				}
				else
				{
					value = Onevalue;
				}
			}
		}
		else if (field.getTotalModel() == ModelConstant.REPORT_MIN)
		{
			// min
			if (Onevalue instanceof Integer)
			{
				if (totalValue == null)
				{
					value = Onevalue;
				}
				else if (((Integer) totalValue).intValue() > ((Integer) Onevalue).intValue())
				{
					value = Onevalue;
				}
				else
				{
					value = totalValue;
				}
			}
			else
			{
				if (totalValue == null)
				{
					value = Onevalue;
				}
				else if (((Double) totalValue).doubleValue() > ((Double) Onevalue).doubleValue())
				{
					value = Onevalue;
				}
				else
				{
					value = totalValue;
				}
			}
		}
		else if (field.getTotalModel() == ModelConstant.REPORT_AVERAGE)
		{
			// avg
			if (totalValue == null)
			{
				totalValue = new Double(0.00);
			}

			if (null == Onevalue)
			{
				Onevalue = new Double(0.00);
			}

			// The running average is turned back into a sum over the count-1 earlier rows, the new
			// value is added and the result is divided by count: values 2 then 4 give 2, then
			// (2*1+4)/2 = 3.
			double sumOld = 0.00d;
			double sumNew = 0.00;

			if (totalValue instanceof Double)
			{
				sumOld = ((Double) totalValue).doubleValue() * (count - 1);
			}
			else
			{
				sumOld = ((Integer) totalValue).intValue() * (count - 1);
			}

			sumNew = sumOld;

			if (Onevalue instanceof Integer)
			{
				sumNew = sumOld + ((Integer) Onevalue).intValue();
			}
			else
			{
				sumNew = sumOld + ((Double) Onevalue).doubleValue();
			}

			double count2 = count * 1.00d;
			value = new Double(sumNew / count2);
		}

		return value;
	}

	/**
	 * Gets total content
	 *
	 * @return retrun total content.
	 */
	protected Vector getTotalVector()
	{
		return totalVector;
	}

	public boolean isComplexTitle()
	{
		// False when no report data is attached.
		if (null != getReportData())
		{
			return getReportData().isComplexTitle();
		}

		return false;
	}

	public boolean isHaveCol(int value)
	{
		// Returns false for every row, so setSelectTotal adds nothing to the totals in this class.
		return false;
	}

	/**
	 * 是否已经定义“选择合计”字段
	 *
	 * @return
	 */
	private boolean isHaveSelectTotal()
	{
		int size = getFields().size();
		boolean isHave = false;

		for (int i = 0; i < size; i++)
		{
			if (getField(i).getTotalModel() == ModelConstant.REPORT_SELECTSUM)
			{
				return true;
			}
		}

		return isHave;
	}

	/**
	 * 判断是否有需要合计的字段
	 *
	 * @return
	 */
	public boolean isHaveTotalField()
	{
		int size = getTotalField().size();

		if (size > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * 是否已经定义“合计”字段
	 *
	 * @return
	 */
	private boolean isHaveTotalNoSelect()
	{
		int size = getFields().size();
		boolean isHave = false;

		for (int i = 0; i < size; i++)
		{
			// True when some field has a positive total model other than select sum; only then
			// does processDataSource walk the groups.
			if ((getField(i).getTotalModel() != ModelConstant.REPORT_SELECTSUM) && (getField(i).getTotalModel() > 0))
			{
				return true;
			}
		}

		return isHave;
	}

	/**
	 * 判断当前行与上一行数据是否有相同的分组字段数据。
	 *
	 * @param row
	 *            当前行数据
	 * @param groupByObject
	 *            要进行分组的数据
	 * @param groupBy
	 *            分组字段定义
	 * @return 0->无字段分组 其他值（正数->两行相同字段的分组个数；负数->有分组后的第Abs(n)个分组字段数据发生了改变）
	 */
	private int isSame(Vector row, Object[] groupByObject, Vector groupBy)
	{
		int col = 0;
		int size = groupBy.size();
		String groupValue = "";
		String rowValue = "";

		for (int i = 0; i < size; i++)
		{
			// Compares the group value in slot i+2 of groupByObject with the row's cell as
			// trimmed, case-insensitive strings. Returns -(i+1) for the first level that differs,
			// so -2 when only the second group changed, or the number of group fields when all
			// match. Group fields without a column are skipped.
			col = getFieldCol(groupBy.get(i));

			if (col >= 0)
			{
				groupValue = String.valueOf(groupByObject[ i + 2 ]).trim();
				rowValue = String.valueOf(row.get(col)).trim();

				if (!groupValue.equalsIgnoreCase(rowValue))
				{
					return -i - 1;
				}
			}
		}

		return size;
	}

	/**
	 * 继承字段是否相同
	 *
	 * @param rowData1
	 * @param rowData2
	 * @return
	 */
	private boolean isSameInherit(Vector rowData1, Vector rowData2)
	{
		int count = getFields().size();
		int col = 0;
		reportField field;

		for (int i = 0; i < count; i++)
		{
			field = (reportField) getField(i);

			// All fields must be report fields. Rows match only when every field flagged
			// isSameInherit holds equal values, with null matching null; when no field is flagged,
			// any two rows match.
			if (field.isSameInherit())
			{
				col = getFieldColFromName(field.getName());

				Object value1 = rowData1.get(col);
				Object value2 = rowData2.get(col);

				if (!((null == value1) ? (null == value2) : value1.equals(value2)))
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 判断分组处是否需要显示小计
	 *
	 * @param groupByIndex
	 *            需要进行分组的分组字段
	 *            0 表示按所有数据合计，1表示第一个分组字段，2表示第二个分组,依次类推
	 * @return true->需要显示
	 */
	private boolean isShowGroupTotal(int groupByIndex)
	{
		// groupByIndex must be between 1 and the number of group fields.
		IDataSourceField fieldItem = (IDataSourceField) groupByVector.get(groupByIndex - 1);

		return fieldItem.isShowGroupTotal();
	}

	/**
	 * 处理数据
	 *
	 * @param dataVector
	 * @return
	 */
	protected Vector processDataSource(Vector dataVector)
	{
		// An empty table returns at once; every later step assumes at least one row.
		if (dataVector.size() == 0)
		{
			return dataVector;
		}

		// Inherited values and row formulas are applied before totalling, so subtotals see the
		// completed cells.
		dataVector = fillValueToNullorExpress(dataVector);

		Vector dataTotal = new Vector();
		Vector totalBy = getTotalField();

		if (null != getReportData())
		{
			groupByVector = getGroupByVector();
		}

		if (null == groupByVector)
		{
			groupByVector = new Vector();
		}

		// groupByObject slots 0 and 1 hold the first group value and slot n+1 holds the value of
		// group level n. totalByObject has one row per slot, and one column per total field plus
		// the count column.
		Object[] groupByObject = new Object[ groupByVector.size() + 2 ];
		Object[][] totalByObject = new Object[ groupByObject.length ][ totalBy.size() + 1 ];
		int size = dataVector.size();
		// Percentages are computed from raw values before running sums, and the rewritten rows
		// become the print data even when no totals follow.
		Vector dataAddUpVector = setPercentage(dataVector);
		dataAddUpVector = setAddUp(dataAddUpVector);

		setPrintDataVector(dataAddUpVector);
		dataVector = dataAddUpVector;

		Vector row = null;
		boolean isNew = true;
		int group = -1;

		if (!isHaveTotalField()) // not have total
		{
			return dataVector;
		}

		if (dataVector.size() > 0)
		{
			row = (Vector) dataVector.get(0);
		}

		// Group values are seeded from the first row, so the first row's isSame check reports
		// every level as matching.
		groupByObject = setGroupByObject(groupByVector, row);

		if (isHaveTotalNoSelect()) // have total
		{
			// Walks the rows once, adding each to dataTotal and emitting subtotal footers whenever
			// a group value changes; the next row is examined and, if it matches, totalled ahead
			// of time.
			for (int i = 0; i < size; i++)
			{
				if (dataVector.size() > i)
				{
					row = (Vector) dataVector.get(i);
				}

				if (null != row)
				{
					if (i == 0)
					{
						group = isSame(row, groupByObject, groupByVector);

						// Counts the first row into every totals level. With no group fields
						// isSame returns 0, which is why the size check is needed.
						if ((group > 0) || (groupByVector.size() == 0))
						{
							totalGroup(row, groupByVector, groupByObject, totalBy, totalByObject, i, false);
						}

						for (int j = 0; j < groupByVector.size(); j++)
						{
							Vector rowTitle = getNewTitleRow(row, groupByVector, j + 1, groupByObject);

							if (rowTitle != null)
							{
								dataTotal.add(rowTitle);
							}
						}
					}

					// A negative group means this row was already added and totalled when the
					// previous row closed its groups, so it is not added twice.
					if (group >= 0)
					{
						dataTotal.add(row);
					}

					// A matching successor is totalled now. A changed one is totalled only after
					// the old groups' footers are written, so it does not leak into their totals.
					if (i < (dataVector.size() - 1))
					{
						row = (Vector) dataVector.get(i + 1);
						group = isSame(row, groupByObject, groupByVector);

						if ((group > 0) || (groupByVector.size() == 0))
						{
							totalGroup(row, groupByVector, groupByObject, totalBy, totalByObject, i, false);
						}
					}
					else
					{
						// The last row forces every level closed.
						group = 1;
					}

					if ((group < 0) || (i == (dataVector.size() - 1)))
					{
						// -group-1 is the number of leading levels that still match, and footers
						// are emitted from the deepest level up to just below them. With groups A
						// and B, a change in A (group -1) closes levels 2 and 1, while a change in
						// B (group -2) closes only level 2.
						int count = -group - 1;

						if (i == (dataVector.size() - 1))
						{
							count = 0;
						}

						for (int j = groupByVector.size(); j > count; j--)
						{
							Vector rowFooter = getNewFooterRow(row, totalByObject, j, totalBy);

							if (rowFooter != null)
							{
								dataTotal.add(rowFooter);
							}

							clearTotal(totalByObject, j);
						}

						if (i != (dataVector.size() - 1))
						{
							// The new group values come from the changed row, which is then added
							// and totalled into the freshly cleared levels.
							groupByObject = setGroupByObject(groupByVector, row);

							for (int j = (-group - 1); j < groupByVector.size(); j++)
							{
								Vector rowTitle = getNewTitleRow(row, groupByVector, j + 1, groupByObject);

								if (rowTitle != null)
								{
									dataTotal.add(rowTitle);
								}
							}

							dataTotal.add(row);
							totalGroup(row, groupByVector, groupByObject, totalBy, totalByObject, i, false);
						}
					}
				}
			}
		}

		// Select sums are gathered after the walk; if no walk ran, the processed rows become the
		// result.
		if (isHaveSelectTotal())
		{
			setSelectTotal(dataVector, totalBy, groupByObject, totalByObject);

			if (dataTotal.size() == 0)
			{
				dataTotal = dataVector;
			}
		}

		if (isComplexTitle())
		{
			totalVector = new Vector();
		}

		boolean isDirect = false;

		if (null != getReportData())
		{
			isDirect = getReportData().isDirectReport();
		}

		// Direct reports print the rows with their subtotal rows in place.
		if (isDirect)
		{
			setPrintDataVector(dataTotal);
		}

		// row is the last row examined and is used to place the grand-total label.
		Vector rowFooter = getTotalFooterRow(row, totalByObject, totalBy, dataTotal);

		// The grand-total row replaces any earlier one at index 0 of totalVector.
		if ((rowFooter != null) && (isComplexTitle() || isHaveTotalField()))
		{
			if (totalVector.size() > 0)
			{
				totalVector.set(0, rowFooter);
			}
			else
			{
				totalVector.add(rowFooter);
			}
		}

		// clear vector
		groupByObject = null;
		totalByObject = null;

		return dataTotal;
	}

	/**
	 * 按字段求和累加数据处理
	 *
	 * @param dataVector
	 * @return
	 */
	private Vector setAddUp(Vector dataVector)
	{
		int size = dataVector.size();
		Vector addupFieds = getAddUpFied();
		int fieldCount = addupFieds.size();
		int addupNum = 0;

		try
		{
			for (int i = 0; i < fieldCount; i++)
			{
				addupNum = ((Integer) addupFieds.get(i)).intValue();

				Vector row;
				Object totalValue = null;
				Object Onevalue = null;

				for (int j = 0; j < size; j++)
				{
					row = (Vector) dataVector.elementAt(j);

					// The accumulator type follows the first row's cell: Integer if that cell is
					// an Integer, else Double.
					if (j == 0)
					{
						Onevalue = row.get(addupNum);

						if (Onevalue instanceof Integer)
						{
							totalValue = new Integer(0);
						}
						else
						{
							totalValue = new Double(0.00);
						}
					}
					else
					{
						Onevalue = row.get(addupNum);
					}

					// Each cell becomes the running total up to its row, so 3, 4, 5 turns into 3,
					// 7, 12. A null cell takes the total so far unchanged, and a value that fails
					// conversion is skipped.
					if (Onevalue instanceof Integer)
					{
						if (Onevalue != null)
						{
							try
							{
								totalValue = new Integer(((Number) totalValue).intValue() +
								        new Integer(String.valueOf(Onevalue)).intValue());
							}
							catch (Exception ex)
							{
							}
						}
					}
					else
					{
						if (Onevalue != null)
						{
							try
							{
								totalValue = new Double(((Double) totalValue).doubleValue() +
								        new Double(String.valueOf(Onevalue)).doubleValue());
							}
							catch (Exception ex)
							{
							}
						}
					}

					row.set(addupNum, totalValue);
					dataVector.set(j, row);
				}
			}

			return dataVector;
		}
		catch (Exception ex)
		{
			Log.error("saveDeleteField", ex);
		}

		return dataVector;
	}

	/**
	 * Sets Context
	 *
	 * @param value
	 *            Context
	 */
	public void setCtx(Properties value)
	{
		// Stored on the report data, which must be attached.
		m_reportData.setCtx(value);
	}

	private Object[] setGroupByObject(Vector groupBy, Vector row)
	{
		Object[] groupByObject = new Object[ groupBy.size() + 2 ];
		int size = groupBy.size();
		int col = 0;
		boolean isNew = true;

		for (int i = 0; i < size; i++)
		{
			col = getFieldCol(groupBy.get(i));

			// Slots 0 and 1 both take the first group value found, and slot i+2 takes group i's
			// value; group fields without a column leave their slot null.
			if (col > -1)
			{
				if (isNew)
				{
					groupByObject[ 0 ] = row.get(col);
					groupByObject[ 1 ] = row.get(col);
					isNew = false;
				}

				groupByObject[ i + 2 ] = row.get(col);
			}
		}

		return groupByObject;
	}

	/**
	 * 设置发送方式分组栏中的分组字段的名称
	 *
	 * @param value
	 *            分组字段名称
	 */
	public void setGroupName(String value)
	{
		m_groupName = value;
	}

	private Vector setImageData(Vector dataVector)
	{
		Vector dataImageVector = new Vector();
		int size = getFields().size();
		int rowCount = dataVector.size();
		Vector row = null;

		// Builds new rows rather than editing the old ones, one cell per field. Image and barcode
		// cells become the cached file name or Image, or null when the cell is empty or nothing
		// was cached; every other cell is copied as is.
		for (int j = 0; j < rowCount; j++)
		{
			row = (Vector) dataVector.get(j);

			Vector newRow = new Vector();
			Object objValue;

			for (int i = 0; i < size; i++)
			{
				objValue = null;

				if (imageCols.contains(getField(i)))
				{
					Object image = null;
					Object obj = row.get(i);

					if ((null != obj) && (getField(i).getDisplayType() == EditType.Image)) // Image(71)
					{
						int imageID = 0;
						imageID = new Double(obj.toString()).intValue();

						image = imageMap.get(new Integer(imageID));
					}
					else if ((null != obj) && (getField(i).getDisplayType() == EditType.Barcode)) // Barcode(72)
					{
						String barcode = String.valueOf(obj);
						image = (Image) imageMap.get(barcode);
					}

					objValue = image;
				}
				else
				{
					objValue = row.get(i);
				}

				newRow.add(objValue);
			}

			dataImageVector.add(newRow);
		}

		return dataImageVector;
	}

	private Vector setPercentage(Vector dataVector)
	{
		int size = dataVector.size();
		Vector PercentageFieds = getPercentage();
		int fieldCount = PercentageFieds.size();
		int addupNum = 0;

		try
		{
			for (int i = 0; i < fieldCount; i++)
			{
				addupNum = ((Integer) PercentageFieds.get(i)).intValue();

				Vector row;
				Double totalValue = new Double(0.00);
				Double Onevalue = new Double(0.00);

				// The first pass sums the column, treating null or unparseable cells as 0.
				for (int j = 0; j < size; j++)
				{
					row = (Vector) dataVector.elementAt(j);

					try
					{
						Onevalue = new Double(String.valueOf(row.get(addupNum)));
					}
					catch (Exception ex)
					{
						Onevalue = new Double(0.00);
					}

					totalValue = new Double(totalValue.doubleValue() + Onevalue.doubleValue());
				}

				for (int j = 0; j < size; j++)
				{
					row = (Vector) dataVector.elementAt(j);

					try
					{
						Onevalue = new Double(String.valueOf(row.get(addupNum)));
					}
					catch (Exception ex)
					{
						Onevalue = new Double(0.00);
					}

					Double divisor = totalValue;

					// A zero total divides by 1, so each row then shows its own value times 100 as
					// a percentage.
					if (divisor.doubleValue() == 0.00)
					{
						divisor = new Double(1.00);
					}

					// Rates are floored to two decimals, so 1 of 3 gives 33.33% and 2 of 3 gives
					// 66.66%; the cell is replaced by that text.
					Double parcentageRate = new Double((Onevalue.doubleValue() * 100.00) / divisor.doubleValue());
					BigDecimal temp = new BigDecimal(parcentageRate.doubleValue());
					BigDecimal one = new BigDecimal(1.00);
					temp = temp.divide(one, 2, BigDecimal.ROUND_FLOOR);

					String PercentageValue = new StringBuffer(String.valueOf(temp)).append("%").toString();
					row.set(addupNum, PercentageValue);
					dataVector.set(j, row);
				}
			}

			return dataVector;
		}
		catch (Exception ex)
		{
			Log.error("setPercentage", ex);
		}

		return dataVector;
	}

	public void setSelectKeyValues()
	{
		int col = getKeyCol();

		boolean isHaveSelectCol = false;

		// A list with a checkbox column has its data shifted right by one, so the key column index
		// moves too.
		if (m_reportData instanceof AListModel)
		{
			AListModel listmodel = (AListModel) m_reportData;
			isHaveSelectCol = listmodel.isHaveSelectCol();

			if (isHaveSelectCol)
			{
				col = col + 1;
			}
		}

		int size = getRowCount();
		IVisit visit = getVisit();
		boolean isWeb = false;

		// Without a key column the method returns before keys is rebuilt, leaving the previous
		// selection in place.
		if (col < 0)
		{
			return;
		}

		if (null != visit)
		{
			isWeb = true;
		}

		keys = new StringBuffer();

		int row = 0;

		for (row = 0; row < size; row++)
		{
			// A row counts as selected when its select-column entry is non-blank; keys are joined
			// with commas, so keys 5 and 9 give 5,9.
			String value = String.valueOf(getSelectColValue().elementAt(row));

			if (value.trim().length() > 0)
			{
				Object keyvalue = super.getValueAt(row, col);

				if (keys.length() > 0)
				{
					keys.append(",").append(keyvalue);
				}
				else
				{
					keys.append(keyvalue);
				}
			}
		}

		// Web sessions store the list in the visit's environment; otherwise it goes into the
		// system environment.
		if (isWeb)
		{
			visit.getEnv().setSystemValue("##SELECTKEYS##", keys.toString());
		}
		else
		{
			SystemEnv.getMySystemEnv(null).setSystemValue("##SELECTKEYS##", keys.toString());
		}
	}

	/**
	 * Sets the selected row in the list
	 *
	 * @param value
	 *            selected row
	 */
	public void setSelectRow(int value)
	{
		// Also keeps the row locally for editSaveButID.
		super.setSelectRow(value);
		m_selectRow = value;
	}

	/**
	 * 选择合计字段处理
	 *
	 * @param dataVector
	 * @param totalBy
	 * @param groupByObject
	 * @param totalByObject
	 */
	private void setSelectTotal(Vector dataVector, Vector totalBy, Object[] groupByObject, Object[][] totalByObject)
	{
		int size = dataVector.size();
		Vector row = null;
		boolean isHave = false;

		for (int i = 0; i < size; i++)
		{
			row = (Vector) dataVector.get(i);

			// isHaveCol as defined here returns false for every row, so no row is added to the
			// totals.
			isHave = isHaveCol(i);

			if ((null != row) && isHave)
			{
				totalGroup(row, groupByVector, groupByObject, totalBy, totalByObject, i, true);
			}
		}
	}

	private Object setValueExpress(Vector totalBy, String valueExpress, Object[] totalByObject, boolean isInt)
	{
		String express = valueExpress;

		// The whole expression is upper-cased so @NAME@ tokens match regardless of case; any
		// literal text in it is upper-cased too.
		express = express.trim().toUpperCase();

		int size = totalBy.size();
		IDataSourceField fieldItem;
		String fieldName = "";
		Object value;
		String tempValue = "";

		for (int i = 0; i < size; i++)
		{
			fieldItem = (IDataSourceField) totalBy.get(i);
			fieldName = new StringBuffer("@").append(fieldItem.getName().toUpperCase()).append("@").toString();
			// Aggregates are read from column i+1 of the given totals row, matching the field's
			// position in totalBy.
			value = totalByObject[ i + 1 ];
			tempValue = "";

			// Before substitution, dates are written as yyyy-MM-dd HH:mm:ss and Booleans take
			// DBUtil's string form.
			if (value instanceof Date)
			{
				SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				tempValue = dataFormat.format((Date) value);
				dataFormat = null;
			}
			else if (EditType.isBoolean(fieldItem.getDisplayType()))
			{
				if (value instanceof String)
				{
					tempValue = String.valueOf(value);
				}
				else
				{
					tempValue = DBUtil.getStringBoolean(((Boolean) value).booleanValue());
				}
			}
			else
			{
				tempValue = String.valueOf(value).trim();
			}

			if (express.indexOf(fieldName) > -1)
			{
				express = express.replaceAll(fieldName, tempValue);
			}
		}

		value = null;

		// The expression is evaluated only when every token was replaced; a remaining @, as from a
		// formula naming a field without a total, yields null.
		if (express.indexOf("@") == -1)
		{
			express = SystemEnv.getMySystemEnv(getVisit()).getExpress(express);

			value = MinDBUtil.exeArithmeticExpress(express, isInt, getConnName());
		}

		return value;
	}

	private void setValueExpress2(Vector rows, String name)
	{
		if (rows == null)
		{
			return;
		}

		// getValueCol supplies the formula items for this field name; each result is written into
		// the item's target column of the same row.
		Vector colExpress = getValueCol(name);

		int count = colExpress.size();
		valueExpressObject item;

		int size = getFields().size();
		IDataSourceField field;

		String fieldName = "";
		Object value;
		String tempValue = "";

		for (int k = 0; k < count; k++)
		{
			item = (valueExpressObject) colExpress.elementAt(k);
			int col = item.getCol();
			String express = item.getValueExpress();
			express = express.trim().toUpperCase();

			for (int i = 0; i < size; i++)
			{
				field = getFieldModel(i);
				fieldName = new StringBuffer("@").append(field.getName().toUpperCase()).append("@").toString();
				value = rows.get(i);

				// Null cells become a blank for string fields and 0 for numeric ones so the
				// expression stays well formed; other nulls become the text null.
				if (value == null)
				{
					if (EditType.isString(field.getDisplayType()))
					{
						value = " ";
					}
					else if (EditType.isNumericType(field.getDisplayType()))
					{
						value = "0";
					}
				}

				tempValue = "";

				if (value instanceof Date)
				{
					SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					tempValue = dataFormat.format((Date) value);
					dataFormat = null;
				}
				else if (EditType.isBoolean(field.getDisplayType()))
				{
					if (value instanceof String)
					{
						tempValue = String.valueOf(value);
					}
					else
					{
						tempValue = DBUtil.getStringBoolean(Boolean.TRUE.equals(value));
					}
				}
				else
				{
					tempValue = String.valueOf(value).trim();
				}

				if (express.indexOf(fieldName) > -1)
				{
					// quoteReplacement keeps any $ or \ in a cell value literal in the
					// replacement.
					express = express.replaceAll(fieldName, Matcher.quoteReplacement(tempValue));
				}
			}

			// Evaluated even when tokens remain, unlike the footer formula path in
			// setValueExpress.
			express = SystemEnv.getMySystemEnv(getVisit()).getExpress(express);

			value = MinDBUtil.exeArithmeticExpress(express, item.isInt(), getConnName());
			rows.set(col, value);
		}
	}

	private void setValueExpress2(Vector rows)
	{
		int count = getFields().size();

		// Runs the formulas registered under each field name in field order, so a later formula
		// reads values written by an earlier one.
		for (int j = 0; j < count; j++)
		{
			setValueExpress2(rows, getField(j).getName());
		}
	}

	private void totalGroup(Vector row, Vector groupBy, Object[] groupByObject, Vector totalBy, Object[][] totalByObject,
	        int index, boolean isSelect)
	{
		int col = 0;
		int size = groupByObject.length;
		// Column 0 of every totals row counts rows and is updated first, so averages see a count
		// that includes this row. Row 0 only counts, and rows 1 onward aggregate each total field.
		int totals = totalByObject[ 0 ].length;

		for (int j = 0; j < totals; j++)
		{
			col = 0;

			if (j > 0)
			{
				col = getFieldCol(totalBy.get(j - 1));
			}

			// A total field without a column ends the method, so the fields after it in totalBy
			// are not updated for this row.
			if (col < 0)
			{
				return;
			}

			// The row is added to every level at once; the levels hold different values only
			// because clearTotal resets deeper levels when their group ends.
			for (int i = 0; i < size; i++)
			{
				if ((j != 0) && (0 != i)) // item
				{
					if (null == totalByObject[ i ][ j ])
					{
						totalByObject[ i ][ j ] = getTotalValue(totalByObject[ i ][ j ], // old
						        // value
						        row.get(col), // new value
						        (IDataSourceField) totalBy.get(j - 1), totalByObject[ i ][ 0 ], isSelect);
					}
					else
					{
						totalByObject[ i ][ j ] = getTotalValue(totalByObject[ i ][ j ], // old
						        // value
						        row.get(col), // new value
						        (IDataSourceField) totalBy.get(j - 1), totalByObject[ i ][ 0 ], isSelect);
					}
				}
				else // count
				{
					if (totalByObject[ i ][ j ] == null)
					{
						totalByObject[ i ][ j ] = new Integer(1);
					}
					else
					{
						totalByObject[ i ][ j ] = new Integer(((Integer) totalByObject[ i ][ j ]).intValue() + 1);
					}
				}
			}
		}
	}
}
