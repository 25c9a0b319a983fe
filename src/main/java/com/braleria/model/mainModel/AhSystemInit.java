/*
 * Holds session context: account label, business date, current system, menu and operation,
 * language, and company and permission data taken from the user. setUserItem copies company,
 * employee, level and group values out of an AUserItem. The user-based getters fall back to 0,
 * false or a single space when no user is set. getMy is the static entry point. It returns the
 * visit's instance when a visit is given, and otherwise a shared instance that is created on
 * demand and filled from SystemEnv.
 */
package com.braleria.model.mainModel;

import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.organ.AUserItem;

import java.io.Serializable;
import java.util.Date;

public class AhSystemInit  implements Serializable {

	private String m_Account;
	private String m_CompanyName;
	private String m_companyCode;
	private String m_companyMail;
	private String m_companyMailPWD;
	private String m_curMenuTitle;
	private String m_curOperation;
	private String m_curSystem;
	private String m_curType;
	private String m_language;
	private String m_tempGroup;
	private boolean m_isNeedChangePwd;

	private int m_employeeID;
	private int m_idMenu;
	private int m_idSystem;
	private int m_lngGroup;

	private int m_lngLevel;

	private int m_tempGroupID;
	private int m_typeGroup;
	private AUserItem m_userItem;
	private IVisit m_visit;
	/**
	 * Kept per instance, so each session keeps its own company. setUserItem or setCompanyID
	 * changes it for this instance only.
	 */
	private  int m_idCompany = 0;
	private  Date m_businessDate;
	private boolean m_isFindcertificate;
	/**
	 * Last instance returned by getMy, shared by every later call made without a visit; a call
	 * with a visit replaces it.
	 */
	private static AhSystemInit m_myObject = null;

	public AhSystemInit() {
		m_Account = BundleData.getString("系统帐套");
		// The business date defaults to the moment of construction.
		m_businessDate = new Date();

		m_curSystem = "示例平台";
		m_curType = " ";
		m_curMenuTitle = " ";
		m_curOperation = " ";
		m_tempGroup = "";
		m_tempGroupID = 0;
		m_typeGroup = 0;
		m_language = "zh_CN";
		m_idMenu = 0;
		m_idSystem = 0;
		m_visit = null;
		m_isNeedChangePwd = false;
		m_lngLevel = 0;
		m_lngGroup = 0;
		m_employeeID = 0;
		m_CompanyName = "";
		m_companyMail = "";
		m_companyCode = "";
		m_companyMailPWD = "";
		m_userItem = null;
		m_isFindcertificate = false;

	}

	/**
	 * Same defaults as the no-argument constructor, plus the visit; setSystemEnv is the only
	 * method here that reads m_visit.
	 */
	public AhSystemInit(IVisit value) {
		m_Account = BundleData.getString("系统帐套");
		m_businessDate = new Date();

		m_curSystem = "示例平台";
		m_curType = " ";
		m_curMenuTitle = " ";
		m_curOperation = " ";
		m_tempGroup = "";
		m_tempGroupID = 0;
		m_typeGroup = 0;
		m_language = "zh_CN";
		m_idMenu = 0;
		m_idSystem = 0;
		m_visit = null;
		m_isNeedChangePwd = false;
		m_lngLevel = 0;
		m_lngGroup = 0;
		m_employeeID = 0;
		m_CompanyName = "";
		m_companyMail = "";
		m_companyCode = "";
		m_companyMailPWD = "";
		m_userItem = null;
		m_isFindcertificate = false;

		m_visit = value;
	}

	protected void finalize() throws Throwable {
		m_visit = null;
		m_businessDate = null;
		super.finalize();
	}

	public String getAccount() {
		return m_Account;
	}

	public static String getAdminUser() {
		return "ADMIN";
	}

	public Date getBusinessDate() {
		return m_businessDate;
	}

	public int getBusinessID() {
		// These getters read the user at each call, so they follow changes to the AUserItem,
		// unlike the fields copied once in setUserItem.
		if (null != m_userItem) {
			return m_userItem.getBusinessID();
		} else {
			return 0;
		}
	}

	public String getCompany() {
		if (null != m_userItem) {
			return m_userItem.getCompanyName();
		} else {
			return " ";
		}
	}

	public String getCompanyCode() {
		return m_companyCode;
	}

	public int getCompanyID() {
		// Zero counts as unset: the company is taken from the user on first read and kept, so
		// later changes come through setUserItem or setCompanyID.
		if ((0 == m_idCompany) && (null != m_userItem)) {
			m_idCompany = m_userItem.getCompanyID();
		}
		return m_idCompany;
	}

	public String getCompanyMail() {
		return m_companyMail;
	}

	public String getCompanyMailPWD() {
		return m_companyMailPWD;
	}

	public String getCompanyName() {
		return m_CompanyName;
	}

	public String getCurOperation() {
		return m_curOperation;
	}

	public String getCurTitle() {
		// Unlike getCurType, this has no null check, so setCurTitle must not be given null.
		if (m_curMenuTitle.trim().length() == 0) {
			return " ";
		} else {
			return m_curMenuTitle;
		}
	}

	public String getCurType() {
		if ((null == m_curType) || (m_curType.trim().length() == 0)) {
			return " ";
		} else {
			return m_curType;
		}
	}

	public int getEmployeeID() {
		return m_employeeID;
	}

	public String getLanguage() {
		return m_language;
	}

	public int getLngGroup() {
		return m_lngGroup;
	}

	public int getLngLevel() {
		return m_lngLevel;
	}

	public static String getManageUser() {
		return "SUPERUSER";
	}

	public int getMenuID() {
		return m_idMenu;
	}

	public static AhSystemInit getMy(IVisit visit) {

		if (null != visit) {
			// The visit's own instance gets the visit's user again on each call, then becomes the
			// shared instance.
			m_myObject = visit.getSystemInit();
			m_myObject.setUserItem(visit.getUserItem());
		} else {
			// Without a visit, the shared instance is created once. A user is copied from
			// SystemEnv only while the instance has none, so an existing user is not replaced.
			if (null == m_myObject) {
				m_myObject = new AhSystemInit();
			}
			if ((m_myObject.getUserItem() == null)
					&& (null != SystemEnv.getUserItem())) {
				m_myObject.setUserItem(SystemEnv.getUserItem());
			}
		}
		return m_myObject;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public String getSystemName() {
		if ((m_curSystem == null) || (m_curSystem.trim().length() == 0)) {
			return " ";
		} else {
			return m_curSystem;
		}
	}

	public String getTempGroup() {
		return m_tempGroup;
	}

	public int getTempGroupID() {
		return m_tempGroupID;
	}

	public int getTypeGroup() {
		return m_typeGroup;
	}

	public int getUserID() {
		if (m_userItem != null) {
			return m_userItem.getKeyID();
		} else {
			return 0;
		}
	}

	public AUserItem getUserItem() {
		return m_userItem;
	}

	public String getUserName() {
		if (m_userItem != null) {
			return m_userItem.getName();
		} else {
			return " ";
		}
	}

	public boolean isAdmin() {
		if (null != m_userItem) {
			return m_userItem.isAdmin();
		} else {
			return false;
		}
	}

	public boolean isFindcertificate() {
		return m_isFindcertificate;
	}

	public boolean isManagerUser() {
		boolean m_istemp = false;
		// Compared case-insensitively with the getAdminUser and getManageUser names. With no user,
		// getUserName returns a single space, so the result is false.
		if (getUserName().equalsIgnoreCase("ADMIN")
				|| getUserName().equalsIgnoreCase("SUPERUSER")) {
			m_istemp = true;
		}
		return m_istemp;
	}

	public boolean isManagerUser(String name) {
		boolean m_istemp = false;
		// Only the SUPERUSER name matches here; e.g. "admin" returns false, and a null name throws
		// NullPointerException.
		if (name.equalsIgnoreCase("SUPERUSER")) {
			m_istemp = true;
		}
		return m_istemp;
	}

	public boolean isNeedChangePwd() {
		return m_isNeedChangePwd;
	}

	public boolean isSuperUser() {
		boolean m_istemp = false;
		// Matches only SUPERUSER, case-insensitively; ADMIN is not treated as a super user.
		if (getUserName().equalsIgnoreCase("SUPERUSER")) {
			m_istemp = true;
		}
		return m_istemp;
	}

	public void setAccount(String value) {
		m_Account = value;
	}

	public void setBusinessDate(Date value) {
		m_businessDate = value;
	}

	public void setCompanyCode(String value) {
		m_companyCode = value;
	}

	public void setCompanyID(int value) {
		m_idCompany = value;
	}

	public void setCompanyMail(String value) {
		m_companyMail = value;
	}

	public void setCompanyMailPWD(String value) {
		m_companyMailPWD = value;
	}

	public void setCompanyName(String value) {
		m_CompanyName = value;
	}

	public void setCurOperation(String value) {
		m_curOperation = value;
	}

	public void setCurTitle(String value) {
		m_curMenuTitle = value;
	}

	public void setCurType(String value) {
		m_curType = value;
	}

	public void setEmployeeID(int value) {
		m_employeeID = value;
	}

	public void setFindcertificate(boolean value) {
		m_isFindcertificate = value;
	}

	public void setLanguage(String value) {
		m_language = value;
	}

	public void setLngGroup(int value) {
		m_lngGroup = value;
	}

	public void setLngLevel(int value) {
		m_lngLevel = value;
	}

	public void setMenuID(int value) {
		m_idMenu = value;
	}

	public void setNeedChangePWd(boolean value) {
		m_isNeedChangePwd = value;
	}

	public void setSystemEnv() {
		MSystemEnv env = null;
		if (null != m_visit) {
			env = m_visit.getEnv();
		} else {
			env = SystemEnv.getMySystemEnv(null);
		}
	}

	public void setSystemID(int value) {
		m_idSystem = value;
	}

	public void setSystemName(String value) {
		m_curSystem = value;
	}

	public void setTempGroup(String value) {
		m_tempGroup = value;
	}

	public void setTempGroupID(int value) {
		m_tempGroupID = value;
	}

	public void setTypeGroup(int value) {
		m_typeGroup = value;
	}

	public  void setUserItem(AUserItem value) {
		m_userItem = value;
		// Setting null clears the user but leaves the copied company and permission fields at
		// their previous values.
		if (value == null) {
			return;
		}
		m_employeeID = m_userItem.getEmployeeID();
		m_idCompany = m_userItem.getCompanyID();
		m_CompanyName = m_userItem.getCompanyName();
		m_companyMail = m_userItem.getCompanyEmail();
		// The company code is taken from the user's department code.
		m_companyCode = m_userItem.getDepartmentCode();
		m_companyMailPWD = m_userItem.getCompanyEmailPWD();
		m_lngLevel = m_userItem.getLngLevel();
		m_lngGroup = m_userItem.getLngGroup();
		m_isFindcertificate = false;
		// A group of -1 is the only value that sets the certificate flag; any other group resets
		// it to false.
		if (m_lngGroup == -1) {
			m_isFindcertificate = true;
		}
	}
}
