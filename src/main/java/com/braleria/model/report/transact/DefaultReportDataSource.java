/*
 * Leaves loaded rows untouched, since processDataSource returns its input, and offers column
 * names, titles, a group name and a context kept in the report data. Fields are read by index
 * through getField, which yields null for an out-of-range index or a non-field entry; getColumns
 * and getTitles list each column in order and ignore their flag.
 */
package com.braleria.model.report.transact;

import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ITransactDataSource;

import java.util.Properties;
import java.util.Vector;

/**
 * 数据源
 */
public class DefaultReportDataSource extends AReportModel 
{
    /**
	 * 所属组名
	 */
	private String m_groupName = "";
	
	/**
	 * 拷贝本身
	 */
	public ITransactDataSource cloneMe() 
	{
		// The copy shares the report definition but starts with no data and an empty group name.
		DefaultReportDataSource newModel = new DefaultReportDataSource();
		newModel.setIAReport(this.getIAReport());
		return newModel;
	}
	/**
	 *  返回全体数据
	 */
	public Vector getAllDataVector() {		
		// Returns a new vector holding the same row objects, so changing the list does not touch
		// the source but changing a row does.
		Vector tempVector = new Vector(2);				
		Vector temp = this.getDataSourceVector();
		int size = temp.size();
		for(int i=0;i<size;i++)
		{
			tempVector.add(temp.get(i));
		}
		return tempVector;
	}
	/**
	 * 得到列名
	 */
	public Vector getColumns(boolean isAll) {
		Vector columns = new Vector(10);
		int size = this.getColumnCount();
		for(int i=0;i<size;i++){
			columns.add(this.getField(i).getName());
		}
		return columns;
	}

	/**
	 * Gets the ctx.
	 * @return Returns a Properties
	 */
	public Properties getCtx() {
		return this.m_reportData.getCtx();
	}
	
    
    /**
     * 得到导出数据源
     * @return
     */
    public Vector getExportSourceVector()
    {
        // Export uses the print data rather than the raw data vector.
        return this.getPrintDataVector();
    }
	
	public IDataSourceField getField(int id) {
		if (id >= 0 && id <= this.getFields().size() - 1 && this.getFields().size() != 0) {
			Object obj = this.getFields().get(id);
			if (obj instanceof IDataSourceField) {
				IDataSourceField refField = (IDataSourceField) obj;
				return refField;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
     * 得到所属的组名
     * @return
     */
    public String getGroupName()
    {
    	return this.m_groupName;
    }
	/**
	 * 得到所有的列标题
	 */
	public Vector getTitles(boolean isAll)
	{
		Vector columns = new Vector(10);
		int size = this.getColumnCount();
		for(int i=0;i<size;i++){
			columns.add(this.getField(i).getTitle());
		}
		return columns;
	}
	
	protected Vector processDataSource(Vector dataVector) 
	{
		return dataVector;
	}
	
	/**
	 * Sets the ctx.
	 * @param ctx The ctx to set
	 */
	public void setCtx(java.util.Properties ctx) {
		this.m_reportData.setCtx(ctx);
	}
	
	/**
	 * 设置属于哪个组
	 * @param groupName 组名
	 */
	public void setGroupName(String groupName) {
		this.m_groupName= groupName;
	}
}
