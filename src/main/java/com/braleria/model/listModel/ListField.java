/*
 * Holds one column definition of a list screen, extending FieldModel with edit-field, reference,
 * total, tree-filter, gantt and edit-subtable settings. The long constructor first fills the base
 * settings through super. It then parses the packed content string, applies each remaining
 * argument and leaves the state at 3, and getContent writes the matchMode part back in the same
 * form. cloneMe and cloneMyObject build a full copy for a given visit and context, while
 * cloneField copies a smaller set. save hands the field to ListDB and then moves states 0 and 1 to
 * 3.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.ListDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;

import java.util.Properties;

public class ListField extends FieldModel {
	private String m_editFieldName;

	private int m_idEditField;// 编辑字段id

	private boolean m_isKey = false;

	private String m_refFieldName;// 关联字段名称

	private int m_totalModel;// 合计方式
	
	/**
	 * Cached result of isLayer; no member of this class sets it back to false after construction.
	 */
	private boolean m_islayer = false;//是否悬浮显示提示信息
	
	private String m_FilterRefFieldName;// 树状过滤关联字段名

	private int m_idFilterRefField;// 树状过滤关联字段

	private int m_idSystemTree;// 树状过滤关联字段所在的系统表

	private int m_ganttType;//甘特图甘特类型
	
	private int m_idsystemEdit;// 编辑子表所处的系统表
	
	public ListField() {
		// Text fields start as a single space rather than null, the same value getRefFieldName
		// returns for a blank name.
		m_editFieldName = " ";
		m_idEditField = 0;
		m_refFieldName = " ";
		m_totalModel = 0;
		m_islayer = false;
		m_FilterRefFieldName = " ";
		m_idFilterRefField = 0;
		m_idSystemTree = 0;
		m_ganttType = 0;
		m_idsystemEdit = 0;
	}

	public ListField(int idKey, int idlist, String name, String title, boolean isshow, int lngshoworder, boolean isfix,
			int width, String forma, int ailgn, int idtypefield, int lngorder, boolean isdesc, String fieldname,
			int lngtotal, boolean iskey, String editfieldname, int idEditField, String refFieldName,
			String valeExpress, int lngOtherTotal, int lnkLngDisplay, String FilterRefFieldName,
			int idFilterRefField, int idSystem, int idSystemTree, boolean isFontColor, String colorCondition,
			boolean isWholeRow, String visibleLogic, int fieldLocal, boolean isCanAdvFind, int ganttType,int idsystemEdit,String table,String column,String content) {
		super(idtypefield, title, name, fieldname, width, ailgn, forma, lngshoworder, lngorder, isdesc, isshow, isfix,
				isFontColor, colorCondition, isWholeRow, isCanAdvFind, table, column);
		m_editFieldName = " ";
		m_idEditField = 0;
		m_refFieldName = " ";
		m_totalModel = 0;
		m_islayer = false;
		m_FilterRefFieldName = " ";
		m_idFilterRefField = 0;
		m_idSystemTree = 0;
		m_ganttType = 0;
		m_idsystemEdit = 0;
		// A non-numeric matchMode value in content makes Integer.parseInt throw
		// NumberFormatException out of this constructor.
		explainContent(content);//解释content内容
		
		m_idsystemEdit = idsystemEdit;
		setGanttType(ganttType);
		setFieldLocal(fieldLocal);
		setVisibleLogic(visibleLogic);
		setSystemID(idSystem);
		setSystemIDTree(idSystemTree);
		setFilterFieldName(FilterRefFieldName);
		setFilterRefFieldID(idFilterRefField);
		setKeyID(idKey);
		setLnkLngDisplay(lnkLngDisplay);
		setParentID(idlist);
		setOtherTotal(lngOtherTotal);
		setTotalModel(lngtotal);
		setIsKey(iskey);
		setEditFieldName(editfieldname);
		setEditFieldID(idEditField);
		setRefFieldName(refFieldName);
		setValueExpress(valeExpress);
		// Ends in state 3, the same state save sets for fields in state 0 or 1.
		super.setState(3);
	}

	
	/**
	 * Copies display, order, key, total, edit and system-edit settings only. Edit and reference
	 * names, tree-filter settings and gantt type stay at the no-argument defaults, and unlike
	 * cloneMe no visit or context is set.
	 */
	public IDataSourceField cloneField() {
		ListField newElement = new ListField();
		newElement.setAilgn(this.getAlign());
		newElement.setSystemID(this.getSystemID());
		newElement.setDesc(this.isDesc());
		newElement.setDisplayType(this.getDisplayType());
		newElement.setField(this.getField());
		newElement.setFix(this.isFix());
		newElement.setFormat(this.getFormat());
		newElement.setKeyID(this.getKeyID());
		newElement.setLngOrder(this.getLngOrder());
		newElement.setName(this.getName());
		newElement.setParentID(this.getParentID());
		newElement.setShow(this.isShow());
		newElement.setShowOrder(this.getShowOrder());
		newElement.setWidth(this.getWidth());
		newElement.setTotalModel(this.getTotalModel());
		newElement.setIsKey(this.isKey());
		newElement.setEdit(this.isEdit());
		newElement.setTitle(this.getTitle());
		newElement.setSystemEditID(this.getSystemEditID());
		return newElement;
	}
	
	public ListField cloneMe(IVisit visit, Properties ctx) {
		ListField field = new ListField();
		field.setVisit(visit);
		field.setCtx(ctx);
		// Visit and context are attached first; cloneMyObject then copies the base settings
		// through FieldModel.cloneMe, followed by the list-specific ones.
		cloneMyObject(field);
		return field;
	}

	public void cloneMyObject(ListField newField) {
		super.cloneMe(newField);
		newField.setIsKey(this.isKey());
		newField.setEditFieldName(this.getEditFieldName());
		newField.setEditFieldID(this.getEditFieldID());
		newField.setRefFieldName(this.getRefFieldName());
		newField.setTotalModel(this.getTotalModel());
		newField.setFilterFieldName(this.getFilterFieldName());
		newField.setFilterRefFieldID(this.getFilterRefFieldID());
		newField.setSystemIDTree(this.getSystemIDTree());
		newField.setGanttType(this.getGanttType());
		newField.setSystemEditID(this.getSystemEditID());
	
	}
	/**
	 * 解释字段的content，各项以"###"分隔
	 */
	protected void explainContent(String value){
		if(value==null || value.trim().length()==0)
			return;
		value = value.trim();
		String split = "###";
		// The test is indexOf > 0, so a separator at position 0 ends the loop and the rest goes to
		// explainField as one segment. Example: "matchMode=2###createor=x" gives "matchMode=2"
		// (match mode 2), then "createor=x", which is ignored.
		while(value.indexOf(split)>0){
			int index = value.indexOf(split);
			String segment = value.substring(0,index);
			value = value.substring(index+split.length());
			explainField(segment);
		}
		explainField(value);
	}
	
	private void explainField(String segment){
		// Only matchMode is applied; createor and any other key are accepted and ignored.
		if(segment.startsWith("matchMode=")){
			String temp = segment.substring("matchMode=".length());
			setMathModel(Integer.parseInt(temp));
		}
		else if(segment.startsWith("createor=")){
		}
	}

	/**
	 * Writes only the matchMode item; for example, match mode 2 gives "matchMode=2", which
	 * explainContent reads back unchanged.
	 */
	public String getContent(){
		StringBuffer content = new StringBuffer();
		String split = "###";
		content.append("matchMode=").append(getMathModel());
		return content.toString();
	}
	
	
	public int getEditFieldID() {
		return m_idEditField;
	}

	public String getEditFieldName() {
		return m_editFieldName;
	}

	public String getFilterFieldName() {
		return m_FilterRefFieldName;
	}

	public int getFilterRefFieldID() {
		return m_idFilterRefField;
	}

	public int getGanttType() {
		return m_ganttType;
	}

	public String getRefFieldName() {
		// A null or blank name is reported as a single space, so callers never get null here.
		if (null == m_refFieldName || m_refFieldName.trim().length() == 0) {
			return " ";
		}
		return m_refFieldName;
	}

	public int getSystemEditID() {
		return m_idsystemEdit;
	}

	public int getSystemIDTree() {
		return m_idSystemTree;
	}

	public int getTotalModel() {
		return m_totalModel;
	}

	public boolean isKey() {
		return m_isKey;
	}
	
	/**
	 * Looks up a tip for the edit field within its system. A non-blank tip sets the flag, and
	 * later calls keep returning true even if the tip becomes blank.
	 */
	public boolean isLayer(){
		String tip = AhColumnLayerRules.getEditFieldTip(m_idEditField, getSystemID());
		if(tip.trim().length()>0){
			m_islayer = true;
		}
		return m_islayer;
	}
	
	public void save() throws SQLStatementException {
		try {
			ListDB.saveField(this);
			// After a successful save, states 0 and 1 become 3 through the base setter, and other
			// states such as 2 are left as they are. If saveField throws, the state is unchanged.
			if (getState() == 1 || getState() == 0) {
				super.setState(3);
			}
		} catch (SQLStatementException e) {
			throw e;
		}
	}

	public void setEditFieldID(int value) {
		m_idEditField = value;
	}

	public void setEditFieldName(String value) {
		m_editFieldName = value;
	}

	public void setFilterFieldName(String value) {
		m_FilterRefFieldName = value;
	}

	public void setFilterRefFieldID(int value) {
		m_idFilterRefField = value;
	}

	public void setGanttType(int value) {
		m_ganttType = value;
	}

	public void setIsKey(boolean value) {
		m_isKey = value;
	}

	public void setRefFieldName(String value) {
		m_refFieldName = value;
	}

	public void setState(int value) {
		// A field in state 0 stays at 0 when asked for 1, so edits before the first save do not
		// move it out of 0.
		if (super.getState() == 0 && value == 1) {
			super.setState(0);
			return;
		}
		super.setState(value);
	}

	public void setSystemEditID(int value) {
		m_idsystemEdit = value;
	}

	public void setSystemIDTree(int value) {
		m_idSystemTree = value;
	}

	public void setTotalModel(int value) {
		m_totalModel = value;
	}

	public String toString() {
		return getTitle();
	}

}
