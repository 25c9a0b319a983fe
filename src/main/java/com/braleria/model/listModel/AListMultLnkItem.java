/*
 * Holds one link record between a source list and a target list: list, field, find-field and
 * system ids with their titles and names, plus a state code. initAmultModel sets every value in
 * one call, first running explainContent on the content string and finally setting the state to 3;
 * the full constructor applies the defaults from the no-argument constructor and then calls it.
 * save hands the item to MultFormDB.saveModel and sets the state back to 3 only when that call
 * returns. setState ignores any change while the state is 0, so a freshly built item keeps 0 until
 * initAmultModel or a successful save.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.MultFormDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class AListMultLnkItem {
	private String m_FindField;
	private String m_ListFieldName;
	private String m_ListFieldNameTo;
	private String m_TargetListTitle;
	private String m_sourceListTitle;
	private int m_idFindField;
	private int m_idKey;
	private int m_idListField;
	private int m_idListFieldTo;
	private int m_idListTarget;

	private int m_idSystem;
	private int m_idSystemTo;
	private int m_idlistFrom;
	private int m_listID;
	/**
	 * Starts at 0 until initAmultModel or save sets 3; setState leaves a 0 unchanged.
	 */
	private int m_state = 0;

	/**
	 * Defaults are ids of 0, empty list titles and field names of a single space; the full
	 * constructor overwrites all of them.
	 */
	public AListMultLnkItem() {
		m_idKey = 0;
		m_listID = 0;
		m_idListTarget = 0;
		m_TargetListTitle = "";
		m_idListField = 0;
		m_ListFieldName = " ";
		m_idListFieldTo = 0;
		m_ListFieldNameTo = " ";
		m_idFindField = 0;
		m_FindField = " ";
		m_idSystem = 0;
		m_idSystemTo = 0;
		m_sourceListTitle = "";
		m_idlistFrom = 0;
	}

	/**
	 * Calls this() first, then initAmultModel; the content argument is parsed but not kept in any
	 * field.
	 */
	public AListMultLnkItem(int idKey, int idList, int idTargetList,
			String sourceListTitle, String TargetListTitle,
			int idListFieldSource, String listFieldNameSource,
			int idListFieldTo, String listFieldNameTo, int idFindField,
			String FindField, int idSystem, int idSystemTo, int idlistFrom,
			String content) {
		this();
		initAmultModel(idKey, idList, idTargetList, sourceListTitle,
				TargetListTitle, idListFieldSource, listFieldNameSource,
				idListFieldTo, listFieldNameTo, idFindField, FindField,
				idSystem, idSystemTo, idlistFrom, content);
	}

	/**
	 * Null or whitespace-only content returns before any segment is handled.
	 */
	protected void explainContent(String _content) {
		if ((null == _content) || (_content.trim().length() == 0))
			return;

		String content = _content.trim();
		String split = "###";
		String segment = "";
		int posi = 0;

		// Each pass cuts the text before the next ### and keeps the rest, so "a###b###c" gives
		// segments "a" and "b" here and "c" after the loop. The test is > 0, so a ### at index 0
		// ends the loop and the whole remainder goes through as one segment.
		while ((posi = content.indexOf(split)) > 0) {
			segment = content.substring(0, posi);
			content = content.substring(posi + split.length());
			explainField(segment);
		}

		explainField(content);

	}

	/**
	 * Segments starting with fileName= or createor= return at once; no segment sets any field
	 * here.
	 */
	private void explainField(String segment) {
		if ((segment.startsWith("fileName=")) || segment.startsWith("createor="))

		{
			return;
		}

	}

	/**
	 * Nothing is appended to the buffer, so the result is an empty string.
	 */
	public String getContent() {
		StringBuffer content = new StringBuffer();
		String split = "###";

		return content.toString();
	}

	public String getFindField() {
		return m_FindField;
	}

	public int getFindFieldID() {
		return m_idFindField;
	}

	public int getKeyID() {
		return m_idKey;
	}

	public int getListFieldID() {
		return m_idListField;
	}

	public int getListFieldIDTo() {
		return m_idListFieldTo;
	}

	public String getListFieldName() {
		return m_ListFieldName;
	}

	public String getListFieldNameTo() {
		return m_ListFieldNameTo;
	}

	public int getListFromID() {
		return m_idlistFrom;
	}

	public int getListID() {
		return m_listID;
	}

	public String getSourceListTitle() {
		return m_sourceListTitle;
	}

	public int getState() {
		return m_state;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public int getSystemIDTo() {
		return m_idSystemTo;
	}

	public int getTargetListID() {
		return m_idListTarget;
	}

	public String getTargetListTitle() {
		return m_TargetListTitle;
	}

	public void initAmultModel(int idKey, int idList, int idTargetList,
			String sourceListTitle, String TargetListTitle,
			int idListFieldSource, String listFieldNameSource,
			int idListFieldTo, String listFieldNameTo, int idFindField,
			String FindField, int idSystem, int idSystemTo, int idlistFrom,

			String content) {
		// The content is parsed before the setters run, so the arguments decide every stored
		// value.
		explainContent(content);
		setSourceListTitle(sourceListTitle);
		setListFromID(idlistFrom);
		setSystemID(idSystem);
		setSystemIDTo(idSystemTo);
		setFindFieldID(idFindField);
		setFindFieldName(FindField);
		setKeyID(idKey);
		setListID(idList);
		setTargetListID(idTargetList);
		setTargetListTitle(TargetListTitle);
		setListFieldID(idListFieldSource);
		setListFieldName(listFieldNameSource);
		m_ListFieldNameTo = listFieldNameTo;
		m_idListFieldTo = idListFieldTo;
		// Setting 3 here makes later setState calls take effect.
		m_state = 3;
	}

	/**
	 * The catch rethrows the same exception, so a failed save leaves the state as it was; a
	 * successful one resets it to 3 whatever state was set before, such as 2.
	 */
	public void save() throws SQLStatementException {
		try {
			MultFormDB.saveModel(this);
			m_state = 3;
		} catch (SQLStatementException sqle) {
			throw sqle;
		}
	}

	public void setFindFieldID(int value) {
		this.m_idFindField = value;
	}

	public void setFindFieldName(String value) {
		this.m_FindField = value;
	}

	public void setKeyID(int value) {
		this.m_idKey = value;
	}

	public void setListFieldID(int value) {
		this.m_idListField = value;
	}

	public void setListFieldIDTo(int value) {
		this.m_idListFieldTo = value;
	}

	public void setListFieldName(String value) {
		this.m_ListFieldName = value;
	}

	public void setListFieldNameTo(String value) {
		this.m_ListFieldNameTo = value;
	}

	public void setListFromID(int value) {
		this.m_idlistFrom = value;
	}

	public void setListID(int value) {
		this.m_listID = value;
	}

	public void setSourceListTitle(String value) {
		this.m_sourceListTitle = value;
	}

	/**
	 * While the state is 0 every call is ignored, e.g. setState(2) on a new item keeps 0.
	 */
	public void setState(int value) {
		if (m_state != 0) {
			m_state = value;
		}
	}

	public void setSystemID(int value) {
		this.m_idSystem = value;
	}

	public void setSystemIDTo(int value) {
		this.m_idSystemTo = value;
	}

	public void setTargetListID(int value) {
		this.m_idListTarget = value;
	}

	public void setTargetListTitle(String value) {
		this.m_TargetListTitle = value;
	}

}
