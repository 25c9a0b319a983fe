/*
 * Mutable description of one system (id, code, name, title). toString returns the title, so list
 * and combo displays show it. A new instance has empty strings and id 0.
 */
package com.braleria.model.mainModel;

public class ASystem {
	private String m_code;
	private int m_id = 0;
	private String m_name = "";
	private String m_title = "";

	public ASystem() {
		m_code = "";
	}

	public String getCode() {
		return m_code;
	}

	public int getID() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public String getTitle() {
		return m_title;
	}

	public void setCode(String value) {
		m_code = value;
	}

	public void setID(int value) {
		m_id = value;
	}

	public void setName(String value) {
		m_name = value;
	}

	public void setTitle(String value) {
		m_title = value;
	}

	public String toString() {
		return m_title;
	}
}
