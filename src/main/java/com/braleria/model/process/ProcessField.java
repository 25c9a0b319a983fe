/*
 * ProcessField describes one field of a process. It is built either from a full set of stored
 * column values or empty, and cloneMe fills the empty form. On top of the inherited field settings
 * it adds an item source id and name, a multi-select flag carried in a "###"-separated content
 * string, and a state code. save writes the field through ProcessDB.saveField and then moves state
 * 0 or 1 to 3. setInOutType turns read-only on when the value is 1.
 */
package com.braleria.model.process;

import com.braleria.DB.baseDB.ProcessDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.billModel.EditField;

public class ProcessField extends EditField{

	private int m_idItemSource=0;

	private String m_itemSourceName="";

	private boolean m_isMuitSelect=false;

	private int m_state = 0;

	public ProcessField(int idkey, int parentID, String name, String title,
			String Message, int TabIndex, boolean isShow,
			String DefalutValue, String visibleLogic, String valueExpress,
			String EnableLogic, int ailgn, int typeField, int lngPara,
			int inOutType, String Maxvalue, String Minvalue, int RefType,
			int idRef, String condition, String RefFieldName,
			String refObjectName, int idItemSource, String itemSourceName,
			int groupFieldID, boolean isForbid,  boolean isReadOnly,
			int fieldLength,String VFormat, int idSystem, int idSystemRef,
			int idReferenceField, int lngRowNum, int lngColNum,
			int lngRowWidth, int lngColWidth, int treeeID, int idSystemTree,
			String lists,String content) {
		
		// The content is parsed first so that m_isMuitSelect comes from it, because none of the
		// setters below touch that flag.
		explainContent(content);
		
		setTreeID(treeeID);
		setLists(lists);
		setSystemTreeID(idSystemTree);
		setLngRowNum(lngRowNum);
		setLngColNum(lngColNum);
		setLngRowWidth(lngRowWidth);
		setLngColWidth(lngColWidth);
		setRefFeildID(idReferenceField);
		setSystemIDRef(idSystemRef);
		setSystemID(idSystem);
		setVFormat(VFormat);
		setForbid(isForbid);
		setFieldLength(fieldLength);
		setLngRefGroup(groupFieldID);
		setItemSourceID(idItemSource);
		setItemSourceName(itemSourceName);
		setRefObject(refObjectName);
		setMinValue(Minvalue);
		setDefalut(DefalutValue);
		setValueExpress(valueExpress);
		setVisibleLogic(visibleLogic);
		setEnableLogic(EnableLogic);
		setRefType(RefType);
		setRefID(idRef);
		setCondition(condition);
		setRefFieldName(RefFieldName);
		setMessageHelp(Message);
		setInOutType(inOutType);
		setLngPara(lngPara);
		setDisplayType(typeField);
		setMaxValue(Maxvalue);
		setState(3);
		
		setKeyID(idkey);
		setParentID(parentID);
		setName(name);
		setField(name);
		setTitle(title);
		setAilgn(ailgn);
		setShow(isShow);
		setTabIndex(TabIndex);
		// This runs after setInOutType, so the isReadOnly argument decides the final read-only
		// value even when inOutType is 1.
		setReadOnly(isReadOnly);
		
	}

	public ProcessField() {
		super();
	}

	/**
	 * Only the base fields and the item source are copied, so the copy keeps the default
	 * multi-select flag (false) and state (0).
	 */
	public ProcessField cloneMe() {
		ProcessField newField = new ProcessField();

		super.cloneMeToNew(newField);
		newField.setItemSourceID(m_idItemSource);
		newField.setItemSourceName(m_itemSourceName);

		return newField;
	}

	/**
	 * Parses the stored content string, whose entries are separated by "###".
	 */
	protected void explainContent(String value) {
		if (value == null || value.trim().length() == 0) {
			return;
		}
		String content = value.trim();
		String split = "###";
		while (content.indexOf(split) > 0) {
			int index = content.indexOf(split);
			String segment = content.substring(0, index);
			content = content.substring(index + split.length());
			explainField(segment);
		}
		explainField(content);
	}

	private void explainField(String segment) {
		if (segment.startsWith("isMuitSelect=")) {
			// 13 is the length of "isMuitSelect=", so temp holds just the value text.
			String temp = segment.substring(13);
			this.m_isMuitSelect = DBUtil.getBoolean(temp);
		} else if (segment.startsWith("createor=")) {
		}
	}

	/**
	 * The result is a single entry in the form explainContent reads back.
	 */
	public String getContent() {
		StringBuffer content = new StringBuffer();
		String split = "###";
		content.append("isMuitSelect=").append(
				DBUtil.getStringBoolean(m_isMuitSelect));
		return content.toString();
	}

	public int getItemSourceID() {
		return m_idItemSource;
	}

	public String getItemSourceName() {
		return m_itemSourceName;
	}

	public int getState(){
		return this.m_state;
	}
	
	public boolean isMuitSelect() {
		return m_isMuitSelect;
	}

	public void save()throws SQLStatementException{
		try {
			ProcessDB.saveField(this);
			// This only runs when saveField did not throw, so a failed save leaves the state as it
			// was, and states other than 0 or 1 are kept.
			if(this.getState()==1||this.getState()==0)
				this.setState(3);
		} catch (SQLStatementException e) {
			throw e;
		}
	}
	
	public  void setInOutType(int value)
	{
		super.setInOutType(value);
		// Other values leave the read-only setting as it is and never clear it.
		if(value==1)
			this.setReadOnly(true);
	}
	
	public void setItemSourceID(int newValue) {
		m_idItemSource = newValue;
	}

	public void setItemSourceName(String newValue) {
		m_itemSourceName = newValue;
	}

	public void setMuitSelect(boolean _isMuitSelect) {
		 m_isMuitSelect=_isMuitSelect;
	}

	public void setReadOnly(boolean value){
		// This writes the inherited flag directly instead of going through a superclass setter.
		this.m_isOnlyRead = value;
	}

	public void setState(int state)
	{
		m_state = state;
	}
	
	public String toString() {
		return getName();
	}

}
