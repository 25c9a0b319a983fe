/*
 * Turns a flat query result into a cross-tab. setFields splits the configured fields into leading
 * group columns, one cross-title column, one cross-data column and trailing columns.
 * processDataSource then rebuilds the field list and the rows from that split. addCrossFields must
 * run first, because setCrossData and setCrossValue find every cell by its position in the rebuilt
 * field list. Consecutive input rows with equal group values fold into one output row, and each
 * data value goes to the column whose name or month/day number matches its cross value; optional
 * row-total, add-up and expression columns are filled along the way or last.
 */
package com.braleria.model.report.transact;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.baseModel.threeModelDataSource;
import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.iDataSource.IDataSourceCreateReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.report.SubReportItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;

public class CrossReportDataSource extends threeModelDataSource implements IDataSourceCreateReport
{
	private int groupCols = -1;//分组列的个数.其它的为数据列
	/**
	 * Filled by setFields and searched by getCrossDataField and getCrossIndex for the cross-data
	 * and cross-title flags.
	 */
	private Vector cols ;//显示出来的列,(非缺省隐藏)
	/**
	 * Distinct cross-title values cached by getCrossCol; processDataSource sets it to null so each
	 * new data set is scanned again, and getNewGroup uses its size to decide how many cross cells
	 * a row gets.
	 */
	private Vector crossCols;
	/**
	 * Scratch value shared by getNewGroup and setCrossValue: it first holds the current row's data
	 * value and then the running row total written into the total column.
	 */
	private Object obj;
	private int m_lngCross=0; //1表示月,2表示天,0表示不按月天交叉
	/**
	 * True only when setFields finds an add-cross expression and title that are both non-blank and
	 * not the text null; it adds one extra column before the trailing fields.
	 */
	private boolean m_isHaveAddCross;
	/**
	 * Source index of the cross-title field in the vector given to setFields; stays -1 until such
	 * a field is seen.
	 */
	private int m_crossCol = -1;
	/**
	 * Same index as m_crossCol; getNewGroup copies source values after it into the trailing part
	 * of each output row.
	 */
	private int m_crossTitle = -1;
	/**
	 * Source index of the cross-data field; its value in each row is what gets spread across the
	 * cross columns.
	 */
	private int m_crossData= -1;
	/**
	 * Shown non-cross fields placed before the cross-title field; they are the grouping columns
	 * and open each output row.
	 */
	private Vector m_CrossField1;
	/**
	 * Shown non-cross fields placed after the cross-title field; they close each output row.
	 */
	private Vector m_CrossField2;
	/**
	 * Source index of each m_CrossField1 entry, in the same order, used to read group values from
	 * raw rows.
	 */
	private Vector m_groupIdx;
	/**
	 * Count of fixed fields among the group columns, computed in setFields.
	 */
	private int m_fix=0;
	
	public CrossReportDataSource()
	{
		super();
		m_isHaveAddCross = false;
		m_crossCol = -1;
		m_crossTitle = -1;
		m_crossData = -1;		
		m_CrossField1 = new Vector(10);
		m_CrossField2 = new Vector(10);
		m_groupIdx = new Vector(10);
		this.m_fix =0;
	}

	/**
	 * Rebuilds the field list as group fields, one clone of the cross-data field per cross value,
	 * optional total, add-up and add-cross columns, then trailing fields. With row add-up each
	 * cross column is followed by its add-up column, so 3 values with row total and add-up give
	 * 3*2+2 = 8 data columns, the same count getNewGroup reserves.
	 */
	private void addCrossFields(Vector dataVector) {
		// Empty input leaves the current fields untouched.
		if(dataVector.size()==0)return;
		Vector fieldVector = new Vector(10);
		IDataSourceField field,fieldCross;		
		groupCols = 0;
		int size = m_CrossField1.size();
		for(int i=0;i<size;i++)
		{
			field = (IDataSourceField)m_CrossField1.get(i);
			groupCols++;
			fieldVector.add(field);
		}
		field = getCrossDataField();
		// Without a shown cross-data field nothing is rebuilt and groupCols keeps the count set
		// above.
		if(field == null)return;
		Vector corssCols = null;
		String tempStr;
		// Month or day columns are used only when a cross mode is set and the first row's cross
		// value reads as a date; otherwise the distinct values found in the data are used.
		if(m_lngCross!=ModelConstant.CROSS_NULL && this.isTrueCross((Vector)dataVector.get(0)))
		{
			corssCols = addMonthDay();
		}
		else
		{
			corssCols = getCrossCol(dataVector);
		}
		size = corssCols.size();
		// One extra loop pass produces the row-total column.
		if(this.getReportData().isNeedRowTotal()){
			size = size + 1;	
		}		

		for(int i=0;i<size;i++)
		{	
			fieldCross = field.cloneField();
			fieldCross.setAilgn(field.getAlign());
			if(i==size-1 && this.getReportData().isNeedRowTotal())
			{//最后一个
				fieldCross.setName("rowTotal");
				fieldCross.setTitle("小计");
				fieldCross.setValue(new Integer(i+1));
				fieldCross.setWidth(field.getWidth()+20);
				fieldVector.add(fieldCross);
				if(this.getReportData().isNeedRowAddUp()){
					fieldCross = field.cloneField();
					fieldCross.setAilgn(field.getAlign());
					fieldCross.setName("rowAddUp");
					fieldCross.setOtherTotal(1);
					fieldCross.setTitle(BundleData.getSetString("累计"));
					fieldCross.setWidth(field.getWidth()+20);
					fieldCross.setValue(new Integer(i+1));
					fieldVector.add(fieldCross);
				}
			}
			else
			{
				Object obj = corssCols.get(i);
				// MonthAndDay entries carry a month or day number as value, which isSameField
				// compares against; plain cross values use their text as name, which setCrossValue
				// matches ignoring case.
				if(obj instanceof MonthAndDay)
				{
					MonthAndDay temp = (MonthAndDay)corssCols.get(i);
					fieldCross.setName(temp.getTitle());
					fieldCross.setTitle(temp.getTitle());
					fieldCross.setValue(new Integer(temp.getValue()));
                    fieldCross.setMonthDay(temp.getType());
				}
				else
				{
					tempStr = String.valueOf(obj);
					fieldCross.setName(tempStr);
					fieldCross.setTitle(tempStr);
					fieldCross.setValue(tempStr);
				}
				fieldVector.add(fieldCross);
				// The add-up partner of this cross column is named from the data field's title
				// plus _addUp and marked with other-total 1.
				if(this.getReportData().isNeedRowAddUp()){
					fieldCross = field.cloneField();
					fieldCross.setAilgn(field.getAlign());
					fieldCross.setName(new StringBuffer(field.getTitle()).append("_addUp").toString());
					fieldCross.setOtherTotal(1);
					fieldCross.setTitle(new StringBuffer(field.getTitle()).append("累计").toString());
					fieldCross.setValue(field.getValue());
					fieldCross.setMonthDay(field.getMonthDay());
					fieldVector.add(fieldCross);
				}
			}
			
		}
		// The add-cross column sits after all cross and total columns and just before the trailing
		// fields; setCrossExpressData writes to it by that position.
		if(m_isHaveAddCross)
		{
			fieldCross = field.cloneField();
			fieldCross.setAilgn(field.getAlign());
			fieldCross.setName(this.getReportData().getAddCrossTitle());
			fieldCross.setTitle(this.getReportData().getAddCrossTitle());
			fieldCross.setWidth(field.getWidth()+20);
			fieldVector.add(fieldCross);
		}
		
		size = m_CrossField2.size();
		for(int i=0;i<size;i++)
		{
			field = (IDataSourceField)m_CrossField2.get(i);
			fieldVector.add(field);
		}
		// super.setFields is called here, not this.setFields, so the group/trailing split already
		// recorded is kept.
		super.setFields(fieldVector);
	}
	
	/**
	 * Returns 12 month entries valued 1 to 12 with localized names, 31 day entries valued 1 to 31
	 * titled with the number and 号, or an empty vector for any other mode.
	 */
	private Vector addMonthDay()
	{
		Vector crossFields = new Vector(10);
		String name;
		if(this.m_lngCross==ModelConstant.CROSS_MONTH)
		{
			for(int i=0;i<12;i++)
			{
				name = this.getMonth(i);
				MonthAndDay temp = new MonthAndDay(i+1,name,ModelConstant.CROSS_MONTH);
				crossFields.add(temp);
			}
			return crossFields;
		}
		else if(this.m_lngCross==ModelConstant.CROSS_DAY)
		{
			for(int i=1;i<32;i++)
			{
				name = new StringBuffer().append(i).append("号").toString();
				MonthAndDay temp = new MonthAndDay(i,name,ModelConstant.CROSS_DAY);
				crossFields.add(temp);
			}
			return crossFields;
		}
		return crossFields;		
	}
	
	protected void finalize() throws Throwable 
	{
		// Drops references to the cached vectors before the superclass finalizer runs.
		m_CrossField2 = null;
		m_CrossField1 = null;
		cols = null;
		crossCols = null;
		obj = null;
		
		super.finalize();
	}
	
	/**
	 * 得到交叉列上所有不同的值,并排序
	 */
	private Vector getCrossCol(Vector dataVector) {
		// The result is cached until processDataSource clears it; the loop runs over getRowCount()
		// rows and keeps each value the first time it is seen, so duplicates collapse before
		// sorting with ModelUtil.sortVector. When no shown field is the cross title an empty
		// vector is returned and nothing is cached.
		if (crossCols == null) {
			// 先得到是哪一列
			int crossCol = getCrossIndex();
			if(crossCol < 0)return new Vector(10);
			crossCols = new Vector(10);
			Object obj;
			int rows = getRowCount();
			for (int i = 0; i < rows; i++) {
				obj = ((Vector) dataVector.elementAt(i)).elementAt(crossCol);
				if (!crossCols.contains(obj)) {
					crossCols.add(obj);
				}
			}
			// 进行排序
			crossCols = ModelUtil.sortVector(crossCols, true);
		}
		return crossCols;
	}
	
	/**
	 * Method getCrossDataField.得到交叉数据列的列对象
	 */
	private IDataSourceField getCrossDataField() {
		// Needs setFields to have recorded a cross-data index; returns the first shown field
		// flagged as cross data, or null when none is shown.
		if(m_crossData==-1)
		{
			System.out.println(BundleData.getSetString("交叉数据列未设置!"));
			return null;
		}
		
		IDataSourceField field = null;
		for(int i=0;i<cols.size() && field==null;i++)
		{
			if(((IDataSourceField)cols.get(i)).isCrossData())field = (IDataSourceField)cols.get(i);
		}
		return field;
	}
	
	/**
	 * 得到交叉标题列在数据行中的位置
	 */
	private int getCrossIndex() {
		// Returns m_crossCol when any shown field is flagged as cross title, else -1.
		int crossCol = -1;
		if (crossCol < 0) {
			int size = cols.size();
			for (int i = 0; i < size; i++) {
				IDataSourceField field = (IDataSourceField)cols.get(i);
				if (field.isCrossTitle()) {
					crossCol = m_crossCol;
					return crossCol;
				}
			}
		}
		return crossCol;
	}

	public File getExcleFile() {
		return this.getReportData().getExcleFile();
	}
	
	/**
	 * 计算交叉累计表达式的值
	 * @param row
	 * @param express 表达式 	 
	 * @return
	 */
	private Object getExpressValue(Vector row,String express)
	{
		// Replaces each @NAME@ token with text from the finished output row, then evaluates the
		// result on the report's connection. Uppercasing first means names are looked up in upper
		// case; for example @AMOUNT@*2 with AMOUNT 5 becomes 5*2.
		express = express.toUpperCase();
		Object returnValue = null;
		int tokenStart;
		String groupColName; // 分组字段名
		String token="";
		int col;//所在列
		Object value;
		IDataSourceField field;//取哪个数据列
		// The row total is read as the second-to-last field before the trailing shown fields, or
		// one further left when add-up columns follow it.
		int rowTotalCol=this.getFields().size()-2-m_CrossField2.size();
		if(this.getReportData().isNeedRowAddUp()){
			rowTotalCol=rowTotalCol-1;			
		}

		SimpleDateFormat dataFormat;
		String tempValue = "";
		// Each pass replaces every occurrence of one token, so the loop ends when no @ is left.
		while (express.indexOf("@")>-1) 
		{
			// 字段名
			tokenStart = express.indexOf("@");
			token = express.substring(tokenStart, express.indexOf("@", tokenStart + 1) + 1);			
			//得到变量名
			groupColName = token.substring(1, token.length() - 1);
			groupColName = groupColName.toUpperCase();//转变为大写
			value = null;
			tempValue = " ";	
			
			// Any name starting with ROWTOTAL reads the row-total cell instead of a named field.
			if(groupColName.startsWith("ROWTOTAL"))
			{//取的是rowtotal
				value = row.get(rowTotalCol);
				tempValue =String.valueOf(value).trim();
			}
			else
			{
				col = this.getFieldColFromName(groupColName);
				value = row.get(col);
				field = this.getFieldName(groupColName);
				// A null cell becomes 0 for numeric fields, the system date for date fields, Y for
				// boolean fields, and a single space otherwise.
				if (value == null) {
					if (EditType.isNumericType(field.getDisplayType()))
						tempValue= "0";
					else if (EditType.isDateType(field.getDisplayType()))
						tempValue= MinDBUtil.getSystemDate("", 0, 0);
					else if (EditType.isBoolean(field.getDisplayType()))
						tempValue = "Y";							
				} else {
					// Dates are written as yyyy-MM-dd HH:mm:ss.
					if (value instanceof Date) {
						dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						tempValue= dataFormat.format((Date) value);						
						dataFormat = null;
					}else  if (EditType.isBoolean(field.getDisplayType())) { 						
						if (value instanceof String) 
							tempValue = String.valueOf(value);
						else	//是布尔
							tempValue = DBUtil.getStringBoolean(((Boolean)value));
					}else {
						tempValue =String.valueOf(value).trim();
											
					}
				}
			}
			
			
			// quoteReplacement keeps a $ or backslash in the value from being read as a group
			// reference.
			express = express.replaceAll(token, Matcher.quoteReplacement(tempValue));
			
		}
		
		//处理其它的
    	express=SystemEnv.getMySystemEnv(this.getVisit()).getExpress(express);
    	// Placeholders left after the token loop have just been expanded through SystemEnv; the
    	// whole text is now evaluated as arithmetic.
    	returnValue = MinDBUtil.exeArithmeticExpress(express,false,this.getConnName()); 
    	
    	
    	
    	return returnValue;		
	}
	
	public int getFix() {
		return this.m_fix;
	}

	public Vector getGroupByVector() {
		return this.getReportData().getGroupByVector();
	}
	/**
	 * Gets the jasperFile.
	 * @return Returns a File
	 */
	public File getJaperFile() {
		return this.getReportData().getJaperFile();
	}

	public int getKeyID() {
		return 0;
	}
	
    /**
	 * 得到月份名称
	 * @param id 月份(从0开始)
	 * @return String
	 */
	private String getMonth(int id) {
		// Formats the full month name in the default locale for month index id, 0 being January,
		// using a fixed day and year so only the month varies.
		SimpleDateFormat df =
			new SimpleDateFormat("MMMM", Locale.getDefault());
			
		df.setTimeZone(TimeZone.getDefault());
		GregorianCalendar calendar = new GregorianCalendar(1997, id, 2);
		String tempValue = df.format(calendar.getTime());
		df = null;
		calendar = null;

		return tempValue;
	}	
	public String getName() {
		return null;
	}
	/**
	 * 返回一条新的group
	 */
	private Vector getNewGroup(Vector row,Object value,Object crossObj){
		// Builds one output row: group values read through m_groupIdx, null cross and total cells,
		// the first data value placed by setCrossValue, then every source value after the
		// cross-title column except the cross-data one. The null count must match the columns
		// addCrossFields created, or later writes by position would land in wrong cells.
		Vector newGroup = new Vector(10);
		IDataSourceField field;
		int size = m_CrossField1.size();
		
		for (int i = 0; i <size; i++) {
			field = (IDataSourceField)m_CrossField1.get(i);
			newGroup.add(row.get(((Integer)m_groupIdx.get(i)).intValue()));
		}
		
		obj = row.get(m_crossData);

		int col = 0;
		boolean isHaveRowTotal = this.getReportData().isNeedRowAddUp();
		// When distinct values were collected, or no cross mode is set, their count is used;
		// otherwise 12 months or 31 days. Add-up doubles the count, so 12 months with add-up and
		// row total give 24+1+1 = 26 cells.
		if(m_lngCross == ModelConstant.CROSS_NULL || this.crossCols != null)
		{
			size = this.crossCols.size();
			if(isHaveRowTotal){
				size = size + size;
			}
		}
		else if(m_lngCross == ModelConstant.CROSS_MONTH)
		{
			size = 12;
			if(isHaveRowTotal){
				size = size + size;
			}
		}
		else if(m_lngCross == ModelConstant.CROSS_DAY)
		{
			size = 31;
			if(isHaveRowTotal){
				size = size + size;
			}
		}
		 
		if(this.getReportData().isNeedRowTotal()){
			size=size+1;	
		}
		if(isHaveRowTotal){
			size = size + 1;
		}
		
		for(int i = 0;i < size; i++) 
		{
			newGroup.add(null);
		}
		if(m_isHaveAddCross)
		{
			newGroup.add(null);
		}
		setCrossValue(newGroup,value,crossObj);
		size = row.size();
		for (int i = m_crossTitle + 1; i < size; i++) {
			if(i != m_crossData)
			{
				newGroup.add(row.get(i));
			}
		}
		return newGroup;
	}
	/**
	 * 得到报表的分组列
	 * @return Vector
	 */
	public Vector getReportGroupByVector() {
		return this.getReportData().getGroupByVector();
	}
	/**
	 * Gets the reportSelectWhole.
	 * @return Returns a String
	 */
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
		return null;
	}

	public int getSystemID() {
		return 0;
	}
	
	public Vector getTitleFields(boolean isAdv) {		
		return null;
	}	

	public AhTableModel getTitleModel() 
	{
		// Built once and cached; processDataSource clears the cache so the next call clones the
		// rebuilt fields.
		if (null == titletableModel) 
		{
			IDataSourceField newField;
			FieldModel fieldModel;
			titletableModel = new AhTableModel();	
			int size = this.getColumnCount();
			
			for(int i=0;i<size;i++)
			{
				fieldModel = this.getFieldModel(i);
				if(null!=fieldModel)
				{
					newField = fieldModel.cloneField();
					newField.setAilgn(fieldModel.getAlign());
					if(null!=titletableModel)
					{
						titletableModel.addField(newField);
					}
				}
				
			}
			this.setTitleDataModel();

		}

		return titletableModel;
	}
	
	public AhTableModel getTotalModel() {
		// The cached model's fields are the current fields, preceded by a titled selection column
		// when isHaveSelect is true; processDataSource clears the cache after each reload.
		if (null == totaltableModel) {
			totaltableModel = new AhTableModel();			
			Vector temp = new Vector(10);
			int size = this.getFields().size();
			if (this.isHaveSelect()) 
			{				
				FieldModel fielditem = new FieldModel();
				fielditem.setTitle(BundleData.getSetString("选择"));
				temp.add(fielditem);
			}
			for (int i = 0; i < size; i++)
            {
                temp.add(this.getFields().get(i));
            }

			totaltableModel.setFields(temp);

		}
		// The total model's rows are emptied whenever this source has no data.
		if(null!=totaltableModel && (this.getDataSourceVector()==null || this.getDataSourceVector().size()==0))
		{
			totaltableModel.getDataSourceVector().removeAllElements();
		}
		return totaltableModel;
	}


	public int getTypeReport() {
		return this.getReportData().getTypeReport();
	}

	public File getXmlFile() {
		return this.getReportData().getXmlFile();
	}
	
	/**
	 * 是否是同列的
	 * */
	private boolean isSameField(IDataSourceField field,Object crossObj)
	{
		// Only month/day modes match by number. The field's value is read as a number, and the
		// cross value gives a month (Date.getMonth counts from 0, hence +1), a day, or for text
		// the number in its last two characters, so text ending in 07 gives 7. A failed parse
		// leaves 0, and fields whose other-total is REPORT_ADDUP never match.
		if(this.m_lngCross == ModelConstant.CROSS_NULL)
		{
			return false;
		}
		else
		{
			Object fieldValue = field.getValue();
			int fieldMD = 0;
			try
			{
				fieldMD = new Double(fieldValue.toString()).intValue();				
			}
			catch(Exception ex)
			{
				
			}
			
			int value = 0;
			if(crossObj instanceof Date)
			{
				Date date = (Date)crossObj;
				if(m_lngCross == ModelConstant.CROSS_MONTH)
				{
					value = date.getMonth()+1;
				}
				else if(this.m_lngCross==ModelConstant.CROSS_DAY)
				{
					value = date.getDate();
				}
			}
			else
			{
				String crossText = String.valueOf(crossObj);
				String monthDayText = crossText.substring(Math.max(0, crossText.length()-2));
				try
				{
					value = Integer.parseInt(monthDayText);
				}
				catch(Exception ex)
				{
				
				}	
			}
			
			if(fieldMD==value && field.getOtherTotal()!=ModelConstant.REPORT_ADDUP)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
	}
	/**
	 * 是否是同样的组<group>
	 * @param groups
	 * @param row
	 * @return
	 */
	private boolean isSameGroup(Vector groups,Vector row){
		// Compares the first groupCols values of the group row with the raw row's group columns;
		// two nulls are equal and a null never equals a value. Only consecutive rows are compared,
		// so input must be ordered by the group columns for equal groups to merge.
		int i;
		Object rowValue,groupValue;		
		for (i = 0; i <groupCols; i++) 
		{
			rowValue = row.get(((Integer)m_groupIdx.get(i)).intValue());
			groupValue = groups.get(i);
			if ((null != rowValue && null == groupValue)|| (null == rowValue && null != groupValue)) 
			{
				return false;
			} 
			else if (null != rowValue && null != groupValue) 
			{
				if (!rowValue.equals(groupValue)) 
				{
					return false;	
				}
			}
			
		}
		return true;			
	}

	public boolean isSubReport() {
		return false;
	}
	
	/**
	 * 是否真正意义上的交叉(交叉列是否为日期).
	 * */
	private boolean isTrueCross(Vector row)
	{
		// Needs a cross mode and a recorded cross-title index; a Date value counts, and any other
		// value is tested as text by MinDBUtil.isDateFormData for that mode.
		if(m_lngCross!=ModelConstant.CROSS_NULL && m_crossCol>=0)
		{
			Object value = row.get(m_crossCol);
			if(value instanceof Date)
			{
				return true;
			}
			else
			{
				String strValue = String.valueOf(value);
				return MinDBUtil.isDateFormData(this.m_lngCross,strValue);
			}
			
		}
		else
		{
			return false;
		}
		
	}

	public void loadDataSource(boolean refush,ILoadDataSource tableModel) throws SQLStatementException, Exception 
	{
	}

	protected Vector processDataSource(Vector dataVector) 
	{
		// Cached title and total models and the distinct cross values are reset so they follow the
		// new data.
		totaltableModel = null;
		titletableModel= null;
		Vector dataTotal = new Vector(10);
		crossCols = null;
		// Empty input is returned as is and the field layout is left unchanged.
		if (dataVector.size() == 0) 
		{
			return dataVector;
		}
		
		/////////////////////////////////先添加列
		this.addCrossFields(dataVector);
		
		/////////////////////////////////处理数据
		dataTotal = this.setCrossData(dataVector);
		// The expression column is filled only after all rows are merged, because the expression
		// reads finished totals.
		if(m_isHaveAddCross)
		{
			dataTotal = this.setCrossExpressData(dataTotal);
		}
		// The pivoted rows are kept as print data before the superclass processes them.
		this.setPrintDataVector(dataTotal);
		dataTotal = super.processDataSource(dataTotal);
		return dataTotal;
	}

	public void saveItem() throws Exception 
	{
	}

	public void saveJasper(File fileReport) 
	{
	}

	public void saveXml(File xmlFile) {
	}
	/**
	 * 处理交叉列
	 * @param dataVector
	 */
	private Vector setCrossData(Vector dataVector)
	{
		// Merges consecutive raw rows with equal group values into one output row, starting a new
		// one at each change; the last group is added after the loop. With no cross mode and no
		// distinct cross values the input is returned unchanged.
		Vector dataTotal = new Vector(10);
		Vector crossFields = null;
		if(m_lngCross == ModelConstant.CROSS_NULL)
		{//没有设置日期，对表中数据进行行列转换,确定交叉列上有哪些值
			crossFields = this.getCrossCol(dataVector);	
			if(crossFields.size()==0)
			{
				return dataVector;
			}
			
		}
		
		Vector rowNewGroup = null;
		Vector row;
		Object objValue;
		Object crossObj = null;
		int size = dataVector.size();
		///////////////////////////////////////////
		int crossCol = this.getCrossIndex();
		
		for (int i = 0; i < size; i++) 
		{
			row = (Vector)dataVector.get(i);
			objValue = row.get(this.m_crossData);
			crossObj = row.get(crossCol);
			if (i == 0) 
			{
				rowNewGroup = getNewGroup(row,objValue,crossObj);
			} 
			else
			{
				if(this.isSameGroup(rowNewGroup,row))
				{
					this.setCrossValue(rowNewGroup,objValue,crossObj);
				}
				else
				{
					dataTotal.add(rowNewGroup);
					rowNewGroup = getNewGroup(row,objValue,crossObj);
				}
			}
		}
		dataTotal.add(rowNewGroup);
		return dataTotal;

	}
	/**
	 * 修改交叉累计的值
	 * @param dataVector
	 * @return
	 */
	private Vector setCrossExpressData(Vector dataVector)
	{
		// Evaluates the add-cross expression for each row and stores the result in the column just
		// before the trailing fields; rows are changed in place.
		Vector dataTotal = new Vector(10);
		Vector row;
		String express = this.getReportData().getAddCrossExpress();
		Object value;
		int size = dataVector.size();
		for (int i = 0; i < size; i++)
		{
			row = (Vector)dataVector.get(i);
			value = this.getExpressValue(row,express);
			row.set(this.getFields().size()-1-m_CrossField2.size(),value);
			dataTotal.add(row);
			
		}
		return dataTotal;
	}
	
	/**
	 * 设置交叉列的值
	 * @param row
	 * @param value
	 */
	private void setCrossValue(Vector row,Object value,Object crossObj)
	{
		// fieldCount equals i until the break, so the value goes to the first column whose name
		// equals the cross value ignoring case or, in month/day modes, whose number matches. In
		// month/day modes an existing Integer or Double cell is summed, so two rows in the same
		// month add up; otherwise it is overwritten.
		int size = this.getFields().size();
		IDataSourceField field;
		int fieldCount = -1;
		int rowTotalCol;
		for(int i = 0; i < size; i++)
		{
			field = (IDataSourceField)this.getFields().get(i);
			fieldCount  ++;
			if((null != field && null !=crossObj && field.getName().equalsIgnoreCase(crossObj.toString()))||this.isSameField(field,crossObj))
			{
				// Nothing is written if the row is shorter than the matched position.
				if(row.size() > fieldCount)
				{					
					Object cellValue = value;
					Object oldValue = row.get(fieldCount);
					if(m_lngCross != ModelConstant.CROSS_NULL && oldValue != null && value instanceof Integer)
						cellValue = new Integer(((Integer)value).intValue()+new Double(oldValue.toString()).intValue());
					else if(m_lngCross != ModelConstant.CROSS_NULL && oldValue != null && value instanceof Double)
						cellValue = new Double(((Double)value).doubleValue()+new Double(oldValue.toString()).doubleValue());
					row.set(fieldCount,cellValue);
					// With add-up the following column gets the same value.
					if(this.getReportData().isNeedRowAddUp()){
						fieldCount++;
						row.set(fieldCount,cellValue);
					}
					break;	
				}
			}
		}
		//处理最后一列
		rowTotalCol = size-1-m_CrossField2.size();
		if(m_isHaveAddCross)
		{
			rowTotalCol = size-2-m_CrossField2.size();
		}
		if(this.getReportData().isNeedRowTotal()){//行小计
			// The running sum is kept in the shared obj field; a value that is neither Integer nor
			// Double leaves obj holding its previous content.
			if(value instanceof Integer)
			{
				if(row.get(rowTotalCol)!=null)
				{
					obj = new Integer(((Integer)value).intValue()+((Integer)row.get(rowTotalCol)).intValue());
				}
				else
				{
					obj = new Integer(((Integer)value).intValue());
				}
			}
			else if(value instanceof Double)
			{
				if(row.size()<rowTotalCol){
					System.out.println("sdf");
				}
				Object value2 = row.get(rowTotalCol);
				if(value2!=null)
				{
					Double rowTotal = new Double(value2.toString());
					this.obj = new Double(((Double)value).doubleValue()+rowTotal.doubleValue());
				}
				else
				{
					this.obj = new Double(((Double)value).doubleValue());
				}
			}
			//处理累计
			if(this.getReportData().isNeedRowAddUp()){
				row.set(rowTotalCol-1,obj);
				row.set(rowTotalCol,obj);
			}else{
				row.set(rowTotalCol,obj);
			}
		}		
	}

	public void setExcleFile(File file) {
	}
	/**
	 * Sets the fields.
	 * @param value The fields to set
	 */
	public void setFields(Vector value) {
		// Resets derived state and rebuilds it from value: shown fields become the base field
		// list, and the cross-title and cross-data indexes are taken from all fields, shown or
		// not. A second pass puts shown non-cross fields before the cross title into the group
		// list and the rest into the trailing list, so group fields must come before the
		// cross-title field.
		super.clearAllField();
		m_CrossField1.clear();
		m_CrossField2.clear();
		m_groupIdx.clear();
		cols = new Vector(10);		
		int size  = value.size();
		IDataSourceField field = null;
		String addCrossExpress = this.getReportData().getAddCrossExpress();
		String addCrossTitle = this.getReportData().getAddCrossTitle();
		m_isHaveAddCross = false;
		// The add-cross column is enabled only when both the expression and title are non-blank
		// and not the text null.
		if(addCrossExpress.trim().length()>0 && !addCrossExpress.equalsIgnoreCase("null") && addCrossTitle.trim().length()>0 && !addCrossTitle.equalsIgnoreCase("null"))
		{
			m_isHaveAddCross = true;
		}
		for(int i=0;i<size;i++)
		{
			field = (IDataSourceField)value.get(i);
			if(field.isShow())
			{
				cols.add(field);
			}
			if(field.isCrossTitle())
			{
				m_crossTitle = i; 
				m_crossCol = i;
			}
			else if(field.isCrossData())
			{
				m_crossData = i; 
			}
		}
		super.setFields(cols);
		this.m_fix=0;
		for(int i=0;i<size;i++)
		{
			field = (IDataSourceField)value.get(i);
			if(field.isShow())
			{//显示列
				if(field.isCrossData() || field.isCrossTitle())
				{//交叉列
					continue;
				}
				if(i<m_crossTitle)
				{
					if(field.isFix()){
						this.m_fix ++;
					}					
					this.m_CrossField1.add(field);
					this.m_groupIdx.add(new Integer(i));
				}
				else
				{
					this.m_CrossField2.add(field);
				}
			}
		}
	}

	public void setIAReport(IAReport reportFile)
	{
		super.setIAReport(reportFile);
		// The cross mode read here decides between month, day or distinct-value columns.
		m_lngCross = reportFile.getLngCross();
	
	}

	public void setReportFile() {
	}
	
	/**
	 * Holds one month or day column: its number (1-12 or 1-31), display title and cross mode.
	 */
	class MonthAndDay
	{
		int m_value = 0;
		String m_title = "";
		int m_type = 0;
		
		public MonthAndDay(int value,String title,int type)
		{
			this.m_value = value;
			this.m_title = title;	
			this.m_type = type;		
		}
		
		public String getTitle()
		{
			return m_title;
		}
		
		public int getType(){
			return m_type;
		}
		
		public int getValue()
		{
			return this.m_value;
		}	
	}
}
