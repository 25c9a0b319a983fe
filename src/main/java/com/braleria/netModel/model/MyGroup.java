package com.braleria.netModel.model;

/**
 * @function 系统已有分组信息
 */
public class MyGroup {
	/**
	 * @var 分组ID
	 */
	private int m_ID = 0;
	/**
	 * @var 分组名称
	 */
	private String m_Name = "";
	/**
	 * @function 属性：返回分组ID
	 * @return 返回
	 */
	public int getID() {
		// The ID stays 0 and the name stays "" until the setters are called, since no constructor
		// takes values.
		return this.m_ID;
	}
	/**
	 * @function 属性：返回分组名称
	 * @return 返回
	 */
	public String getName() {
		return this.m_Name;
	}
	/**
	 * @function 属性：设置分组ID
	 * @param 设置
	 */
	public void setID(int value) {
		this.m_ID = value;
	}
	/**
	 * @function 属性：设置分组名称
	 * @param 设置
	 */
	public void setName(String value) {
		this.m_Name =value;
	}
	
}
