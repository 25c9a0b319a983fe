/*
 * Holds one named SQL expression, the value read back for it, and a Color derived lazily from that
 * value. getField renders the expression as a select-list column.
 */
package com.braleria.model.Util;

import com.braleria.model.panel.Util;

import java.awt.Color;

// 通过表达式或Sql来的一个变量值
public class EnvItem {
	private String m_name = "";
	private String m_express = ""; // SQL表达式
	private Object m_value = null; // 动态传变量值
	private Object m_myObject = null;
	private boolean m_isLogic = false;
	private Color value2 = null;

	public EnvItem(Object value, boolean isBoolean) {
		m_myObject = value;
		m_isLogic = isBoolean;
	}

	protected void finalize() throws Throwable {
		m_value = null;
		m_myObject = null;
		value2 = null;
	}

	/**
	 * Returns true unless a value is set and is not Y in any case, so an item with no value counts
	 * as true.
	 */
	public boolean getBooleanValue() {
		if (m_value != null && !m_value.toString().equalsIgnoreCase("Y")) {
			return false;
		}
		return true;
	}

	/**
	 * The color is computed once from the value. If Util.getColor throws, it stays null and is
	 * retried on the next call.
	 */
	public Color getColor() {
		if (null == value2 && null != m_value) {
			String color = m_value.toString().trim();
			try {
				value2 = Util.getColor(color);
			} catch (Exception ex) {

			}
		}
		return value2;
	}

	public String getExpress() {
		return m_express;
	}

	/**
	 * A logic item becomes a case expression yielding 'Y' or 'N' aliased s_name. Other items are
	 * wrapped in parentheses and aliased by name.
	 */
	public String getField() {
		String field = m_express;
		if (m_isLogic) {
			field = new StringBuffer("case when (").append(m_express)
					.append(") then 'Y' else 'N' end as s_").append(m_name)
					.toString();
		} else {
			field = new StringBuffer(" (").append(m_express).append(") as ")
					.append(m_name).toString();
		}
		return field;
	}

	public Object getMyObject() {
		return m_myObject;
	}

	public String getName() {
		return m_name;
	}

	public Object getValue() {
		return m_value;
	}

	public void setExpress(String value) {
		m_express = value;
	}

	public void setName(String value) {
		m_name = value;
	}

	public void setValue(Object value) {
		this.m_value = value;
	}

}
