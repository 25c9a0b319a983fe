/*
 * Holds one tab entry of a list: owning list id, tab number, title, icon name, memo, target list
 * id and title, system ids and a state code. initAmultModel parses the content string, sets every
 * value and moves the state to 3; save stores the item through MultFormDB.saveModel and resets the
 * state to 3 on success; setState changes nothing while the state is 0. The title, icon name and
 * memo getters never return null or blank text.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.MultFormDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class AListmultItem {
	private String m_iconName;
	private String m_ListTitle;
	private String m_memo;
	private String m_Title;
	private int m_idKey;
	private int m_idTargetList;
	private int m_ParentID;
	private int m_idSystem;
	private int m_idSystemList;
	private int m_TabNo;

	private int m_state = 0;

	/**
	 * Title, icon name and memo default to a single space, the list title to empty text, and ids
	 * and tab number to 0.
	 */
	public AListmultItem() {
		m_idKey = 0;
		m_ParentID = 0;
		m_Title = " ";
		m_idTargetList = 0;
		m_ListTitle = "";
		m_iconName = " ";
		m_TabNo = 0;
		m_memo = " ";
		m_idSystem = 0;
		m_idSystemList = 0;
	}

	/**
	 * idListSource becomes the parent id and idList the target list id; the content is parsed, not
	 * stored.
	 */
	public AListmultItem(int idKey, int idListSource, int TabNo, String title,
			String iconName, int idList, String ListTitle, String memo,
			int idSystem, int idSystemList, String content) {
		this();
		initAmultModel(idKey, idListSource, TabNo, title, iconName, idList,
				ListTitle, memo, idSystem, idSystemList, content);
	}

	protected void explainContent(String _content) {
		if ((null == _content) || (_content.trim().length() == 0))
			return;

		String content = _content.trim();
		String split = "###";
		String segment = "";
		int posi = 0;

		// Splits the trimmed content on ###, each piece and finally the remainder going to
		// explainField in order; content that starts with ### stays one segment because the test
		// needs the separator past index 0.
		while ((posi = content.indexOf(split)) > 0) {
			segment = content.substring(0, posi);
			content = content.substring(posi + split.length());
			explainField(segment);
		}

		explainField(content);

	}

	/**
	 * Segments starting with fileName= or createor= return at once; no segment sets any field.
	 */
	private void explainField(String segment) {
		if ((segment.startsWith("fileName=")) || segment.startsWith("createor="))

		{
			return;
		}

	}

	/**
	 * Nothing is appended, so this returns an empty string.
	 */
	public String getContent() {
		StringBuffer content = new StringBuffer();
		String split = "###";

		return content.toString();
	}

	/**
	 * Null or whitespace-only names come back as one space, e.g. "  " gives " "; other values are
	 * returned untrimmed.
	 */
	public String getIconName() {
		return null == m_iconName ? " "
				: (m_iconName.trim().length() == 0 ? " " : m_iconName);
	}

	public int getKeyID() {
		return m_idKey;
	}

	public int getListTargetID() {
		return m_idTargetList;
	}

	public String getListTitle() {
		return m_ListTitle;
	}

	public String getMemo() {
		return null == m_memo ? " "
				: (m_memo.trim().length() == 0 ? " " : m_memo);
	}

	public int getParentID() {
		return m_ParentID;
	}

	public int getState() {
		return m_state;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public int getSystemIDList() {
		return m_idSystemList;
	}

	public int getTabNo() {
		return m_TabNo;
	}

	public String getTitle() {
		return null == m_Title ? " "
				: (m_Title.trim().length() == 0 ? " " : m_Title);
	}

	public void initAmultModel(int idKey, int idListSource, int TabNo,
			String title, String iconName, int idListTarget, String ListTitle,
			String memo, int idSystem, int idSystemList, String content) {

		explainContent(content);
		setSystemIDList(idSystemList);
		setSystemID(idSystem);
		setListTargetID(idListTarget);
		setListTitle(ListTitle);
		setKeyID(idKey);
		setParentID(idListSource);
		setTitle(title);
		m_iconName = iconName;
		m_TabNo = TabNo;
		m_memo = memo;
		// Only once the state is 3 does setState change it.
		m_state = 3;
	}

	/**
	 * On failure the rethrown exception leaves the state untouched; on success it becomes 3.
	 */
	public void save() throws SQLStatementException {
		try {
			MultFormDB.saveModel(this);
			m_state = 3;
		} catch (SQLStatementException sqle) {
			throw sqle;
		}
	}

	public void setIconName(String value) {
		this.m_iconName = value;
	}

	public void setKeyID(int value) {
		this.m_idKey = value;
	}

	public void setListTargetID(int value) {
		this.m_idTargetList = value;
	}

	public void setListTitle(String value) {
		this.m_ListTitle = value;
	}

	public void setMemo(String value) {
		this.m_memo = value;
	}

	public void setParentID(int value) {
		this.m_ParentID = value;
	}

	public void setState(int value) {
		if (m_state != 0) {
			m_state = value;
		}
	}

	public void setSystemID(int value) {
		this.m_idSystem = value;
	}

	public void setSystemIDList(int value) {
		this.m_idSystemList = value;
	}

	public void setTabNo(int value) {
		this.m_TabNo = value;
	}

	public void setTitle(String value) {
		this.m_Title = value;
	}
}
