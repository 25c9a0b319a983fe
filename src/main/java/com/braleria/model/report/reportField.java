package com.braleria.model.report;

import com.braleria.DB.baseDB.ReportDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.iDataSource.IDataSourceField;

/**
 * <p>描述: 报表字段</p>
 * the fields to report
 */

public class reportField extends FieldModel
{

	private boolean m_isSameInherit;
	private boolean m_isCrossData;
	private boolean m_isShowGroupTotal = false;
	private int m_InheritFieldID;
	private int m_lngGroupby = 0;
	private int m_totalModel = 0;
	private int m_imageCross = 0;
	private int m_imageGroup = 0;
	private String m_InheritFieldName;
	private String m_title1 = " ";
	private String m_title2 = " ";
	private String m_title3 = " ";

	public reportField()
	{
		super();

		m_isSameInherit = false;
		m_isCrossData = false;
		m_InheritFieldID = 0;
		m_InheritFieldName = "";
	}

	public reportField(int displayType, String title, String name, String field,
			int width, int ailgn, String format, int showOrder, int lngOrder,
			boolean isDesc, boolean isShow, boolean isFix, int keyid,
			int parentid, int lnggroupby, boolean isCross, int totalModel,
			boolean isShowGroupTotal, String title1, String title2,
			String title3, int otherTotal, int localfield, String valueExpress,
			boolean isCrossData, int systemid, boolean isFontColor,
			String fontColorSQL, boolean isWholeRow, boolean isCanAdvFind,
			int InheritFieldID, String InheritFieldName, boolean isSameInherit,
			String VisibleLogic, boolean isKey, String table, String column,
			String extendValue)
	{
		super(displayType, title, name, field, width, ailgn, format,
				showOrder, lngOrder, isDesc, isShow, isFix, isFontColor,
				fontColorSQL, isWholeRow, isCanAdvFind, table, column);

		m_isSameInherit = false;
		m_isCrossData = false;
		m_InheritFieldID = 0;
		m_InheritFieldName = "";

		this.explainContent(extendValue);

		setIsKey(isKey);
		setVisibleLogic(VisibleLogic);
		m_isSameInherit = isSameInherit;
		m_InheritFieldID = InheritFieldID;
		m_InheritFieldName = InheritFieldName;

		setCrossData(isCrossData);
		setValueExpress(valueExpress);
		setKeyID(keyid);
		setParentID(parentid);
		// Order matters here. A positive group-by or a true cross flag resets the sort order given
		// to super, and cross also resets the group-by just set. The total model is set
		// afterwards, so the argument's value is kept.
		setLngGroupBy(lnggroupby);
		setCrossTitle(isCross);
		setTotalModel(totalModel);
		setShowGroupTotal(isShowGroupTotal);
		setTitle1(title1);
		setTitle2(title2);
		setTitle3(title3);
		setOtherTotal(otherTotal);
		setFieldLocal(localfield);
		setSystemID(systemid);

		// Ends in state 3, the same state save() leaves after writing. super.setState bypasses the
		// override in this class.
		super.setState(3);
	}

	/**
	 * clone the real data to this data.
	 *
	 * @return IDataSourceField
	 */
	public IDataSourceField cloneField()
	{
		// Copies only the properties listed. Inherit settings, title1 to title3, cross data, value
		// expression and the key flag keep constructor defaults.
		reportField newElement = new reportField();

		newElement.setAilgn(this.getAlign());
		newElement.setSystemID(this.getSystemID());
		newElement.setCrossTitle(this.isCrossTitle());
		newElement.setDesc(this.isDesc());
		newElement.setDisplayType(this.getDisplayType());
		newElement.setField(this.getField());
		newElement.setFix(this.isFix());
		newElement.setFormat(this.getFormat());
		newElement.setKeyID(this.getKeyID());
		newElement.setLngGroupBy(this.getLngGroupBy());
		newElement.setLngOrder(this.getLngOrder());
		newElement.setName(this.getName());
		newElement.setParentID(this.getParentID());
		newElement.setShow(this.isShow());
		newElement.setShowOrder(this.getShowOrder());
		newElement.setTableAlias(this.getTableAlias());
		newElement.setTitle(this.getTitle());
		newElement.setWidth(this.getWidth());
		newElement.setTotalModel(this.getTotalModel());

		return newElement;
	}

	/**
	 * return a new object
	 *
	 * @return reportField
	 */
	public reportField cloneMe()
	{
		reportField newField = new reportField();

		super.cloneMe(newField);
		newField.setVisibleLogic(this.getVisibleLogic());
		newField.m_isSameInherit = this.isSameInherit();
		newField.m_InheritFieldID = this.getInheritFieldID();
		newField.m_InheritFieldName = this.getInheritFieldName();
		newField.setCrossData(this.isCrossData());
		newField.setValueExpress(this.getValueExpress());
		newField.setKeyID(this.getKeyID());
		newField.setParentID(this.getParentID());
		newField.setLngGroupBy(this.getLngGroupBy());
		newField.setCrossTitle(this.isCrossTitle());
		newField.setTotalModel(this.getTotalModel());
		newField.setShowGroupTotal(this.isShowGroupTotal());
		newField.setTitle1(this.getTitle1());
		newField.setTitle2(this.getTitle2());
		newField.setTitle3(this.getTitle3());
		newField.setFieldLocal(this.getFieldLocal());
		newField.setSystemID(this.getSystemID());
		newField.setIsKey(this.isKey());
		newField.setImageGroup(this.getImageGroup());
		newField.setImageCross(this.getImageCross());

		return newField;
	}

	/**
	 * parse the extended content, entries separated by "###"
	 *
	 * @param content String
	 */
	protected void explainContent(String content)
	{
		if(content == null || content.trim().length() == 0)
			return;

		String subContent = content.trim();
		String split = "###";

		// Entries are split on "###" while a separator sits after position 0. "a###b###c" yields
		// "a", "b", then "c". "a######b" yields "a" and then "###b" as one entry, because a
		// leading separator stops the loop.
		while(subContent.indexOf(split) > 0)
		{
			int i = subContent.indexOf(split);
			String onefield = subContent.substring(0, i);
			subContent = subContent.substring(i + split.length());
			this.explainField(onefield);
		}

		// The text after the last separator, or the whole string when there is none, is always
		// handled as the final entry.
		explainField(subContent);
	}

	private void explainField(String onefield)
	{
		// 影像分组与影像交叉只存于content
		if(onefield.startsWith("imageGroup="))
			m_imageGroup = Integer.parseInt(onefield.substring("imageGroup=".length()));
		else if(onefield.startsWith("imageCross="))
			m_imageCross = Integer.parseInt(onefield.substring("imageCross=".length()));
		// 文档名称：
		else if(onefield.startsWith("fileName="))
		{
		}
		// 创建者：
		else if(onefield.startsWith("createor="))
		{
		}
	}

	/**
	 * 内容
	 *
	 * @return String
	 */
	public String getContent()
	{
		StringBuffer buf = new StringBuffer();
		String split = "###";
		buf.append("imageGroup=").append(m_imageGroup).append(split).append("imageCross=").append(m_imageCross);
		return buf.toString();
	}

	/**
	 * getImageCross
	 *
	 * @return int
	 */
	public int getImageCross()
	{

		return m_imageCross;
	}

	/**
	 * getImageGroup
	 *
	 * @return int
	 */
	public int getImageGroup()
	{
		return m_imageGroup;
	}

	/**
	 * get inherit id
	 *
	 * @return int
	 */
	public int getInheritFieldID()
	{
		return m_InheritFieldID;
	}

	/**
	 * get inherit fields' name
	 *
	 * @return String
	 */
	public String getInheritFieldName()
	{
		return m_InheritFieldName;
	}

	/**
	 * get  groupByX  field number
	 *
	 * @return int
	 */
	public int getLngGroupBy()
	{
		return m_lngGroupby;
	}

	/**
	 * title1
	 *
	 * @return String
	 */
	public String getTitle1()
	{
		// Null or blank titles read as a single space, never as an empty string.
		if ( (null == m_title1) || (m_title1.trim().length() == 0))
			return " ";

		return m_title1;
	}

	/**
	 * title2
	 *
	 * @return String
	 */
	public String getTitle2()
	{
		if ( (null == m_title2) || (m_title2.trim().length() == 0))
			return " ";

		return m_title2;
	}

	/**
	 * title3
	 *
	 * @return String
	 */
	public String getTitle3()
	{
		if ( (null == m_title3) || (m_title3.trim().length() == 0))
			return " ";

		return m_title3;
	}

	/**
	 * gethe sub total mode
	 *
	 * @return int
	 */
	public int getTotalModel()
	{
		return m_totalModel;
	}

	/**
	 * is cross table fields
	 *
	 * @return boolean
	 */
	public boolean isCrossData()
	{
		return m_isCrossData;
	}

	/**
	 * determize the same one inherit fields with the parent
	 *
	 * @return boolean
	 */
	public boolean isSameInherit()
	{
		return m_isSameInherit;
	}

	/**
	 * show group sub total
	 *
	 * @return boolean
	 */
	public boolean isShowGroupTotal()
	{
		return m_isShowGroupTotal;
	}

	/**
	 * save the field to the database
	 *
	 * @throws SQLStatementException
	 */
	public void save() throws SQLStatementException
	{
		try
		{
			ReportDB.saveReportField(this);
			// After a successful write, state 0 or 1 becomes 3; other states are left as they are.
			if (this.getState() == 1 ||
				this.getState() == 0)
			{
				super.setState(3);
			}
		}
		catch (SQLStatementException ex)
		{
			// The exception is rethrown unchanged and the state is not touched on failure.
			throw ex;
		}
	}

	/**
	 * is or no cross table field
	 * @param isCrossData boolean
	 */
	public void setCrossData(boolean isCrossData)
	{
		m_isCrossData = isCrossData;
	}

	/**
	 * cross field's title
	 *
	 * @param isCrossTable boolean
	 */
	public void setCrossTitle(boolean isCrossTable)
	{
		// Cross title, group-by, sort order and total model exclude each other. Turning cross on
		// clears the other three. The nested calls pass 0, so they do not recurse back here.
		if (isCrossTable)
		{
			this.setLngOrder(0);
			this.setTotalModel(0);
			this.setLngGroupBy(0);
		}

		super.setCrossTitle(isCrossTable);
	}

	/**
	 * setImageCross
	 *
	 * @param image int
	 */
	public void setImageCross(int image)
	{

		m_imageCross = image;
	}

	/**
	 * setImageGroup
	 *
	 * @param image int
	 */
	public void setImageGroup(int image)
	{
		m_imageGroup = image;
	}

	/**
	 * set group by multi-field list
	 *
	 * @param flag boolean
	 */
	public void setImageGroupByX(boolean flag)
	{
		// True sets the group-by field directly to 1, without the clearing that setLngGroupBy
		// does. False turns cross on, which clears group-by, order and total.
		if (flag)
		{
			m_lngGroupby = 1;
		}
		else
		{
			setCrossTitle(true);
		}
	}

	/**
	 * set inherit id
	 *
	 * @param InheritFieldID int
	 */
	public void setInheritFieldID(int InheritFieldID)
	{
		m_InheritFieldID = InheritFieldID;
	}

	/**
	 * set inherit field's name
	 *
	 * @param InheritFieldName String
	 */
	public void setInheritFieldName(String InheritFieldName)
	{
		m_InheritFieldName = InheritFieldName;
	}

	/**
	 * set  grous by X field number
	 *
	 * @param lngGroupby int
	 */
	public void setLngGroupBy(int lngGroupby)
	{
		// A positive group-by clears order, total and cross. The nested calls pass 0 or false, so
		// the recursion stops after one level.
		if (lngGroupby > 0)
		{
			setLngOrder(0);
			setTotalModel(0);
			setCrossTitle(false);
		}

		m_lngGroupby = lngGroupby;
	}

	/**
	 * set sort field number
	 *
	 * @param index int
	 */
	public void setLngOrder(int index)
	{
		// A positive sort order clears total, cross and group-by. Calling any of these setters
		// with a positive or true value from inside another would recurse without end.
		if (index > 0)
		{
			setTotalModel(0);
			setCrossTitle(false);
			setLngGroupBy(0);
		}
		super.setLngOrder(index);
	}

	/**
	 * determize the same one inherit fields with the parent
	 *
	 * @param isSameInherit boolean
	 */
	public void setSameInherit(boolean isSameInherit)
	{
		m_isSameInherit = isSameInherit;
	}

	/**
	 * Sets the Visible of the field for displaying
	 *
	 * @param show boolean
	 */
	public void setShow(boolean show)
	{
		// A hidden field keeps no grouping, sorting, total or cross setting; all of them are
		// cleared before the field is hidden.
		if (! (show))
		{
			setLngGroupBy(0);
			setLngOrder(0);
			setTotalModel(0);
			setCrossTitle(false);
		}
		super.setShow(show);
	}

	/**
	 * show group sub total
	 *
	 * @param isShowGroupTotal boolean
	 */
	public void setShowGroupTotal(boolean isShowGroupTotal)
	{
		m_isShowGroupTotal = isShowGroupTotal;
	}

	/**
	 * set the field's state; a new field stays new when it is marked changed
	 *
	 * @param state int
	 */
	public void setState(int state)
	{
		if (super.getState() == 0 && state == 1)
			super.setState(0);
		else
			super.setState(state);
	}

	/**
	 * title1
	 *
	 * @param title1 String
	 */
	public void setTitle1(String title1)
	{
		m_title1 = title1;
	}

	/**
	 * title2
	 *
	 * @param title2 String
	 */
	public void setTitle2(String title2)
	{
		m_title2 = title2;
	}

	/**
	 * title3
	 *
	 * @param title3 String
	 */
	public void setTitle3(String title3)
	{
		m_title3 = title3;
	}

	/**
	 * sub total mode
	 *
	 * @param totalModel int
	 */
	public void setTotalModel(int totalModel)
	{
		m_totalModel = totalModel;
	}

	/**
	 * Returns a string representation of the field
	 *
	 * @return String string
	 */
	public String toString()
	{
		return getTitle();
	}
}
