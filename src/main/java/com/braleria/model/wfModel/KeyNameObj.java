/*
 * Pairs an integer id with a display name; toString returns the name, so lists that render items
 * this way show the name while the id stays available.
 */
package com.braleria.model.wfModel;

/**
 关键字与名字键值对
 */
public class KeyNameObj
{
	private int m_idColumn=0;
	private String m_name="";

	public KeyNameObj(int idColumn,String name)
	{
		this.m_idColumn=idColumn;
		this.m_name=name;
	}//

	/**
	 获取当前的id
	 */
	public int getColumnID()
	{
		return this.m_idColumn;
	}//

	/**
	 获取当前的名称
	 */
	public String getName()
	{
		return this.m_name;
	}//

	public String toString()
	{
		return this.m_name;
	}//
}//
