/*
 * Holds one data-check rule: bill, edit and field ids, condition and whole-rule text, order, type,
 * error message and code, and a set of flags. The full constructor fills every value through the
 * setters and sets the state to 3, while the default constructor leaves the defaults and state 0.
 * The text getters for condition, message and whole rule return a single space instead of null or
 * blank. save writes the rule through DataCheckRuleDB and then moves state 0 or 1 to 3.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.extend.DataCheckRuleDB;
import com.braleria.DB.utilDB.SQLStatementException;

import java.io.Serializable;

/**
 * Chck規則を表わす
 * memberChck規則を表わす
 */
public class DataChckRule implements Serializable {
	// チェッック規則の唯一のキーコード
	private int m_idkey = 0;
	// BillID
	private int m_idBill = 0;
	// EditID
	private int m_idEdit = 0;
	// フィールドID
	private int m_idField = 0;
	// フィールド名
	private String m_fieldName = " ";
	//制御フィールド
	private String m_condition = " ";
	//論理制御フラグ SQL表現式
	private String m_wholeRule = " ";
	//　処理順番
	private int m_lngOrder = 0;
	// Typeチェック
	private int m_typeRule = 0;
	//　つのグループであってはいかない
	private boolean m_isGroup = false;
	// エラーMessage
	private String m_message = " ";
	// エラコード
	private int m_lngErr = 0;
	//処理のステータス
	private int m_state = 0;
	//デフォルトはアクティヴ
	private boolean m_isActive = true;
	/**
	 * The fields from here down are assigned only in the full constructor and their setters.
	 * m_isItemCheck and m_idProcessField take the Java defaults false and 0.
	 */
	private boolean m_isDelCheck = false;
	private boolean m_isReverse = false;
	private boolean m_isItemCheck;
	private int m_idBut = 0;
	private boolean m_isListCheck = false;
	private int m_idSystem = 0;
	private int m_idProcess = 0;
	private int m_idProcessField;
	private boolean m_isGroupCheck=false;

	/**
	 * Defaults to an empty string, unlike the single-space defaults of the text fields above, and
	 * its getter does not substitute.
	 */
	private String m_ProcessfieldName = "";
	/**
	 * チェッック規則デフォルトコンストラクター
	 */
	public DataChckRule() {
	}
	/**
	 * DataChckコンストラクター
	 */
	public DataChckRule(
			int idkey,
			int idBill, int idEdit, int idField, String fieldName, String condition,
			String wholeRule, int lngOrder,
			int typeRule, boolean isGroup, String message, int lngErr, boolean isDelCheck, boolean isReverse, boolean isItemCheck, int idProcess, int idProcessField, String ProcessfieldName, int idBut, boolean isListCheck, int idSystem,
			boolean isActive, boolean isGroupCheck,String content) {
		this.explainContent(content);
		// Assigned directly; setGroupCheck would do the same.
		this.m_isGroupCheck=isGroupCheck;
		this.setActive(isActive);
		this.setSystemID(idSystem);
		this.setListCheck(isListCheck);
		this.setButID(idBut);
		this.setProcessFieldID(idProcessField);
		this.setProcessFieldName(ProcessfieldName);
		this.setProcessID(idProcess);
		this.setReverse(isReverse);
		this.setIsItemCheck(isItemCheck);
		this.setDelCheck(isDelCheck);
		this.setKeyID(idkey);
		this.setBillID(idBill);
		this.setEditID(idEdit);
		this.setFieldID(idField);
		this.setFieldName(fieldName);
		this.setCondition(condition);
		this.setWholeRule(wholeRule);
		this.setLngOrder(lngOrder);
		this.setTypeRule(typeRule);
		this.setIsGroup(isGroup);
		this.setMessage(message);
		this.setLngErr(lngErr);
		// State 3 is the same value save gives a rule in state 0 or 1, so a rule built here and
		// then saved keeps state 3.
		m_state = 3;
	}

	/**
	 * パラメータコントロール処理
	 */
	private void explainContent(String value) {
		// Null or blank content is ignored; the rest is trimmed before splitting.
		if (value == null || value.trim().length() == 0)
			return;
		String content = value.trim();
		String split = "###";
		int index = 0;
		// The test is > 0, not >= 0, so a separator at the very start stops the loop. Example:
		// "a###b###c" passes "a", "b" and "c", while "###a" passes "###a" whole.
		while (content.indexOf(split) > 0) {
			index = content.indexOf(split);
			String segment = content.substring(0, index);
			content = content.substring(index + split.length());
			explainField(segment);
		}
		// The text after the last separator, or the whole content when there is none, is handled
		// here.
		explainField(content);
	}

	private void explainField(String segment) {
			if (segment.startsWith("fileName=")) {
				
			} else if (segment.startsWith("createor=")) {
				
			}
	}
	public int getBillID() {
		return this.m_idBill;
	}
	public int getButID() {
		return m_idBut;
	}
	/**
	 * Never returns null: a null or blank condition gives " ", and otherwise the stored text is
	 * returned untrimmed.
	 */
	public String getCondition() {
		if (null == this.m_condition || this.m_condition.trim().length() == 0)
			return " ";
		return this.m_condition;
	}
	/**
	 * パラメータを連結する
	 */
	public String getContent() {
		StringBuffer content = new StringBuffer();
		String split = "###";
		return content.toString();
	}
	public int getEditID() {
		return this.m_idEdit;
	}
	public int getFieldID() {
		return this.m_idField;
	}
	/**
	 * Unlike getCondition, there is no substitution: a null set through setFieldName comes back
	 * null.
	 */
	public String getFieldName() {
		return this.m_fieldName;
	}
	public int getKeyID() {
		return this.m_idkey;
	}

	public int getLngErr() {
		return this.m_lngErr;
	}
	public int getLngOrder() {
		return this.m_lngOrder;
	}
	public String getMessage() {
		if (null == this.m_message || this.m_message.trim().length() == 0)
			return " ";
		return this.m_message;
	}
	/**
	 * Returns the raw field, so it can be "" or null where getCondition would return " ".
	 */
	public String getPorcessFieldName() {
		return m_ProcessfieldName;
	}

	public int getProcessFieldID() {
		return m_idProcessField;
	}
	public int getProcessID() {
		return m_idProcess;
	}
	public int getState() {
		return this.m_state;
	}
	public int getSystemID() {
		return m_idSystem;
	}
	public int getTypeRule() {
		return this.m_typeRule;
	}
	public String getWholeRule() {
		if (null == this.m_wholeRule || this.m_wholeRule.trim().length() == 0)
			return " ";
		return this.m_wholeRule;
	}
	public boolean isActive() {
		return m_isActive;
	}
	public boolean isDelCheck() {
		return m_isDelCheck;
	}
	public boolean isGroup() {
		return this.m_isGroup;
	}
	public boolean isGroupCheck() {
		return m_isGroupCheck;
	}
	public boolean isItemCheck() {
		return m_isItemCheck;
	}
	public boolean isListCheck() {
		return m_isListCheck;
	}
	public boolean isReverse() {
		return m_isReverse;
	}
	/**
	 * 　Dataチェッックルセーブ処理
	 */
	public void save() throws SQLStatementException {
		// If the DB write throws, the exception propagates and the state is left unchanged. After
		// a successful write, other states, such as 2, stay as they are.
		try {
			// セーブ処理
			DataCheckRuleDB.saveDataCheckField(this);

			if (m_state == 1 || m_state == 0) {
				this.setState(3);
			}
		} catch (SQLStatementException e) {
			throw e;
		}
	}
	public void setActive(boolean value) {
		this.m_isActive = value;
	}
	public void setBillID(int value) {
		this.m_idBill = value;
	}
	public void setButID(int value) {
		this.m_idBut = value;
	}
	/**
	 * Stores null or blank as given; getCondition masks it on read.
	 */
	public void setCondition(String value) {
		this.m_condition = value;
	}
	public void setDelCheck(boolean value) {
		this.m_isDelCheck = value;
	}
	public void setEditID(int value) {
		this.m_idEdit = value;
	}
	public void setFieldID(int value) {
		this.m_idField = value;
	}
	public void setFieldName(String value) {
		this.m_fieldName = value;
	}
	public void setGroupCheck(boolean value) {
		this.m_isGroupCheck = value;
	}
	public void setIsGroup(boolean value) {
		this.m_isGroup = value;
	}
	public void setIsItemCheck(boolean value) {
		this.m_isItemCheck = value;
	}
	public void setKeyID(int value) {
		this.m_idkey = value;
	}
	public void setListCheck(boolean value) {
		this.m_isListCheck = value;
	}
	public void setLngErr(int value) {
		this.m_lngErr = value;
	}
	public void setLngOrder(int value) {
		this.m_lngOrder = value;
	}
	public void setMessage(String value) {
		this.m_message = value;
	}
	public void setProcessFieldID(int value) {
		m_idProcessField = value;
	}
	public void setProcessFieldName(String value) {
		this.m_ProcessfieldName = value;
	}
	public void setProcessID(int value) {
		m_idProcess = value;
	}
	public void setReverse(boolean value) {
		m_isReverse = value;
	}
	/**
	 * Any int is accepted; save only changes states 0 and 1.
	 */
	public void setState(int value) {
		this.m_state = value;
	}
	public void setSystemID(int value) {
		m_idSystem = value;
	}
	public void setTypeRule(int value) {
		this.m_typeRule = value;
	}
	public void setWholeRule(String value) {
		this.m_wholeRule = value;
	}
}
