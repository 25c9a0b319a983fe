/*
 * Pairs a display string with a selection value and an optional code for list or combo box
 * entries. The two-argument constructor leaves the code as an empty string. toString returns the
 * display string, so default Swing renderers show that text while callers read the selection
 * value.
 */
package com.braleria.model.other;

import java.io.Serializable;

public class ArchesListModelItem implements Serializable {

	private String displayValue = "";
	private Object selectValue = null;
	private String m_code = "";

	public ArchesListModelItem(Object intValue, String value, String code) {
		displayValue = value;
		selectValue = intValue;
		m_code = code;
	}

	public ArchesListModelItem(Object intValue, String value) {
		displayValue = value;
		selectValue = intValue;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		selectValue = null;
	}

	public String getCode() {
		return m_code;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public Object getSelectValue() {
		return selectValue;
	}

	public void setCode(String value) {
		m_code = value;
	}

	public void setDisplayValue(String value) {
		displayValue = value;
	}

	public void setSelectValue(Object value) {
		selectValue = value;
	}

	public String toString() {
		return displayValue;
	}
}
