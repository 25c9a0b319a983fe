/*
 * Holds one search condition: a type id, the value to search for, flags for whether string, number
 * or date wildcards apply, and whether the condition is a check-box lookup. Everything is fixed in
 * the constructor and read back only through getters; isLookupNeed reports the check-box flag.
 */
package com.braleria.model.refAndFind;

/**
 * function: 查询元素项<br/>
 * remark: 具体查询的条件<br/>
 *         包括查询的类型、具体值、字符占位符的使用（用于模糊查询）、数字占位符的使用<br/>
 */
class findElementItem {
	
	private int m_idType = 0;
	private String m_value = "";
	
	private boolean m_isStringNeed = false;	//是否字符占位符通配(模糊查询)
	private boolean m_isNumberNeed = false; //是否数字占位符通配
	private boolean m_isDateNeed = false; 	//是否Date占位符通配
	private boolean m_isLookup = false;		//是否为勾选框查询
	
	public findElementItem(int idType, 		//类型
			String value, 					//具体的值
			boolean isStringNeed,			//是否字符占位符通配
			boolean isNumberNeed,			//是否数字占位符通配
			boolean isDateNeed,				//是否日期占位符通配
			boolean isLookup				//是否为勾选框查询
			) {
		m_idType = idType;
		m_value = value;
		
		m_isStringNeed = isStringNeed;
		m_isNumberNeed = isNumberNeed;
		m_isDateNeed = isDateNeed;
		m_isLookup = isLookup;
	}
	
	public int getType() {
		return m_idType;
	}
	
	public String getValue() {
		return m_value;
	}
	
	public boolean isDateNeed() {
		return m_isDateNeed;
	}
	
	public boolean isLookupNeed() {
		return m_isLookup;
	}
	
	public boolean isNumberNeed() {
		return m_isNumberNeed;
	}
	
	public boolean isStringNeed() {
		return m_isStringNeed;
	}
}
