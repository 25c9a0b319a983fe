/*
 * Holds one client record in memory: identity, contact, regional and account fields plus fifteen
 * spare user-defined strings. A record is either loaded through ClientDB when constructed with a
 * positive key, or filled in one call through initClient. Most text getters turn a null or blank
 * value into a single space. An integer state tracks the record: 0 by default, 3 after initClient
 * or a successful save, and 1 after setRecentlyDateTime. save writes through ClientDB and, only
 * from state 0, also queues a text-message request carrying the account and password. Group models
 * are built on first access and then cached.
 */
package com.braleria.model.organ;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.otherDB.ClientDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Date;

public class ClientItem implements Serializable {

	private String m_SmallIcon = " ";
	private Date m_startDateTime;
	private Date m_RecentlyDateTime = null;

	private int m_lngWorkstation = 30;
	private int m_lngClass = 0;
	private int m_idKey = 0;
	private String m_Memo = " ";
	private String m_Name = " ";
	private String m_ShortName = " ";
	private int m_TypeCompanyID = 0;
	/**
	 * Record state as this class uses it: 0 until something sets it, 3 after initClient or save,
	 * and 1 after setRecentlyDateTime; save reads 0 to decide whether to queue the account
	 * message.
	 */
	private int m_state = 0;
	private String m_Tel = "";
	private String m_tax = "";
	private String m_address = "";
	private String m_post = "";
	private String m_principal = "";
	private String m_mobile = "";
	private String m_url = "";
	private String m_intro = "";
	private String m_urlcode = "";
	private String m_typeCompany = "";
	private String m_company_type = "";
	private String m_regional = "";
	private String m_regional_1 = "";
	private String m_regional_2 = "";
	private String m_code = "";
	private String m_Regional_code = "";
	private int m_regional_id = 0;
	private int m_comany_type_id = 0;
	private boolean m_isActive = false;
	private int m_formCompanyID = 0;
	private String m_fullRegional = "";

	private String m_Account = "";
	private String m_Account_pwd = "";
	private String m_Email = "";
	private String m_EmailPWD = "";
	/**
	 * Only setInitMobile writes this (initClient leaves it alone), and save uses it as the
	 * destination number of the account message.
	 */
	private String m_initMobile = "";//初始手机号码

	/**
	 * These three models are created on first use by getGroups, getAllGroups and getLnkGroup and
	 * then reused, so later changes to the key, name or form company do not rebuild them.
	 */
	private AGroupModel m_groupModel = null;
	private AGroupModel m_groupAllModel = null;
	private AUserGroupModel m_lnkUserModel = null;

	// 用户备用字段
	private String m_userDef0 = "";
	private String m_userDef1 = "";
	private String m_userDef2 = "";
	private String m_userDef3 = "";
	private String m_userDef4 = "";
	private String m_userDef5 = "";
	private String m_userDef6 = "";
	private String m_userDef7 = "";
	private String m_userDef8 = "";
	private String m_userDef9 = "";
	private String m_userDef10 = "";
	private String m_userDef11 = "";
	private String m_userDef12 = "";
	private String m_userDef13 = "";
	private String m_userDef14 = "";

	public ClientItem() {

		super();
	}

	/**
	 * The key is stored before loading so that ClientDB.loadClient can read it from this object.
	 */
	public ClientItem(int idKey) {
		super();
		m_idKey = idKey;
		try{
		// A key of zero or less skips the database, leaving every other field at its default.
		if (idKey > 0) {
			ClientDB.loadClient(this);

		}
		}catch(Exception ex){
			// Load failures are only logged, so the caller gets an object that may be partly
			// filled and cannot tell it apart from a loaded one.
			Log.error("ClientItem", ex);
		}
	}
	public ClientItem(
		int idKey,
		String Name,
		String ShortName,
		int lngWorkstation,
		int lngClass,
		String smallIcon,
		Date startDateTime,
		Date recentlyDateTime,
		int typeCompanyID,
		String typeCompany,
		String memo,
		String code,
		String Tel,
		String tax,
		String address,
		String post,
		String principal,
		String mobile,
		String url,
		String intro,
		String urlcode,
		int comany_type_id,
		String company_type,
		int regional_id,
		String regional,
		String regional_1,
		String regional_2,
		String Regional_code,
		boolean isActive,
		String fullRegional,
		int formCompanyID,
		String Account,
		String Email,
		String EmailPWD,
		String pwd,

		String userDef0,
		String userDef1,
		String userDef2,
		String userDef3,
		String userDef4,
		String userDef5,
		String userDef6,
		String userDef7,
		String userDef8,
		String userDef9,
		String userDef10,
		String userDef11,
		String userDef12,
		String userDef13,
		String userDef14)
	{

		super();
		// All arguments go straight to initClient, which also sets the state to 3.
		initClient(
			idKey,
			Name,
			ShortName,
			lngWorkstation,
			lngClass,
			smallIcon,
			startDateTime,
			recentlyDateTime,
			typeCompanyID,
			typeCompany,
			memo,
			code,
			Tel,
			tax,
			address,
			post,
			principal,
			mobile,
			url,
			intro,
			urlcode,
			comany_type_id,
			company_type,
			regional_id,
			regional,
			regional_1,
			regional_2,
			Regional_code,
			isActive,
			fullRegional,formCompanyID,Account,Email,EmailPWD,pwd,
			 userDef0,
			userDef1,
			userDef2,
			userDef3,
			userDef4,
			userDef5,
			userDef6,
			userDef7,
			userDef8,
			userDef9,
			userDef10,
			userDef11,
			userDef12,
			userDef13,
			userDef14);

	}
	/**
	 * 校验所输入的帐号在系统里是否合法
	 *
	 *@return boolean false:已经重复 true:未被占用
	 */
	public boolean checkAccount(String value) {
		// The record's own key travels with the value, so ClientDB receives both the candidate
		// account and the record it belongs to.
		int oldValue = this.getKeyID();
		return ClientDB.CheckAccount(value, oldValue);
	}
	
	/**
	 * 校验所URL编码在系统里是否合法
	 *
	 *@return boolean false:已经重复 true:未被占用
	 */
	public boolean checkURLCode(String value) {
		// Same pattern as checkAccount, applied to the URL code.
		int oldValue = this.getKeyID();
		return ClientDB.CheckURLCode(value, oldValue);
	}

	/**
	 * Drops the dates and the cached group models before the superclass finalizer runs.
	 */
	protected void finalize() throws Throwable {
		m_startDateTime = null;
		m_RecentlyDateTime = null;
		m_groupModel = null;
		m_groupAllModel = null;
		m_lnkUserModel = null;
		super.finalize();
	}
	public String getAccount() {
		return m_Account;
	}
	public String getAccountPWD() {
		// A password is generated only when none is set and the key is still 0. A saved record
		// with a blank password therefore returns that blank value.
		if (null == m_Account_pwd || m_Account_pwd.trim().length() == 0) {
			if (m_idKey == 0) { //新增的时候获取密码

				// nextDouble is in [0,1), so after intValue the number is between 0 and 999999
				// inclusive.
				double rnum = new SecureRandom().nextDouble() * 1000000;
				Double doublevalue = new Double(rnum);
				m_Account_pwd = String.valueOf(doublevalue.intValue());
				// Left-pads to six digits. For example, 4821.7 truncates to "4821", and two zeros
				// are prepended to give "004821". The result is stored, so later calls return the
				// same password.
				if (m_Account_pwd.length() < 6) {
					m_Account_pwd =
						("000000".substring(0, 6 - m_Account_pwd.length())) + m_Account_pwd;
				}

			}
		}
		return m_Account_pwd;
	}
	public String getAdress() {
		// Same rule as most text getters here: null, empty or whitespace-only becomes " ".
		if (null == m_address || m_address.trim().length() == 0) {
			return " ";
		}
		return m_address;
	}
	public AGroupModel getAllGroups() {
		if (null == m_groupAllModel) {
			// Unlike getGroups, no groups are moved in, so this is the bare model for the form
			// company.
			m_groupAllModel = new AGroupModel(m_formCompanyID, false);

		}
		return m_groupAllModel;
	}
	public String getCode() {
		if (null == m_code || m_code.trim().length() == 0) {
			return " ";
		}
		return m_code;
	}
	public int getComanyTypeID() {
		return m_comany_type_id;
	}
	public String getCompanyType() {
		if (null == m_company_type || m_company_type.trim().length() == 0) {
			return " ";
		}
		return m_company_type;
	}
	public String getEmail() {
		return m_Email;
	}
	public String getEmailPWD() {
		return m_EmailPWD;
	}
	public int getFormCompanyID() {
		return m_formCompanyID;
	}
	public String getFullRegional() {
		return m_fullRegional;
	}
	public AGroupModel getGroups() {
		if (null == m_groupModel) {
			// Starts from the form company's model. moveGroup is then called once for each group
			// ID in the user's link rows.
			m_groupModel = new AGroupModel(m_formCompanyID, false);
			int size;
			// getLnkGroup builds the link model on first use, so this call can trigger that
			// construction.
			AUserGroupModel lnkUserModel = this.getLnkGroup();
			size = lnkUserModel.getRowCount();

			for (int i = 0; i < size; i++) {
				AUserGroup userGroup = lnkUserModel.getField(i);
				m_groupModel.moveGroup(userGroup.getGroupID());
			}
		}
		return m_groupModel;
	}
	public String getInitMobile() {
		return m_initMobile;
	}
	public String getIntro() {
		if (null == m_intro || m_intro.trim().length() == 0) {
			return " ";
		}
		return m_intro;
	}
	public int getKeyID() {
		return m_idKey;
	}
	public int getLngClass() {
		return m_lngClass;
	}
	public int getLngWorkstation() {
		return m_lngWorkstation;
	}
	public AUserGroupModel getLnkGroup() {
		if (null == m_lnkUserModel) {
			// The link model is keyed by this client's key, its name as returned by getName (so a
			// blank name passes as " ") and the form company. The other arguments are zero or
			// empty.
			m_lnkUserModel =
				new AUserGroupModel(
					0,
					0,
					"",
					"",
					this.getKeyID(),
					this.getName(),
					m_formCompanyID);
		}
		return m_lnkUserModel;
	}
	public String getMemo() {
		if (null == m_Memo || m_Memo.trim().length() == 0) {
			return " ";
		}
		return m_Memo;
	}
	public String getMobile() {
		if (null == m_mobile || m_mobile.trim().length() == 0) {
			return " ";
		}
		return m_mobile;
	}
	public String getName() {
		if (null == m_Name || m_Name.trim().length() == 0) {
			return " ";
		}
		return m_Name;
	}
	public String getPost() {
		if (null == m_post || m_post.trim().length() == 0) {
			return " ";
		}
		return m_post;
	}
	public String getPrincipal() {
		if (null == m_principal || m_principal.trim().length() == 0) {
			return " ";
		}
		return m_principal;
	}
	public Date getRecentlyDateTime() {
		return m_RecentlyDateTime;
	}
	public String getRegionCode() {
		return m_Regional_code;
	}
	public String getRegional() {
		if (null == m_regional || m_regional.trim().length() == 0) {
			return " ";
		}
		return m_regional;
	}
	public int getRegionalID() {
		return m_regional_id;
	}
	public String getRegional_1() {
		if (null == m_regional_1 || m_regional_1.trim().length() == 0) {
			return " ";
		}
		return m_regional_1;
	}
	public String getRegional_2() {
		if (null == m_regional_2 || m_regional_2.trim().length() == 0) {
			return " ";
		}
		return m_regional_2;
	}
	public String getShortName() {
		if (null == m_ShortName || m_ShortName.trim().length() == 0) {
			return " ";
		}
		return m_ShortName;
	}
	public String getSmallIcon() {
		if (null == m_SmallIcon || m_SmallIcon.trim().length() == 0) {
			return " ";
		}
		return m_SmallIcon;
	}
	public Date getStartDateTime() {
		return m_startDateTime;
	}
	public int getState() {
		return m_state;
	}
	public String getTax() {
		if (null == m_tax || m_tax.trim().length() == 0) {
			return " ";
		}
		return m_tax;
	}
	public String getTel() {
		if (null == m_Tel || m_Tel.trim().length() == 0) {
			return " ";
		}
		return m_Tel;
	}
	public String getTypeCompany() {
		if (null == m_typeCompany || m_typeCompany.trim().length() == 0) {
			return " ";
		}
		return m_typeCompany;
	}
	public int getTypeCompanyID() {
		return m_TypeCompanyID;
	}
	public String getUrl() {
		if (null == m_url || m_url.trim().length() == 0) {
			return " ";
		}
		return m_url;
	}
	public String getUrlcode() {
		if (null == m_urlcode || m_urlcode.trim().length() == 0) {
			return " ";
		}
		return m_urlcode;
	}
	public String getUserDef0() {
		return m_userDef0;
	}

	public String getUserDef1() {
		return m_userDef1;
	}
	public String getUserDef10() {
		return m_userDef10;
	}

	public String getUserDef11() {
		return m_userDef11;
	}
	public String getUserDef12() {
		return m_userDef12;
	}

	public String getUserDef13() {
		return m_userDef13;
	}
	public String getUserDef14() {
		return m_userDef14;
	}

	public String getUserDef2() {
		return m_userDef2;
	}

	public String getUserDef3() {
		return m_userDef3;
	}

	public String getUserDef4() {
		return m_userDef4;
	}
	public String getUserDef5() {
		return m_userDef5;
	}

	public String getUserDef6() {
		return m_userDef6;
	}

	public String getUserDef7() {
		return m_userDef7;
	}
	public String getUserDef8() {
		return m_userDef8;
	}

	public String getUserDef9() {
		return m_userDef9;
	}

	/**
	 * Overwrites every field it takes from its arguments and forces the state to 3. The initial
	 * mobile and the cached group models are left untouched, and no null or blank check is applied
	 * to the values.
	 */
	public void initClient(
		int idKey,
		String Name,
		String ShortName,
		int lngWorkstation,
		int lngClass,
		String smallIcon,
		Date startDateTime,
		Date recentlyDateTime,
		int typeCompanyID,
		String typeCompany,
		String memo,
		String code,
		String Tel,
		String tax,
		String address,
		String post,
		String principal,
		String mobile,
		String url,
		String intro,
		String urlcode,
		int comany_type_id,
		String company_type,
		int regional_id,
		String regional,
		String regional_1,
		String regional_2,
		String Regional_code,
		boolean isActive,
		String fullRegional,
		int formCompanyID,
		String Account,
		String Email,
		String EmailPWD,
		String pwd,
		String userDef0,
		String userDef1,
		String userDef2,
		String userDef3,
		String userDef4,
		String userDef5,
		String userDef6,
		String userDef7,
		String userDef8,
		String userDef9,
		String userDef10,
		String userDef11,
		String userDef12,
		String userDef13,
		String userDef14) {

		m_userDef0 = userDef0;
		m_userDef1 = userDef1;
		m_userDef2 = userDef2;
		m_userDef3 = userDef3;
		m_userDef4 = userDef4;
		m_userDef5 = userDef5;
		m_userDef6 = userDef6;
		m_userDef7 = userDef7;
		m_userDef8 = userDef8;
		m_userDef9 = userDef9;
		m_userDef10 = userDef10;
		m_userDef11 = userDef11;
		m_userDef12 = userDef12;
		m_userDef13 = userDef13;
		m_userDef14 = userDef14;
		m_Account_pwd = pwd;
		m_Email = Email;
		m_EmailPWD = EmailPWD;
		m_isActive = isActive;
		m_Account = Account;
		m_formCompanyID = formCompanyID;
		m_fullRegional = fullRegional;
		m_Regional_code = Regional_code;
		m_lngWorkstation = lngWorkstation;
		m_lngClass = lngClass;
		m_SmallIcon = smallIcon;
		m_startDateTime = startDateTime;
		m_RecentlyDateTime = recentlyDateTime;
		m_Tel = Tel;
		m_tax = tax;
		m_address = address;
		m_post = post;
		m_principal = principal;
		m_mobile = mobile;
		m_url = url;
		m_intro = intro;
		m_urlcode = urlcode;
		m_company_type = company_type;
		m_regional = regional;
		m_regional_1 = regional_1;
		m_regional_2 = regional_2;
		m_code = code;
		m_regional_id = regional_id;
		m_comany_type_id = comany_type_id;
		m_idKey = idKey;
		m_Name = Name;
		m_ShortName = ShortName;
		m_Memo = memo;
		// Fixed at 3 whatever the previous state, so a record filled here does not queue the
		// account message on save.
		m_state = 3;
		m_TypeCompanyID = typeCompanyID;
		m_typeCompany = typeCompany;
	}
	public boolean isActive() {
		return m_isActive;
	}
	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal. For example,
		// O'Neil becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	public void save() throws SQLStatementException {
		try {
			// The record is saved first. If this throws, no message is queued and the state is
			// unchanged.
			ClientDB.saveClient(this);
			if (m_state == 0) { //新增客户则建立一条短信请求通知客户帐号和密码

				// The message embeds the current account and password, so getAccountPWD or
				// setAccountPWD must have filled the password before save.
				String message="恭喜您成为ExampleNet的会员,您的帐号是：["+m_Account+"],密码是:["+m_Account_pwd+"]";
				// The new SMS_ID is the current maximum plus one, or 2 on an empty table because
				// nvl turns a null maximum into 1. For example, a maximum of 41 gives 42. The
				// record key and the escaped mobile and message go in as literals.
				String sql=" insert into AT_SMS_REQUEST(SMS_ID, MOBILE, IDCOMPANY,title,CONTEXT)"+
				" values((select nvl(max(SMS_ID),1)+1 from AT_SMS_REQUEST)"+
				","+"'"+escapeSql(this.m_initMobile)+"'"
				+","+this.m_idKey+",'帐号信息'"
				+",'"+escapeSql(message)+"')";
				try{
				DataUtil.execSql(sql,"");
				}catch(Exception ex){
					// A failed insert surfaces as an unchecked exception after the client row was
					// already saved. The state then stays 0, so a retried save would queue the
					// message again.
					throw new RuntimeException(ex);
					
				}
			}
			// Only states 0 and 1 move to 3; any other value set through setState is kept.
			if (m_state == 1 || m_state == 0) {
				this.setState(3);
			}
		} catch (SQLStatementException e) {
			throw e;
		}

	}
	public void setAccount(String value) {
		m_Account = value;
	}
	/**
	 * Null or blank input is ignored, so an existing password cannot be cleared here, and
	 * getAccountPWD can still generate one while the key is 0.
	 */
	public void setAccountPWD(String value) {
		if (null != value && value.trim().length() > 0) {
			m_Account_pwd = value;
		}
	}
	public void setActive(boolean value) {
		m_isActive = value;
	}
	public void setAddress(String value) {
		m_address = value;
	}
	public void setCode(String value) {
		m_code = value;
	}
	public void setComanyTypeID(int value) {
		m_comany_type_id = value;
	}
	public void setCompanyType(String value) {
		m_company_type = value;
	}
	public void setEmail(String value) {
		m_Email = value;
	}
	public void setEmailPWD(String value) {
		m_EmailPWD = value;
	}
	public void setFormCompanyID(int value) {
		this.m_formCompanyID = value;
	}
	public void setFullRegional(String value) {
		m_fullRegional = value;
	}
	public void setInitMobile(String value) {
		this.m_initMobile = value;
	}
	public void setIntro(String value) {
		m_intro = value;
	}
	public void setKeyID(int value) {
		m_idKey = value;
	}
	public void setLngClass(int value) {
		m_lngClass = value;
	}
	public void setLngWorkstation(int value) {
		m_lngWorkstation = value;
	}
	public void setMemo(String value) {
		m_Memo = value;
	}
	public void setMobile(String value) {
		m_mobile = value;
	}
	public void setName(String value) {
		m_Name = value;
	}
	public void setPost(String value) {
		m_post = value;
	}
	public void setPrincipal(String value) {
		m_principal = value;
	}
	/**
	 * Besides storing the date, this marks the record as state 1, which save later turns into 3.
	 */
	public void setRecentlyDateTime(Date value) {
		m_RecentlyDateTime = value;
		m_state = 1;
	}
	public void setRegionCode(String value) {
		this.m_Regional_code = value;
	}
	public void setRegional(String value) {
		m_regional = value;
	}
	public void setRegionalID(int value) {
		m_regional_id = value;
	}
	public void setRegional_1(String value) {
		m_regional_1 = value;
	}
	public void setRegional_2(String value) {
		m_regional_2 = value;
	}
	public void setShortName(String value) {
		m_ShortName = value;
	}
	public void setSmallIcon(String value) {
		m_SmallIcon = value;
	}
	public void setStartDateTime(Date value) {
		m_startDateTime = value;
	}
	public void setState(int value) {
		m_state = value;
	}
	public void setTax(String value) {
		m_tax = value;
	}
	public void setTel(String value) {
		m_Tel = value;
	}
	public void setTypeCompany(String value) {
		m_typeCompany = value;
	}
	public void setTypeCompanyID(int value) {
		m_TypeCompanyID = value;
	}
	public void setUrl(String value) {
		m_url = value;
	}
	public void setUrlcode(String value) {
		m_urlcode = value;
	}
	public void setUserDef0(String value) {
		m_userDef0 = value;
	}
	public void setUserDef1(String value) {
		m_userDef1 = value;
	}
	public void setUserDef10(String value) {
		m_userDef10 = value;
	}
	public void setUserDef11(String value) {
		m_userDef11 = value;
	}
	public void setUserDef12(String value) {
		m_userDef12 = value;
	}
	public void setUserDef13(String value) {
		m_userDef13 = value;
	}
	public void setUserDef14(String value) {
		m_userDef14 = value;
	}
	public void setUserDef2(String value) {
		m_userDef2 = value;
	}

	public void setUserDef3(String value) {
		m_userDef3 = value;
	}

	public void setUserDef4(String value) {
		m_userDef4 = value;
	}
	public void setUserDef5(String value) {
		m_userDef5 = value;
	}
	public void setUserDef6(String value) {
		m_userDef6 = value;
	}
	public void setUserDef7(String value) {
		m_userDef7 = value;
	}
	public void setUserDef8(String value) {
		m_userDef8 = value;
	}
	public void setUserDef9(String value) {
		m_userDef9 = value;
	}
	/**
	 * Returns the raw name, which may be null or blank, unlike getName, which substitutes " ".
	 */
	public String toString() {
		return m_Name;
	}
}
