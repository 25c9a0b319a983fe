/*
 * Holds a variable store and resolves ##NAME## tokens in default-value, value and visibility
 * expressions. Two Properties maps are filled side by side: s_ctx for expression lookup and
 * s_ctxReport for report printing. The constructor seeds company fields, and putValue (usually
 * reached through setUserItem) adds user and company keys, mostly only when absent, so the first
 * value stays. getExpress and getExpress2 substitute tokens from date values, s_ctx and the user's
 * own parameters. The getDefaultValue, getValue, getExpressValue and getVisibleValue paths then
 * apply DataCheck rules to text containing @ and pass the result to MinDBUtil for evaluation.
 */
package com.braleria.model.Util;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.SystemParaDB;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.define.ClientDef;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

public class MSystemEnv implements Serializable {
	/**
	 * Names registered by the set and load methods; only setSystemValue skips a name already
	 * present, so the other adders can leave repeats here.
	 */
	private Vector m_SystemVector;
	/**
	 * Copied into ##USERIP## by putValue, so setUserIP has to run before the first putValue for
	 * the address to be stored.
	 */
	private String m_userIP;
	/**
	 * When set, its user item takes precedence over m_userItem in getUserPara, getMyPara, putValue
	 * and setUserItem.
	 */
	private IVisit m_visit;
	private AUserItem m_userItem;

	public MSystemEnv(IVisit visit) {
		m_SystemVector = new Vector(10);
		m_userIP = "";
		m_visit = null;
		m_userItem = null;
		m_visit = visit;
		// The field initializers of s_ctx and s_ctxReport run before this constructor body, so
		// both maps exist here even though they are declared further down.
		putInitValue();
	}

	/**
	 * Expression lookup store; keys take the form ##NAME## (putValue, putInitValue, setInputKey)
	 * or SYS_NAME (setSystemParameter).
	 */
	private Properties s_ctx = new Properties();
	private Properties s_ctxReport = new Properties(); // 报表专用

	/**
	 * 清内存
	 */
	public void clearContext() {
		// Only the expression map is emptied; s_ctxReport and m_SystemVector keep their entries,
		// and a later putValue can then store fresh user values because its absent-only checks
		// pass again.
		s_ctx.clear();
	}

	/**
	 * 内存清空
	 * 
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable {
		// Drops references to the maps and collaborators before the superclass finalizer runs.
		s_ctx = null;
		s_ctxReport = null;
		m_SystemVector = null;
		m_visit = null;
		m_userItem = null;
		super.finalize();
	}

	public Map getCtx() {
		// Returns the live map, so changes made by callers affect later lookups.
		return s_ctx;
	}

	/**
	 * 获取系统默认值（包括系统变量和My变量）
	 * 
	 * @param value
	 * @param formModel
	 * @param ctx
	 * @return String
	 */
	public String getDefaultValue(String value, FormModel formModel, Properties ctx, boolean isStr) {
		boolean isExpress = false;
		// A single # on both ends marks an arithmetic expression, while text wrapped in ## is a
		// plain token; for example "#1+2#" is an expression and "##USERID##" is not.
		if (value.startsWith("#") && value.endsWith("#") && !(value.startsWith("##") && value.endsWith("##"))) {
			isExpress = true;
		}

		String returnValue = getDefaultValueExpress(value, formModel, ctx);
		// With isStr, a plain result that has no quote gets wrapped, so resolved text abc becomes
		// 'abc' before evaluation.
		if (returnValue.indexOf("'") == -1 && isStr && !isExpress) {
			returnValue = new StringBuffer("'").append(returnValue).append("'").toString();
		}

		Object exeValue = null;
		if (isExpress) {
			// Without a form model the expression runs on the main connection.
			exeValue = MinDBUtil.exeArithmeticExpress(returnValue, false, null != formModel ? formModel.getConnName() : DBConnect.SELF);
			// In expression mode a null evaluation yields an empty default rather than the
			// unevaluated text.
			if (null == exeValue) {
				returnValue = "";
			} else {
				returnValue = String.valueOf(exeValue);
			}
		} else {
			exeValue = MinDBUtil.exeArithmeticExpress(returnValue, false, null != formModel ? formModel.getConnName() : DBConnect.SELF);
			// Outside expression mode a null evaluation keeps the resolved, possibly quoted, text
			// as the default.
			if (exeValue == null) {
				exeValue = returnValue;
			} else {
				returnValue = String.valueOf(exeValue);
			}
		}

		return returnValue;
	}

	/**
	 * 获取默认值 can with DataCheck method @customer check
	 * 
	 * @param value
	 * @return String
	 */
	public String getDefaultValueExpress(String value, FormModel formModel, Properties ctx) {
		value = value.trim();
		// getExpress2 turns unknown tokens into 0, so arithmetic built from them stays evaluable.
		String returnValue = getExpress2(value);
		// When a #-wrapped value resolves to blank, the original text is kept so that the outer-#
		// handling below still applies.
		if (value.startsWith("#") && value.endsWith("#") && returnValue.trim().length() == 0) {
			returnValue = value;
		}

		/** 判断是否包含@的校验规则 */
		if (returnValue.indexOf("@") > -1 && null != formModel && null != ctx) {
			// Check rules containing @ run only when both a form model and a context are given;
			// otherwise the text passes through unchanged.
			returnValue = DataCheck.getCheckRule(returnValue, formModel, ctx);
		}
		if (returnValue.startsWith("#") && returnValue.endsWith("#")) {
			// Only one outer pair of # is stripped. The @ rules then run again on the inner text,
			// and any ## tokens still left, such as those past the pass cap of getExpress2, are
			// resolved by getExpress.
			returnValue = returnValue.substring(1, returnValue.length() - 1);
			/** 判断是否包含@的校验规则 */
			if (returnValue.indexOf("@") > -1 && null != formModel && null != ctx) {
				returnValue = DataCheck.getCheckRule(returnValue, formModel, ctx);
			}
			if (returnValue.indexOf("##") > -1) {
				returnValue = getExpress(returnValue);
			}
		}

		return returnValue;
	}

	/**
	 * 获得具体表达式的值，包括My变量和系统变量
	 * 
	 * @param expressNew
	 * @return
	 */
	public String getExpress(String expressNew) {
		// Null or blank input yields an empty string.
		if (null == expressNew) {
			return "";
		}
		if (expressNew.trim().length() == 0) {
			return "";
		}
		String express = expressNew;
		String s = "";
		int index;
		int index2;
		int count = 0;
		while (express.indexOf("##") > -1) {
			// Each pass takes the first ## and the next ## after it as one token; for example
			// "##X##+1" gives tempName "##X##".
			index = express.indexOf("##");
			index2 = express.indexOf("##", index + 1);
			String tempName = express.substring(index, index2 + 2);
			s = tempName.toUpperCase();
			// Tokens containing SYS_ lose their delimiters so that they match keys stored by
			// setSystemParameter: "##sys_foo##" becomes "SYS_FOO". Other tokens, such as
			// "##USERID##", are looked up upper-cased with their ## kept.
			if (s.indexOf("SYS_") > 0) {
				s = s.substring(2, s.length() - 2);
			}
			// Lookup order is date variables, then s_ctx directly, then s_ctx through Env, then
			// the user's parameters; the first non-blank value wins.
			String value = SystemEnv.getSystemDateValue(s); // 获取日期系统变量
			if (value.trim().length() == 0) {
				value = getSystemValue(s);
			}
			if (value.trim().length() == 0) { // 获取系统仓库Map变量
				value = Env.getContext(s_ctx, s);
			}
			if (value.trim().length() == 0) { // 获取My变量
				int intIndex = s.indexOf("##MY_");
				if (intIndex >= 0) {
					s = new StringBuffer("##MY_").append(s.substring(5)).toString();
				}
				value = Env.getContext(getUserPara(), s);
			}
			// Unresolved names containing ID default to "0"; every other unresolved token is
			// replaced by an empty string.
			if (value.trim().length() == 0) {
				if (s.indexOf("ID") > -1) {
					value = "0";
				}
			}
			// replaceAll swaps every occurrence of this token at once, so each distinct token
			// costs one pass; quoteReplacement keeps any $ and \ in the value literal.
			express = express.replaceAll(tempName, Matcher.quoteReplacement(value));
			// The loop stops after 21 passes, which also ends it if a value brings ## back in;
			// tokens beyond that point stay in the text.
			if (++count > 20) {
				break;
			}
		}
		// A result still wrapped in # is returned as empty; getValue and getDefaultValueExpress
		// then fall back to the raw #...# text.
		if (express.startsWith("#") && express.endsWith("#")) {
			express = "";
		}
		return express;
	}

	/**
	 * 获得具体表达式的值，未找到的变量一律取"0"
	 * 
	 * @param expressNew
	 * @return
	 */
	public String getExpress2(String expressNew) {
		if (null == expressNew) {
			return "";
		}
		if (expressNew.trim().length() == 0) {
			return "";
		}
		String express = expressNew;
		String s = "";
		int index;
		int index2;
		int count = 0;
		while (express.indexOf("##") > -1) {
			index = express.indexOf("##");
			index2 = express.indexOf("##", index + 1);
			String tempName = express.substring(index, index2 + 2);
			s = tempName.toUpperCase();
			if (s.indexOf("SYS_") > 0) {
				s = s.substring(2, s.length() - 2);
			}
			String value = SystemEnv.getSystemDateValue(s); // 获取日期系统变量
			if (value.trim().length() == 0) {
				value = getSystemValue(s);
			}
			if (value.trim().length() == 0) { // 获取系统仓库Map变量
				value = Env.getContext(s_ctx, s);
			}
			if (value.trim().length() == 0) { // 获取My变量
				int intIndex = s.indexOf("##MY_");
				if (intIndex >= 0) {
					s = new StringBuffer("##MY_").append(s.substring(5)).toString();
				}
				value = Env.getContext(getUserPara(), s);
			}
			// Unlike getExpress, every unresolved token becomes "0", whether or not its name
			// contains ID, and a #-wrapped result is returned as it is.
			if (value.trim().length() == 0) {
				if (s.indexOf("ID") > -1) {
					value = "0";
				} else {
					value = "0";
				}
			}
			express = express.replaceAll(tempName, Matcher.quoteReplacement(value));
			if (++count > 20) {
				break;
			}
		}
		return express;
	}

	public Object getExpressValue(String value, FormModel formModel, Properties ctx) {
		value = value.trim();
		// Tokens are resolved with getExpress, so input that is still wrapped in # after
		// substitution reaches the evaluator as an empty string.
		String returnValue = getExpress(value);

		/** 判断是否包含@的校验规则 */
		if (returnValue.indexOf("@") > -1 && null != formModel && null != ctx) {
			returnValue = DataCheck.getCheckRule(returnValue, formModel, ctx);
		}

		// The evaluator's object is returned as is, null included, with no fallback text.
		Object exeValue = MinDBUtil.exeArithmeticExpress(returnValue, false, null != formModel ? formModel.getConnName() : DBConnect.SELF);

		return exeValue;
	}

	private Map getMyPara() {
		// Starts empty, so with neither a visit nor a user item the result is an empty map.
		Map tempMap = new HashMap(10);
		if(null!=m_visit){
			tempMap = m_visit.getUserItem().getUserPara();
		}else{
			if (m_userItem != null)
				tempMap = m_userItem.getUserPara();
		}
		int size = tempMap.size();
		Map returnMap = new HashMap(10);
		Object[] sysParams = tempMap.keySet().toArray();
		for (int i = 0; i < size; i++) {
			String keyName = String.valueOf(sysParams[i]);
			// Every # is removed from the key, so ##MY_DEPT## becomes MY_DEPT. The value is
			// fetched under the upper-cased original key, and String.valueOf turns a miss into the
			// text "null".
			String key2 = keyName.replaceAll("#", "");
			String value = String.valueOf(tempMap.get(keyName.toUpperCase()));
			returnMap.put(key2, value);
		}
		sysParams = null;
		return returnMap;
	}

	/**
	 * 获取报表用的系统环境变量（包括My变量）
	 * 
	 * @return map 形式
	 */
	public Map getSystemMapReport() {
		Properties returnTemp = new Properties();
		int size = s_ctxReport.size();
		Object[] keyObjs = s_ctxReport.keySet().toArray();
		for (int i = 0; i < size; i++) {
			String keyName = String.valueOf(keyObjs[i]);
			// Report keys keep their ## delimiters, and each value is read under the upper-cased
			// key.
			Object value = s_ctxReport.get(keyName.toUpperCase());
			returnTemp.put(keyName, value);
		}
		Map tempUser = getMyPara();
		size = tempUser.size();
		keyObjs = tempUser.keySet().toArray();
		for (int i = 0; i < size; i++) {
			String keyName = String.valueOf(keyObjs[i]);
			Object value = tempUser.get(keyName.toUpperCase());
			// User keys arrive from getMyPara without #, and MY_ is lowered here, so ##MY_DEPT##
			// ends up as my_DEPT.
			keyName = keyName.replaceAll("MY_", "my_");
			returnTemp.put(keyName, value);
		}
		keyObjs = null;

		return returnTemp;
	}

	/**
	 * 获取系统内变量的值
	 * 
	 * @param context
	 *            变量名
	 * @return
	 */
	private String getSystemValue(String context) {
		String name = context.toUpperCase();
		// String.valueOf turns a missing key into "null"; that, like a stored "null" in any case,
		// is returned as empty.
		String value = String.valueOf(s_ctx.get(name));
		if (value.equalsIgnoreCase("null")) {
			value = "";
		}
		return value;
	}

	public AUserItem getUserItem() {
		return m_userItem;
	}

	public Properties getUserPara() {
		Properties userPara = null;
		AUserItem userItem = m_userItem;
		// The visit's user item overrides m_userItem whenever a visit exists; the result is null
		// when neither gives a user item.
		if (null != m_visit) {
			userItem = m_visit.getUserItem();
		}
		if(null!=userItem){
			userPara = userItem.getUserPara();
		}
		return userPara;
	}

	/**
	 * 获取默认值
	 * 
	 * @param value
	 * @return Object
	 */
	public Object getValue(String value, FormModel formModel, Properties ctx) {
		value = value.trim();
		String returnValue = getExpress(value);
		// getExpress empties #-wrapped results, so the raw text is restored here:
		// getValue("#1+2#") gets "" back, keeps "#1+2#" and then evaluates "1+2".
		if (value.startsWith("#") && value.endsWith("#") && returnValue.trim().length() == 0) {
			returnValue = value;
		}

		if (returnValue.startsWith("#") && returnValue.endsWith("#")) {
			String temp = returnValue.substring(1, returnValue.length() - 1);

			/** 判断是否包含@的校验规则 */
			if (temp.indexOf("@") > -1 && null != formModel && null != ctx) {
				temp = DataCheck.getCheckRule(temp, formModel, ctx);
			}
			Object exeValue = MinDBUtil.exeArithmeticExpress(temp, false, null != formModel ? formModel.getConnName() : DBConnect.SELF);
			return exeValue;
		} else {

			/** 判断是否包含@的校验规则 */
			if (returnValue.indexOf("@") > -1 && null != formModel && null != ctx) {

				// Text that is not #-wrapped is evaluated only when it holds an @ rule; otherwise
				// the resolved string is returned without evaluation.
				returnValue = DataCheck.getCheckRule(returnValue, formModel, ctx);
				Object exeValue = MinDBUtil.exeArithmeticExpress(returnValue, false, formModel.getConnName());
				return exeValue;
			}

			return returnValue;
		}
	}

	/**
	 * 获取显示值
	 * 
	 * @param value
	 * @return Boolean
	 */
	public Boolean getVisibleValue(String value) {
		value = value.trim();
		String temp = getExpress(value);
		// The resolved text is evaluated as a logical expression, and the result is boxed as a
		// Boolean.
		boolean value2 = MinDBUtil.exeLogicExpress(temp, "");

		return new Boolean(value2);
	}

	/**
	 * 加载指定公司的系统参数及报表参数
	 * 
	 * @param idkey
	 *            公司ID
	 */
	public void loadSystemParaDB(int idkey) {
		// Loads both the expression parameters and the report parameters for the given company
		// key, using the current visit.
		SystemParaDB.loadSystemPara(idkey, m_visit);
		SystemParaDB.loadSystemParaReport(idkey, m_visit);
	}

	/**
	 * 设置报表用的系统变量（已存在则不覆盖）
	 * 
	 * @param name
	 * @param value
	 */
	public void loadSystemReportMap(String name, String value) {
		// The key is SYS_ followed by the name as given; an existing key keeps its first value,
		// but the vector still records the name.
		String temp = new StringBuffer("SYS_").append(name).toString();
		m_SystemVector.add(temp);
		if (!s_ctxReport.containsKey(temp)) {
			s_ctxReport.put(temp, value);
		}
	}

	/**
	 * 初始化公司相关变量
	 * 
	 */
	private void putInitValue() {
		// Runs only from the constructor, while s_ctx is still empty, so each company field from
		// the client definition is written to both maps.
		ClientFileManage fileManage = ClientFileManage.getMyObject(null);

		ClientDef item = fileManage.getClientFileModel().getClient();
		if (!s_ctx.containsKey("##COMPANY_POSTADDRESS##")) {
			s_ctx.put("##COMPANY_POSTADDRESS##", item.getPostAddress());
			s_ctxReport.put("##COMPANY_POSTADDRESS##", item.getPostAddress());
		}

		if (!s_ctx.containsKey("##COMPANY_FAX##")) {
			s_ctx.put("##COMPANY_FAX##", item.getTax());
			s_ctxReport.put("##COMPANY_FAX##", item.getTax());
		}
		if (!s_ctx.containsKey("##COMPANY_TEL##")) {
			s_ctx.put("##COMPANY_TEL##", item.getTel());
			s_ctxReport.put("##COMPANY_TEL##", item.getTel());
		}
		if (!s_ctx.containsKey("##COMPANY_NAME##")) {
			s_ctx.put("##COMPANY_NAME##", item.getName());
			s_ctxReport.put("##COMPANY_NAME##", item.getName());
		}
		if (!s_ctx.containsKey("##COMPANY_SHORT##")) {
			s_ctx.put("##COMPANY_SHORT##", item.getShortName());
			s_ctxReport.put("##COMPANY_SHORT##", item.getShortName());
		}
		if (!s_ctx.containsKey("##COMPANY_ADDRESS##")) {
			s_ctx.put("##COMPANY_ADDRESS##", item.getAdress());
			s_ctxReport.put("##COMPANY_ADDRESS##", item.getAdress());
		}
		m_SystemVector.add("sys_COMPANY_NAME");
		m_SystemVector.add("sys_COMPANY_SHORT");
		m_SystemVector.add("sys_COMPANY_ADDRESS");

		m_SystemVector.add("sys_COMPANY_TEL");

		m_SystemVector.add("sys_COMPANY_FAX");

		m_SystemVector.add("sys_COMPANY_POSTADDRESS");
	}

	public void putSysCtx(String key, String value) {
		s_ctx.put(key, value);
	}

	/**
	 * 设置常用系统变量
	 */
	public void putValue(int userID, String userName, int employeeID, int typeGroup, String language, int lngLevel,
			int lngGroup, int CompanyID, int IDBUSINESS, String companyMail, String companycode) {
		// Each key is written only when absent, so the first call fixes the values until
		// clearContext empties s_ctx; s_ctxReport is written alongside and is overwritten in that
		// case.
		if (!s_ctx.containsKey("##IDBUSINESS##")) {
			s_ctx.put("##IDBUSINESS##", String.valueOf(IDBUSINESS));
			s_ctxReport.put("##IDBUSINESS##", String.valueOf(IDBUSINESS));
		}
		if (!s_ctx.containsKey("##COMPANYMAIL##")) {
			s_ctx.put("##COMPANYMAIL##", String.valueOf(companyMail));
			s_ctxReport.put("##COMPANYMAIL##", String.valueOf(companyMail));
		}
		if (null != m_visit) {
			// When a visit exists, its user item replaces m_userItem before the temp-user check
			// below.
			m_userItem = m_visit.getUserItem();
		}
		/**
		 * 无用户或临时用户时公司ID取-1
		 */
		if (m_userItem == null || m_userItem.isTemp()) {
			CompanyID = -1;
		}
		if (!s_ctx.containsKey("##IDCOMPANY##")) {
			s_ctx.put("##IDCOMPANY##", String.valueOf(CompanyID));
			s_ctxReport.put("##IDCOMPANY##", String.valueOf(CompanyID));
		}
		if (!s_ctx.containsKey("##COMPANYCODE##")) {
			s_ctx.put("##COMPANYCODE##", String.valueOf(companycode));
			s_ctxReport.put("##COMPANYCODE##", String.valueOf(companycode));
		}

		if (!s_ctx.containsKey("##LNGLEVEL##")) {
			s_ctx.put("##LNGLEVEL##", String.valueOf(lngLevel));
			s_ctxReport.put("##LNGLEVEL##", String.valueOf(lngLevel));
		}
		if (!s_ctx.containsKey("##USERID##")) {
			s_ctx.put("##USERID##", String.valueOf(userID));
			s_ctxReport.put("##USERID##", String.valueOf(userID));
		}
		if (!s_ctx.containsKey("##USERIP##")) {
			s_ctx.put("##USERIP##", String.valueOf(m_userIP));
			s_ctxReport.put("##USERIP##", String.valueOf(m_userIP));
		}
		if (!s_ctx.containsKey("##LNGLEVEL##")) {
			s_ctx.put("##LNGLEVEL##", String.valueOf(lngLevel));
			s_ctxReport.put("##LNGLEVEL##", String.valueOf(lngLevel));
		}
		if (!s_ctx.containsKey("##LNGGROUP##")) {
			s_ctx.put("##LNGGROUP##", String.valueOf(lngGroup));
			s_ctxReport.put("##LNGGROUP##", String.valueOf(lngGroup));
		}
		if (!s_ctx.containsKey("##EMPLOYEEID##")) {
			s_ctx.put("##EMPLOYEEID##", String.valueOf(employeeID));
			s_ctxReport.put("##EMPLOYEEID##", String.valueOf(employeeID));

		}
		if (!s_ctx.containsKey("##LANGUAGE##")) {
			s_ctx.put("##LANGUAGE##", language);
			s_ctxReport.put("##LANGUAGE##", language);
		}
		if (!s_ctx.containsKey("##USERNAME##")) {
			s_ctx.put("##USERNAME##", userName);
			s_ctxReport.put("##USERNAME##", userName);
		}
		if (!s_ctx.containsKey("##TYPEGROUP##")) {
			s_ctx.put("##TYPEGROUP##", String.valueOf(typeGroup));
			s_ctxReport.put("##TYPEGROUP##", String.valueOf(typeGroup));
		}

		m_SystemVector.add("sys_USERID");
		m_SystemVector.add("sys_EMPLOYEEID");
		m_SystemVector.add("sys_USERNAME");
		m_SystemVector.add("sys_TYPEGROUP");

		// The company key is read back from s_ctx, so a previously stored ##IDCOMPANY## wins over
		// the CompanyID argument; a non-numeric value leaves idkey at 0.
		Object idCompany = s_ctx.get("##IDCOMPANY##");
		int idkey = 0;
		try {
			idkey = Integer.parseInt(String.valueOf(idCompany));
		} catch (Exception ex) {
		}

		// Client-manage users skip loading system parameters.
		if(null == m_userItem || !m_userItem.isClientManage())
		{
		     // Parameters also load when there is no user item, using the idkey read above.
		     SystemParaDB.loadSystemPara(idkey, m_visit);
		     SystemParaDB.loadSystemParaReport(idkey, m_visit);
		}

	}

	/**
	 * 设置输入的IdKeys变量
	 */
	public void setInputKey(String keys) {
		// Both maps are overwritten on every call, unlike the absent-only setters.
		s_ctx.put("##INPUTKEY##", keys);
		s_ctxReport.put("##INPUTKEY##", keys);

	}

	/*
	 * System环境变量，主要用于处理打印模板环境变量
	 */
	public void setSystemParameter(String name, String value) {
		// A null value is ignored. The key is SYS_ plus the upper-cased name and is kept if it
		// already exists; for example setSystemParameter("foo", "5") makes "##sys_foo##+1" resolve
		// to "5+1".
		if (value == null) {
			return;
		}
		String temp = new StringBuffer("SYS_").append(name.toUpperCase()).toString();
		m_SystemVector.add(temp);
		if (!s_ctx.containsKey(temp)) {
			s_ctx.put(temp, value);
		}
	}

	/**
	 * this method not for form database table.for example:sysGetValue method
	 * for view form variable.
	 * 
	 * @param name
	 * @param value
	 */
	public void setSystemValue(String name, String value) {
		// The name is upper-cased with no prefix and always overwrites, so a token that
		// upper-cases to the same text, such as ##X## after setSystemValue("##x##", v), resolves
		// to v.
		String temp = name.toUpperCase();
		if (!m_SystemVector.contains(temp)) {
			m_SystemVector.add(temp);
		}
		s_ctx.put(temp, value);
	}

	public void setUserIP(String userIP) {
		m_userIP = userIP;
	}

	public void setUserItem(AUserItem item) {
		// The given item is stored and recorded through AhSystemInit first; the visit's own user
		// item, if any, then replaces it.
		m_userItem = item;
		AhSystemInit.getMy(m_visit).setUserItem(item); // 记录到仓库中
		if (null != m_visit) {
			m_userItem = m_visit.getUserItem();
		}
		// Values are stored only when there is a company item. Type group 0 and an empty language
		// are passed, and because putValue only fills absent keys, a second user on the same
		// object does not replace the first user's values.
		if (null != m_userItem && null != m_userItem.getCompanyItem()) {
			putValue(m_userItem.getKeyID(), m_userItem.getName(), m_userItem.getEmployeeID(), 0, // typegroup
					"",
					m_userItem.getLngLevel(), m_userItem.getLngGroup(), m_userItem.getCompanyItem().getKeyID(),
					m_userItem.getBusinessID(), m_userItem.getCompanyItem().getEmail(),
					m_userItem.getCompanyItem().getCode());
		}
	}
}
