/*
 * Holds a QQ value passed to the constructor, plus business and company ids and numbers; both ids
 * start at 2 and both numbers start empty, and every other member is a plain getter or setter.
 */
package com.braleria.model.organ;

public class QQUserInfo {

	private String m_QQ = " ";

	/**
	 * 商户ID
	 */
	private int m_idBusinessQQ = 2;

	/**
	 * 商户QQ号
	 */
	private String m_businessQQ = "";

	/**
	 * 公司ID
	 */
	private int m_idCompanyQQ = 2;

	/**
	 * 公司QQ号
	 */
	private String m_companyQQ = "";

	public QQUserInfo(String value) {
		m_QQ = value;
	}

	public int getBusinessIDQQ() {
		if (m_idBusinessQQ == -1) {
		}
		return m_idBusinessQQ;
	}

	public String getBusinessQQ() {
		return m_businessQQ;
	}

	public int getCompanyIDQQ() {
		if (m_idCompanyQQ == -1) {
		}
		return m_idCompanyQQ;
	}

	public String getCompanyQQ() {
		return m_companyQQ;
	}

	public void setBusinessIDQQ(int value) {
		m_idBusinessQQ = value;
	}

	public void setBusinessQQ(String value) {
		m_businessQQ = value;
	}

	public void setCompanyIDQQ(int value) {
		m_idCompanyQQ = value;
	}

	public void setCompanyQQ(String value) {
		m_companyQQ = value;
	}
}
