/*
 * Holds the settings of one field of a reference on top of FieldModel: the ids of the edit field,
 * the filter field and the layer rule, and the ids of the systems it reads from and writes to. The
 * long constructor passes the display settings to FieldModel and unpacks an extra "###"-separated
 * content string. It then applies the remaining ids through the setters and ends in state 3;
 * cloneMe copies the same set into a new instance. getLayerTip fetches and caches a tip from
 * AhColumnLayerRules, isLayer turns a non-blank tip into a layer flag, and getLngOrder reads that
 * flag, so isLayer must run before getLngOrder can report it.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.baseDB.ReferenceDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.iDataSource.IDataSourceField;

public class RefenceField extends FieldModel {

	//--------------------扩展部分的参数-----------------
	private int m_idLayerRule = 0;
	/**
	 * Read and written through getLayerFieldName and setLayerFieldName, just as the int field
	 * above backs getLayerEditID and setLayerEditID.
	 */
	private String m_layerEditName = "";
	/**
	 * Cache for getLayerTip; it starts empty so the first call asks AhColumnLayerRules, and a
	 * blank answer is asked for again on the next call.
	 */
	private String m_layerTip = "";	
	private int m_idFilterField = 0;
	private String m_FilterFieldName = "";
	private int m_idSystemEdit = 0;
	private int m_idSystemRef = 0;
	private boolean isFilterLocal = false;
	/**
	 * Paired with m_idSystemEdit to look up the layer tip in getLayerTip.
	 */
	private int m_idEditField = 0;
	
	//---------------------End -----------------------
	
	private boolean m_islayer = false;
	
    public RefenceField() {
        super();
    }
    
	public RefenceField(int editType,
						String format,
						String name,
						String title,
						int width,
						String field,
						int intDisplay,
						int lngOrder,
						boolean isDesc,
						boolean isFix,
						boolean isshow,
						int ailgn,
						int key,
						int showOrder,
						boolean isFilterLocal,
						int idParent,
						boolean isKey,
						int layerEditID,
						String layerFieldName,
						int idFilterField,
						String FilterFieldName,
						int idSystem,
						int idSystemRef,
						int idSystemEdit,
						int idEditField,
						boolean isFontColor,
						String colorCondition,
						boolean isWholeRow,
						boolean isCanAdvFind,
						String content) {
	    // The arguments go to FieldModel in a different order than this constructor takes them,
	    // for example title before name and align before format, so both lists must be kept in
	    // step when a parameter is added.
	    super(editType,
                title,
                name,
                field, 
                width,
                ailgn, 
                format, 
                showOrder,
                lngOrder,
                isDesc, 
                isshow,
                isFix, 
                isFontColor,
                colorCondition,
                isWholeRow,
                isCanAdvFind);
	    
		// Parsed before the setters below; only a matchMode entry changes anything, and a
		// non-integer value there makes Integer.parseInt throw NumberFormatException out of the
		// constructor.
		explainContent(content);
		setEditFieldID(idEditField);
		setSystemID(idSystem);
		setSystemIDEdit(idSystemEdit);
		setSystemIDRef(idSystemRef);
		setFilterField(idFilterField);
		setFilterFieldName(FilterFieldName);
		setIsKey(isKey);
		setLnkLngDisplay(intDisplay);
		setFilterLocal(isFilterLocal);
		setKeyID(key);
		setParentID(idParent);
		setLayerEditID(layerEditID);
		setLayerFieldName(layerFieldName);
			
		// Set last; 3 is not 1, so the setState override passes it straight to FieldModel.
		setState(3);
	} 
	
	public IDataSourceField cloneField(){
		return null;
	}
	
	/**
	 * Builds the copy through the same setters the constructor uses and also ends in state 3; the
	 * cached layer tip and layer flag are not copied, so the copy works them out again on demand.
	 */
	public RefenceField cloneMe(){
	    RefenceField newField = new RefenceField();
	    super.cloneMe(newField);
	    newField.setEditFieldID(this.m_idEditField);
	    newField.setSystemID(getSystemID());
	    newField.setSystemIDEdit(this.m_idSystemEdit);
	    newField.setSystemIDRef(this.m_idSystemRef);
	    newField.setFilterField(this.m_idFilterField);
	    newField.setFilterFieldName(this.m_FilterFieldName);
	    newField.setIsKey(isKey());
	    newField.setLnkLngDisplay(getLnkLngDisplay());
	    newField.setFilterLocal(isFilterLocal());
	    newField.setKeyID(getKeyID());
	    newField.setParentID(getParentID());
	    newField.setLayerEditID(getLayerEditID());
	    newField.setLayerFieldName(getLayerFieldName());
	    newField.setState(3);
	    
	    return newField;
	}
	
	protected void explainContent(String value) {
		if((value == null) || (value.trim().length() == 0))
			return;
		String content = value.trim();
		String split = "###";
		// The test is > 0, not >= 0, so a separator at the very front stops the loop and the rest
		// goes to explainField as one piece. Example: "matchMode=2###createor=x" splits at index
		// 11 into "matchMode=2", then "createor=x" is handled after the loop.
		while (content.indexOf(split) > 0) {
			int index = content.indexOf(split);
			String segment = content.substring(0, index);
			//截取后值的状态变化
			content = content.substring(index + split.length());
			explainField(segment);
		}
		// The last piece, or the whole string when it has no separator, is handled here.
		explainField(content);
	}
	
	private void explainField(String segment) {
		if (segment.startsWith("matchMode=")) {
			// 10 is the length of "matchMode=", so "matchMode=4" sets 4.
			this.setMathModel(Integer.parseInt(segment.substring(10)));
		} else if (segment.startsWith("createor=")) {
		}
	}
	
	/**
	 * Writes only the matchMode entry, in the form explainContent reads back.
	 */
	public String getContent() {
		StringBuffer content = new StringBuffer();
		String split = "###";
		content.append("matchMode=").append(this.getMathModel()) ;
		return content.toString();
	}
    

	
	/***
	 * 获得相同的“表示含义的参考ID”或“具体参考字段”标识
	 * @return
	 */
	public int getEditFieldID() {
		return m_idEditField;
	}
	/***
	 * 获得对应“参考中心中的刷选字段”标识
	 * @return
	 */
	public int getFilterField() {
		return this.m_idFilterField;
	}
	/***
	 * 获得对应“参考中心中的刷选字段”名称
	 * @return
	 */
	public String getFilterFieldName() {
		return this.m_FilterFieldName;
	}
	/**
	 * 获得“参阅结果值（分层参阅再次中结果值）”对应的筛选字段值标识
	 * @return
	 */
	public int getLayerEditID(){
		return m_idLayerRule;	
	}

	public String getLayerFieldName(){
		return m_layerEditName;
	}
	
	/**
	 * The lookup uses the edit field id and getSystemIDEdit, so both must be set first; only a
	 * non-blank result stays cached.
	 */
	public String getLayerTip() {
		if (m_layerTip.trim().length() == 0) {
			m_layerTip = AhColumnLayerRules.getEditFieldTip(m_idEditField, this.getSystemIDEdit());
		}
		return m_layerTip;
	}
	
	/**
	 * Only a layer flag already set by isLayer counts here; until isLayer has seen a non-blank
	 * tip, an order of 0 stays 0.
	 */
	public int getLngOrder() {
		int order = super.getLngOrder();
		if ((order == 0) && (this.m_islayer)) {
			order = 1;
		}
		return order;
	}
	
	/**
	 * 返回取此“参考值字段”新值时所设置的“参照关系或记录”。
	 * @return
	 */
	public int getSystemIDEdit(){
		return m_idSystemEdit;
	}
	/**
	 * 返回要取此“参考值字段”所在的“参照关系或记录”。
	 * @return
	 */
	public int getSystemIDRef(){
	    return m_idSystemRef;
	}
	/**
	 * 用于视图时指明是否能显示该列
	 * @return
	 */
	public int getWidth() {
		// Hidden columns report width 0, while the width stored in FieldModel is left untouched.
		if (this.isShow()) {
			return super.getWidth();
		} 
		return 0;
	}
	/**
	 * 只返回属性值
	 * @return
	 */
	public boolean isFilterLocal() {
		return isFilterLocal;
	}
	
	/**
	 * Once a non-blank tip is seen the flag stays true; nothing here sets it back to false.
	 */
	public boolean isLayer() {
		String tip = this.getLayerTip();
		if (tip.trim().length() > 0) {
			m_islayer = true;
		}
		return m_islayer;
	}
	
	/**
	 * 保存字段，新增或修改后的状态置为已加载
	 * @throws SQLStatementException
	 */
	public void save() throws   SQLStatementException{
		try {
			// The state changes only when saveField returns without an exception; states other
			// than 0 and 1 are left as they are.
			ReferenceDB.saveField(this);
			
			if ((this.getState() == 1) || 
					(this.getState() == 0)) {
				super.setState(3);
			} 
			
		} catch (SQLStatementException e) {
			throw e;
		}
	}
	
	public void setEditFieldID(int value) {
		this.m_idEditField = value;
	}
	
	public void setFilterField(int value) {
		this.m_idFilterField = value;
	}
	
	public void setFilterFieldName(String value) {
		this.m_FilterFieldName = value;
	}
	
	public void setFilterLocal(boolean value) {
		this.isFilterLocal =value;
	}
	
	public void setLayerEditID(int value){
		m_idLayerRule = value;
	}
	
	public void setLayerFieldName(String value){
		m_layerEditName = value;
	}

	public void setState(int value) {
		// A field still in state 0 stays 0 when asked for state 1; every other case is passed on
		// unchanged.
		if ((super.getState() == 0) && (value == 1)) {
			super.setState(0);
		} else {
			super.setState(value);
		}
	}

	/**
	 * 只设置属性值
	 * @param value
	 */
	public void setSystemIDEdit(int value){
		this.m_idSystemEdit = value;
	}
	/**
	 * 只设置属性值
	 * @param value
	 */
	public void setSystemIDRef(int value){
		this.m_idSystemRef = value;
	}
	
	public String toString() {
	    // Returns the field name, so converting the field to a string shows its name.
	    return getName();
	} 
}
