package com.braleria.netModel.model;

/**
 * @function 组用户关系类
 */
public class MGroupUser {
	/**
	 * @var QQ号码
	 */
	private String m_QQNo = "";
	/**
	 * @var 分组ID
	 */
	private int m_groupID = 0;
	/**
	 * @var 分组名称
	 */
	private String m_GroupName = "";
	/**
	 * @function 构造函数
	 */
	public MGroupUser () {
		
	}
	/**
	 * @function 构造函数，数据由外界提供
	 * @param groupID 分组ID
	 * @param groupName 分组名称
	 * @param QQNo QQ号码
	 */
	public MGroupUser (int groupID,String groupName,String QQNo) {
		// No checks are made, so null values replace the "" defaults as given.
		this.m_groupID  = groupID;
		this.m_QQNo = QQNo;
		this.m_GroupName = groupName;
	}
	/**
	 * @function 属性：返回此QQ号码的分组ID
	 * @return 返回QQ的分组ID
	 */
	public int getGroupID() {
		// Stays 0 for an object built with the no-argument constructor until setGroupID is called.
		return this.m_groupID;
	}
	/**
	 * @function 属性：QQ的分组名称
	 * @return 返回
	 */
	public String getGroupName() {
		return this.m_GroupName;
	}
	/**
	 * @function 属性：QQ号码
	 * @return 返回QQ号码
	 */
	public String getQQNo()	{
		return this.m_QQNo;
	}
	/**
	 * @function 属性：设置此QQ号码的分组ID
	 * @param value QQ的分组ID
	 */
	public void setGroupID(int value) {
		this.m_groupID  =value;
	}
	/**
	 * @function 属性：设置QQ的分组名称
	 * @param value 分组名称
	 */
	public void setGroupName(String value) {
		this.m_GroupName = value;
	}
	/**
	 * @function 属性：设置QQ号码
	 * @param value QQ号码
	 */
	public void setQQNo(String value)	{
		this.m_QQNo = value;
	}
}
