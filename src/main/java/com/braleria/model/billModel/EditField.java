/*
 * Holds the settings of one edit field on a data-entry form, on top of the column and display
 * settings kept by FieldModel. The long constructor resets every field, reads the packed extension
 * string, and then applies each argument through its setter. setReadOnly also asks a shared rules
 * object whether the field's value is generated automatically, so it needs the key and system ids
 * to be set first. Most string getters turn null or blank into a single space, so callers can trim
 * them without a null check. save and saveDefault write the field through EditFormDB and then move
 * the state to 3.
 */
package com.braleria.model.billModel;

import com.braleria.DB.editDB.EditFormDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.extModel.BillSquenceModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IEditField;

/********************************************************
* 描述：编辑数据的字段信息
*******************************************************/

public class EditField extends FieldModel implements IEditField {
	// 总数----行的总个数
	private int m_totalModel = 0;
	// 总数---Other行的总个数
	private int m_totalOtherModel = 0;
	/**
	 * Raw list text; getLists returns a single space when it is null or blank.
	 */
	private String m_lists = " ";
	// 本编辑字段是否只读
	protected boolean m_isOnlyRead = false;
	// 是否连接上级字段
	private boolean m_isLnkMaskKey = false;
	// 备注信息
	private String m_memo = " ";
	// 本编辑字段的值是否可见(显示逻辑)
	private String m_visibleLogic = " ";
	// 本编辑栏是否可写(编辑逻辑)
	private String m_EnableLogic = " ";
	// 在数据库表中的编辑字段名
	private String m_EditColumName = " ";
	/**
	 * Current default value as text; saveDefault overwrites it with the current value before
	 * saving.
	 */
	private String m_DefalutValue = " ";
	/**
	 * Help message, read through getMessageHelp.
	 */
	private String m_Message = " ";
	// 本数据所属的分组
	private int m_idGroupField = 0;
	// 分组标题----编辑
	private String m_GroupTitle = "";
	// 属于那一个页签
	private int m_TableIndex = 0;
	// 要刷新的
	private int m_RefType = 0;
	// 要刷新的表的主键
	private int m_idRef = 0;
	// 刷新数据的条件
	private String m_condition = " ";
	// Lookup表字段名
	private String m_RefFieldName = " ";
	// Lookup表Object
	private String refObject = " ";
	/**
	 * Value-format text, normalised by getVFormat like the other strings.
	 */
	private String m_VFormat = " ";
	private String m_ExChar = " ";
	// 是否被选择
	private boolean m_isChecked = false;
	// 附加条件
	private String m_wholeCondition = " ";
	// 分组F_LNGREFKEY
	private int m_lngRefGroup = 0;
	// 是否是树型
	private boolean m_isTree = false;
	// 最大值表达式
	private String m_maxExpress = " ";
	// 最小值表达式
	private String m_minExpress = " ";
	/**
	 * Selection flag; it starts true, unlike the other flags, and has no field-specific logic
	 * beyond its accessor pair.
	 */
	private boolean m_isSelect = true;
	private boolean m_isUnique = false;
	private String m_UniqueCondition = " ";
	private boolean m_isNum = false;
	// 设置默认----号 //先到代码中，再到数据库中
	private String m_oldDefault = " ";
	// 是否自定义字段
	private boolean m_isUser = false;
	// 是否有联动
	private boolean m_isHaveLnk = false;
	// 能设置关键字为默认的
	private boolean m_isCanSetDefault = false;
	// 自动重复
	private boolean m_isAutoRepeat = false;
	// 关键设置为缺省时强制只读
	private boolean m_isCheckForce = false;
	// 自动查询关联表
	private boolean m_isCheckAddRef = false;
	// 设置显示的TreeID
	private int m_treeeID = 0;
	private int m_idSystemTree = 0;
	// m_isWebEdit如果为True，说明这个是WebModel模块
	private boolean m_isWebEdit = false;
	private boolean m_isBill = false;
	/**
	 * Set by setWholeConditon: it is true only when the last call changed the extra condition,
	 * ignoring case.
	 */
	private boolean m_isChange = false;
	/**
	 * Earlier value kept for the caller; finalize clears it.
	 */
	private Object m_OldValue = null;
	// 是否按Another 表输入
	private boolean m_isRefEdit = false;
	private String m_RefFieldBatch = " ";
	private int m_idSystemRef = 0;
	private int m_idReffieldID = 0;
	// 属于哪一张表
	protected int m_propertyID = 0;
	// 存放缺省值对象，用于显示在窗口上
	private Object m_defaultObjValue = null;
	// 是否可多选
	private boolean m_isMuitSelect = false;

	/**
	 * Leaves every field at its declared initial value; cloneMeNew uses this constructor before
	 * copying state into the new object.
	 */
	public EditField() {

	}

	/**
	 * 
	 * @param idKey是主键
	 * @param idEdit是编辑项目ID
	 * @param EditColumName是编辑字段名
	 * @param Maxvalue最大值
	 * @param Minvalue最小值
	 * @param DefalutValue缺省值
	 * @param Message帮助信息
	 * @param Decimes小数限制位数
	 * @param isForbid字段是否禁用
	 * @param isLnkMaskKey是否联动的字段
	 * @param TableIndex计数的（项目） @ lists列表中的值 @ defalutvalue默认值 @ memo说明(Memo)
	 *            @ idRef参考表ID,对应表的id 如果少于1代表不具有表参考 @ condition 参考条件 @
	 *            RefFieldName 参考字段 @ isOnlyRead 是否只读 @ fieldLenght长度限制 @
	 *            idGroupField组件ID，对应表的ydryGroupField 如果小于1代表不是组件 @ visibleLogic可见逻辑 @
	 *            EnableLogic可操作逻辑
	 */
	public EditField(int idKey, int idEdit, String name, String title,
			boolean isshow, int lngshoworder, boolean isfix, int width,
			String forma, int ailgn, int idtypefield, int lngorder,
			boolean isdesc, String fieldname, int lngtotal, boolean iskey,
			String valeExpress, int lngOtherTotal, int lngFieldLocal,
			String extChar, String EditColumName, String Maxvalue,
			String Minvalue, String DefalutValue, String Message, int Decimes,
			boolean isForbid, boolean isLnkMaskKey, int TableIndex,
			String lists, int RefType, int idRef, String condition,
			String RefFieldName, boolean isOnlyRead, int fieldLenght,
			int idGroupField, String visibleLogic, String EnableLogic,
			String memo, String vFormat, String refObject, int lngRefGroup,
			String maxExpress, String minExpress, boolean isUnique,
			String UniqueCondition, boolean isNum, boolean isCanSetDefault,
			int idSystem, int idSystemRef, int idReffieldID,
			boolean isAutoRepeat, boolean isFontColor, String colorCondition,
			boolean isWholeRow, boolean isCanAdvFind, boolean isCheckAddRef,
			int lngRowNum, int lngColNum, int lngRowWidth, int lngColWidth,
			int treeeID, int idSystemTree, String GroupTitle,
			boolean isRefEdit, String RefFieldBatch, boolean isInputLoad,
			String table, String column, String content) {
		// Display, ordering, colour and table/column arguments go to FieldModel; the edit-specific
		// arguments are applied below.
		super(idtypefield, title, name, fieldname, width, ailgn, forma,
				lngshoworder, lngorder, isdesc, isshow, isfix, isFontColor,
				colorCondition, isWholeRow, isCanAdvFind, table, column);
		// Every field is reset to the same values as its declaration, so the setters below start
		// from known defaults, including m_isTree = false.
		m_totalModel = 0;
		m_lists = " ";
		// 本编辑字段是否只读
		m_isOnlyRead = false;
		// 是否连接上级字段
		m_isLnkMaskKey = false;
		// 备注信息
		m_memo = " ";
		// 本编辑字段的值是否可见(显示逻辑)
		m_visibleLogic = " ";
		// 本编辑栏是否可写(编辑逻辑)
		m_EnableLogic = " ";
		// 在数据库表中的编辑字段名
		m_EditColumName = " ";
		m_DefalutValue = " ";
		m_Message = " ";
		// 本数据所属的分组
		m_idGroupField = 0;
		// 分组标题----编辑
		m_GroupTitle = "";
		// 属于那一个页签
		m_TableIndex = 0;
		// 要刷新的
		m_RefType = 0;
		// 要刷新的表的主键
		m_idRef = 0;
		// 刷新数据的条件
		m_condition = " ";
		// Lookup表字段名
		m_RefFieldName = " ";
		// Lookup表Object
		this.refObject = " ";
		m_VFormat = " ";
		m_ExChar = " ";
		// 是否被选择
		m_isChecked = false;
		// 附加条件
		m_wholeCondition = " ";
		// 分组F_LNGREFKEY
		m_lngRefGroup = 0;
		// 是否是树型
		m_isTree = false;
		// 最大值表达式
		m_maxExpress = " ";
		// 最小值表达式
		m_minExpress = " ";
		m_isSelect = true;
		m_isUnique = false;
		m_UniqueCondition = " ";
		m_isNum = false;
		// 设置默认----号 //先到代码中，再到数据库中
		m_oldDefault = " ";
		// 是否自定义字段
		m_isUser = false;
		// 是否有联动
		m_isHaveLnk = false;
		// 能设置关键字为默认的
		m_isCanSetDefault = false;
		// 自动重复
		m_isAutoRepeat = false;
		// 关键设置为缺省时强制只读
		m_isCheckForce = false;
		// 自动查询关联表
		m_isCheckAddRef = false;
		// 设置显示的TreeID
		m_treeeID = 0;
		m_idSystemTree = 0;
		// m_isWebEdit如果为True，说明这个是WebModel模块
		m_isWebEdit = false;
		m_isBill = false;
		m_isChange = false;
		m_OldValue = null;
		// 是否按Another 表输入
		m_isRefEdit = false;
		m_RefFieldBatch = " ";
		m_idSystemRef = 0;
		m_idReffieldID = 0;
		// 属于哪一张表
		m_propertyID = 0;
		// 存放缺省值对象，用于显示在窗口上
		m_defaultObjValue = null;
		// 是否可多选
		m_isMuitSelect = false;

		// The extension string is parsed before the setters run; no setter below touches
		// m_isMuitSelect, so the value read from the content is kept.
		explainContent(content); // 解释扩展字段

		m_isRefEdit = isRefEdit;
		m_RefFieldBatch = RefFieldBatch;
		this.setInputLoad(isInputLoad);
		this.setGroupTitle(GroupTitle);
		this.setTreeID(treeeID);
		this.setSystemTreeID(idSystemTree);
		this.setCheckAddRef(isCheckAddRef);
		this.setAutoRepeat(isAutoRepeat);
		// The same default text goes to both the old default here and the current default at
		// setDefalut further down.
		this.setOldDefault(DefalutValue);
		this.setLngRowNum(lngRowNum);
		this.setLngColNum(lngColNum);
		this.setLngRowWidth(lngRowWidth);
		this.setLngColWidth(lngColWidth);
		this.setRefFeildID(idReffieldID);
		// The system id is set before setReadOnly runs at the end, because setReadOnly passes it
		// to the rule lookup.
		this.setSystemID(idSystem);
		this.setSystemIDRef(idSystemRef);
		this.setCanSetDefault(isCanSetDefault);
		this.setIsNum(isNum);
		this.setUnique(isUnique);
		this.setUniqueCondition(UniqueCondition);
		this.setMaxValue(Maxvalue);
		this.setMinValue(Minvalue);
		this.setMaxExpress(maxExpress);
		this.setMinExpress(minExpress);
		this.setLngRefGroup(lngRefGroup);
		this.setFieldLocal(lngFieldLocal);
		// The key id must also be set before setReadOnly, which uses it as the lookup key.
		this.setKeyID(idKey);
		this.setParentID(idEdit);
		this.setOtherTotal(lngOtherTotal);
		this.setTotalModel(lngtotal);
		this.setIsKey(iskey);
		this.setValueExpress(valeExpress);
		this.setIsLnkMastKey(isLnkMaskKey);
		// super.setState is called directly, so the rule in this class's setState that keeps 0
		// from becoming 1 does not apply here.
		super.setState(3);
		this.setEditColumName(EditColumName);
		this.setExChar(extChar);
		this.setVFormat(vFormat);
		this.setForbid(isForbid);
		this.setTabIndex(TableIndex);
		this.setDecimes(Decimes);
		this.setFieldLength(fieldLenght);
		this.setMessageHelp(Message);
		this.setDefalut(DefalutValue);
		this.setGroupFieldID(idGroupField);
		this.setVisibleLogic(visibleLogic);
		this.setEnableLogic(EnableLogic);
		this.setMemo(memo);
		this.setLists(lists);
		this.setRefType(RefType);
		this.setRefID(idRef);
		this.setRefObject(refObject);
		this.setRefFieldName(RefFieldName);
		this.setCondition(condition);
		// setReadOnly is last so that the key and system ids are already in place; m_isTree is
		// still false here, so the sequence model is consulted, not the layer rules.
		this.setReadOnly(isOnlyRead);

	}

	/**
	 * Produces a lighter copy with only the listed display, key, order and value properties; the
	 * edit settings and ranges are not copied, and neither is the read-only flag.
	 */
	public IDataSourceField cloneField() {
		EditField newElement = new EditField();
		newElement.setPropertyID(this.getPropertyID());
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
		newElement.setValue(this.getValue());
		return newElement;
	}

	/**
	 * Full copy: creates an empty field and lets cloneMeToNew fill it, so the two clone methods
	 * cannot drift apart.
	 */
	public EditField cloneMeNew() {
		EditField newField = new EditField();
		this.cloneMeToNew(newField);
		return newField;
	}

	public void cloneMeToNew(EditField newField) {
		// Base properties are copied first; the setters below then overwrite the edit-specific
		// ones.
		super.cloneMe(newField);

		newField.setPropertyID(this.getPropertyID());
		newField.setNeed(this.getNeed());

		newField.setGroupTitle(this.getGroupTitle());
		newField.setRefEdit(this.isRefEdit());

		newField.setTreeID(this.getTreeID());
		newField.setSystemTreeID(this.getSystemTreeID());
		newField.setCheckAddRef(this.isCheckAddRef());
		newField.setAutoRepeat(this.isAutoRepeat());
		// The copy's old default is taken from this field's current default, not from its old
		// default.
		newField.setOldDefault(this.getDefault());
		newField.setLngRowNum(this.getLngRowNum());
		newField.setLngColNum(this.getLngColNum());
		newField.setLngRowWidth(this.getLngRowWidth());
		newField.setLngColWidth(this.getLngColWidth());
		newField.setRefFeildID(this.getRefFieldID());
		newField.setSystemID(this.getSystemID());
		newField.setSystemIDRef(this.getSystemIDRef());
		newField.setCanSetDefault(this.isCanSetDefault());
		newField.setIsNum(this.isNum());
		newField.setUnique(this.isUnique());
		newField.setUniqueCondition(this.getUniqueCondition());
		newField.setMaxValue(this.getMaxValue());
		newField.setMinValue(this.getMinValue());
		newField.setMaxExpress(this.getMaxExpress());
		newField.setMinExpress(this.getMinExpress());
		newField.setLngRefGroup(this.getlngRefGroup());
		newField.setFieldLocal(this.getFieldLocal());
		// The key id and system id (set earlier at 344) are set before setReadOnly at the end,
		// which needs both for its rule lookup.
		newField.setKeyID(this.getKeyID());
		newField.setParentID(this.getParentID());
		newField.setOtherTotal(this.getOtherTotal());
		newField.setTotalModel(this.getTotalModel());
		newField.setIsKey(this.isKey());

		newField.setValueExpress(this.getValueExpress());
		newField.setIsLnkMastKey(this.isLnkMaskKey());
		newField.setEditColumName(this.getEditColumName());
		newField.setExChar(this.getExChar());
		newField.setVFormat(this.getVFormat());
		newField.setForbid(this.isForbid());
		newField.setTabIndex(this.getTabIndex());
		newField.setDecimes(this.getDecimes());
		newField.setFieldLength(this.getFieldLength());
		newField.setMessageHelp(this.getMessageHelp());
		newField.setDefalut(this.getDefault());
		newField.setGroupFieldID(this.getGroupFieldID());
		newField.setVisibleLogic(this.getVisibleLogic());
		newField.setEnableLogic(this.getEnableLogic());
		newField.setMemo(this.getMemo());
		newField.setLists(this.getLists());
		newField.setRefType(this.getRefType());
		newField.setRefID(this.getRefID());
		newField.setRefObject(this.getRefObject());
		newField.setRefFieldName(this.getRefFieldName());
		newField.setCondition(this.getCondition());
		// m_isTree is not copied, so on the copy setReadOnly takes the sequence-model branch; the
		// copied flag may also be ORed with that rule's automatic flag.
		newField.setReadOnly(this.isReadOnly());
		newField.setRefFieldBatch(this.getRefFieldBatch());
		newField.setMuitSelect(this.isMuitSelect());
	}

	/**
	 * 解释扩展字段。
	 * 
	 * @param value
	 *            String
	 */
	protected void explainContent(String value) {
		// Null or blank content leaves the flags as they are.
		if ((value == null) || (value.trim().length() == 0)) {
			return;
		}
		value = value.trim();
		String split = "###";
		// Splits on "###" and passes each part to explainField: "isMuitSelect=1###createor=x"
		// yields "isMuitSelect=1" and then, after the loop, "createor=x". A "###" at position 0
		// stops the loop, so the rest is passed on whole.
		while (value.indexOf(split) > 0) {
			int index = value.indexOf(split);
			String segment = value.substring(0, index);
			value = value.substring(index + split.length());
			explainField(segment);
		}
		explainField(value);
	}

	/**
	 * 解释扩展内容中的字段值。
	 * 
	 * @param segment
	 *            String
	 */
	private void explainField(String segment) {
		String temp = null;
		// Only the isMuitSelect key changes state; its text after "=" is converted by
		// DBUtil.getBoolean. Segments with other keys are ignored.
		if (segment.startsWith("isMuitSelect=")) {
			temp = segment.substring("isMuitSelect=".length());
			this.m_isMuitSelect = DBUtil.getBoolean(temp);
		} else if (segment.startsWith("createor=")) {

		}
	}

	/**
	 * Calls the superclass cleanup first and then drops the reference to the old value.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		this.m_OldValue = null;
	}

	/**
	 * Returns a single space for a null or blank condition, so callers can trim the result safely;
	 * getWholeCondtion falls back to this value.
	 */
	public String getCondition() {
		if (null == this.m_condition || this.m_condition.trim().length() == 0) {
			return " ";
		}
		return this.m_condition;
	}

	/**
	 * 得到扩展的内容
	 * 
	 * @return String
	 */
	public String getContent() {
		// Writes the content in the same "key=value" form that explainField reads, so parsing
		// getContent's output restores m_isMuitSelect; it currently writes only that one key.
		StringBuffer content = new StringBuffer();
		String split = "###";
		content.append("isMuitSelect=").append(
				DBUtil.getStringBoolean(this.m_isMuitSelect));

		return content.toString();
	}

	/**
	 * A blank default is reported as a single space; saveDefault and cloneMeToNew both copy
	 * whatever this returns.
	 */
	public String getDefault() {
		if ((null == this.m_DefalutValue)
				|| (this.m_DefalutValue.trim().length() == 0)) {
			return " ";
		}
		return this.m_DefalutValue;
	}

	public Object getDefaultObj() {
		return this.m_defaultObjValue;
	}

	public String getEditColumName() {
		if ((null == this.m_EditColumName)
				|| (this.m_EditColumName.trim().length() == 0)) {
			return " ";
		}
		return this.m_EditColumName;
	}

	public String getEnableLogic() {
		if ((null == this.m_EnableLogic)
				|| (this.m_EnableLogic.trim().length() == 0)) {
			return " ";
		}
		return this.m_EnableLogic;
	}

	public String getExChar() {
		if ((null == this.m_ExChar) || (this.m_ExChar.trim().length() == 0)) {
			return " ";
		}
		return this.m_ExChar;
	}

	public int getGroupFieldID() {
		return this.m_idGroupField;
	}

	/**
	 * @return the m_GroupTitle
	 */
	public String getGroupTitle() {
		// Returned as stored, so the result can be "" or null; unlike most string getters it is
		// not normalised.
		return m_GroupTitle;
	}

	public String getLists() {
		if ((null == this.m_lists) || (this.m_lists.trim().length() == 0)) {
			return " ";
		}
		return this.m_lists;
	}

	public String getMaxExpress() {
		if ((null == this.m_maxExpress)
				|| (this.m_maxExpress.trim().length() == 0)) {
			return " ";
		}
		return this.m_maxExpress;
	}

	public String getMemo() {
		if ((null == this.m_memo) || (this.m_memo.trim().length() == 0)) {
			return " ";
		}
		return this.m_memo;
	}

	public String getMessageHelp() {
		if ((null == this.m_Message) || (this.m_Message.trim().length() == 0)) {
			return " ";
		}
		return this.m_Message;
	}

	public String getMinExpress() {
		if ((null == this.m_minExpress)
				|| (this.m_minExpress.trim().length() == 0)) {
			return " ";
		}
		return this.m_minExpress;
	}

	public String getOldDefault() {
		// Returned without normalisation, so it is whatever setOldDefault last received.
		return this.m_oldDefault;
	}

	public Object getOldValue() {
		return m_OldValue;
	}

	public int getOtherTotal() {
		return m_totalOtherModel;
	}

	/**
	 * @return the m_propertyID
	 */
	public int getPropertyID() {
		return m_propertyID;
	}

	/**
	 * @return the m_RefFieldBatch
	 */
	public String getRefFieldBatch() {
		// Returned as stored; it may be null if a null was set.
		return m_RefFieldBatch;
	}

	public int getRefFieldID() {
		return this.m_idReffieldID;
	}

	public String getRefFieldName() {
		if ((null == this.m_RefFieldName)
				|| (this.m_RefFieldName.trim().length() == 0)) {
			return " ";
		}
		return this.m_RefFieldName;
	}

	public int getRefID() {
		return this.m_idRef;
	}

	/**
	 * @return the refObject
	 */
	public String getRefObject() {
		// Returned as stored, with no blank-to-space rule.
		return refObject;
	}

	public int getRefType() {
		return this.m_RefType;
	}

	public int getSystemIDRef() {
		return this.m_idSystemRef;
	}

	public int getSystemTreeID() {
		return m_idSystemTree;
	}

	public int getTabIndex() {
		return this.m_TableIndex;
	}

	public int getTotalModel() {
		return m_totalModel;
	}

	/**
	 * getTreeID
	 * 
	 * @return int
	 */
	public int getTreeID() {
		return this.m_treeeID;
	}

	public String getUniqueCondition() {
		if ((null == this.m_UniqueCondition)
				|| (this.m_UniqueCondition.trim().length() == 0)) {
			return " ";
		}
		return this.m_UniqueCondition;
	}

	public String getVFormat() {
		if ((null == this.m_VFormat) || (this.m_VFormat.trim().length() == 0)) {
			return " ";
		}
		return this.m_VFormat;
	}

	public String getVisibleLogic() {
		if ((null == this.m_visibleLogic)
				|| (this.m_visibleLogic.trim().length() == 0)) {
			return " ";
		}
		return this.m_visibleLogic;
	}

	public String getWholeCondtion() {
		// When no extra condition has been set (still " "), the plain condition is returned
		// instead. After setWholeConditon("a=1") the result is "a=1".
		if (m_wholeCondition.trim().length() == 0) {
			return this.getCondition();
		}
		return this.m_wholeCondition;
	}

	/**
	 * Builds the enable expression. When the force check is off, the plain enable logic is
	 * returned unchanged.
	 */
	public String getWholeEnableLogic() {
		String value = this.getEnableLogic();
		if (!this.m_isCheckForce) {
			return value;
		}
		// 如果定义为关键字段为默认值，则不可修改
		if (this.isForbid()) {
			// With a field location of 0 the field is tied to the key placeholder, which setValue
			// fills in the context; example: logic "A>0" becomes "A>0 and #IDKEY#=0", and blank
			// logic becomes "#IDKEY#=0".
			if (this.getFieldLocal() == 0) {
				// getEnableLogic returns " " for blank logic, so the length check is made after
				// trimming.
				if (value.trim().length() > 0) {
					value = new StringBuffer(value).append(" and ").append(
							"#IDKEY#").append("=0").toString();
				} else {
					value = new StringBuffer("#IDKEY#").append("=0")
							.toString();
				}
			} else {
				// Any other location uses the row-count placeholder instead: "A>0" becomes "A>0
				// and #MODELDATASIZE#=0".
				if (value.trim().length() > 0) {
					value = new StringBuffer(value).append(" and ").append(
							"#MODELDATASIZE#").append("=0").toString();
				} else {
					value = new StringBuffer("#MODELDATASIZE#").append("=0")
							.toString();
				}
			}

		}
		return value;
	}

	/**
	 * @return the m_lngRefGroup
	 */
	public int getlngRefGroup() {
		return m_lngRefGroup;
	}

	public boolean isAutoRepeat() {
		return m_isAutoRepeat;
	}

	public boolean isBarCode() {
		// Always false for this type.
		return false;
	}

	public boolean isBill() {
		return this.m_isBill;
	}

	public boolean isCanSetDefault() {
		return this.m_isCanSetDefault;
	}

	// 本模块能否可见，不可见则不显示编辑字段
	public boolean isCanVisible() {
		// Returns the visibility flag held by the superclass.
		return m_isVisibleValue;
	}

	/**
	 * @return the m_isChange
	 */
	public boolean isChangeCondtion() {
		return m_isChange;
	}

	/**
	 * @return the m_isCheckAddRef
	 */
	public boolean isCheckAddRef() {
		return m_isCheckAddRef;
	}

	/**
	 * @return the m_isChecked
	 */
	public boolean isChecked() {
		return m_isChecked;
	}

	public boolean isHaveLnk() {
		return this.m_isHaveLnk;
	}

	public boolean isLayer() {
		// The field counts as layered when the shared layer rules hold a non-blank tip for this
		// key id and system id; a null or whitespace tip gives false.
		AhColumnLayerRules ahcoulmn = AhColumnLayerRules.getMyObject();
		String tip = ahcoulmn.getEditFieldTip(this.getKeyID(),
				this.getSystemID());
		if (null != tip && tip.trim().length() > 0) {

			return true;
		}
		return false;
	}

	/**
	 * @return the m_isLnkMaskKey
	 */
	public boolean isLnkMaskKey() {
		return this.m_isLnkMaskKey;
	}

	/**
	 * isMuitSelect
	 * 
	 * @return boolean
	 */
	public boolean isMuitSelect() {
		return m_isMuitSelect;
	}

	public boolean isNum() {
		return this.m_isNum;
	}

	/**
	 * @return the m_isOnlyRead
	 */
	public boolean isReadOnly() {
		return m_isOnlyRead;
	}

	/**
	 * @return the m_isRefEdit
	 */
	public boolean isRefEdit() {
		return m_isRefEdit;
	}

	public boolean isSelect() {
		return this.m_isSelect;
	}

	public boolean isUnique() {
		return this.m_isUnique;
	}

	public boolean isWebEdit() {
		return m_isWebEdit;
	}

	/**
	 * 保存编辑字段
	 */
	public void save() throws SQLStatementException {
		try {
			// The database write comes first; if it throws, the state stays unchanged and the
			// exception reaches the caller.
			EditFormDB.saveField(this);

			// After a successful write, states 1 and 0 both become 3; other states are left as
			// they are.
			if ((this.getState() == 1) || (this.getState() == 0)) {
				super.setState(3);
			}
		} catch (SQLStatementException e) {
			throw e;
		}
	}

	/**
	 * 保存默认值。
	 */
	public void saveDefault() throws SQLStatementException {
		try {
			// Does nothing unless the field allows its value to be stored as the default.
			if (!this.isCanSetDefault()) {
				return;
			}
			if (null != this.getValue()) {
				// The current value's toString becomes the new default; a null value keeps the old
				// default.
				this.setDefalut(this.getValue().toString());
			}
			// Through the overridden setState, a field in state 0 stays in 0 here and any other
			// moves to 1; either way a successful save then sets 3.
			this.setState(1);
			EditFormDB.saveField(this);
			if ((this.getState() == 1) || (this.getState() == 0)) {
				super.setState(3);
			}
		} catch (SQLStatementException e) {
			throw e;
		}
	}

	public void setAutoRepeat(boolean value) {
		m_isAutoRepeat = value;
	}

	public void setBill(boolean value) {
		this.m_isBill = value;
	}

	public void setCanSetDefault(boolean value) {
		this.m_isCanSetDefault = value;
	}

	/**
	 * @param value
	 *            the m_isCheckAddRef to set
	 */
	public void setCheckAddRef(boolean value) {
		this.m_isCheckAddRef = value;
	}

	public void setCheckForce(boolean value) {
		this.m_isCheckForce = value;
	}

	/**
	 * @param value
	 *            the m_isChecked to set
	 */
	public void setChecked(boolean value) {
		this.m_isChecked = value;
	}

	public void setCondition(String value) {
		this.m_condition = value;
	}

	public void setDefalut(String value) {
		this.m_DefalutValue = value;
	}

	public void setDefaultObj(Object value) {
		m_defaultObjValue = value;
	}

	public void setEditColumName(String value) {
		this.m_EditColumName = value;
	}

	public void setEnableLogic(String value) {
		this.m_EnableLogic = value;
	}

	public void setExChar(String value) {
		this.m_ExChar = value;
	}

	public void setGroupFieldID(int value) {
		this.m_idGroupField = value;
	}

	/**
	 * @param value
	 *            the m_GroupTitle to set
	 */
	public void setGroupTitle(String value) {
		this.m_GroupTitle = value;
	}

	public void setHaveLnk(boolean value) {
		this.m_isHaveLnk = value;
	}

	/**
	 * @param value
	 *            the m_isLnkMaskKey to set
	 */
	public void setIsLnkMastKey(boolean value) {
		this.m_isLnkMaskKey = value;
	}

	public void setIsNum(boolean value) {
		this.m_isNum = value;
	}

	public void setIsTree(boolean value) {
		this.m_isTree = value;
	}

	public void setLists(String value) {
		this.m_lists = value;
	}

	/**
	 * @param value
	 *            the m_lngRefGroup to set
	 */
	public void setLngRefGroup(int value) {
		this.m_lngRefGroup = value;
	}

	public void setMaxExpress(String value) {
		this.m_maxExpress = value;
	}

	public void setMemo(String value) {
		this.m_memo = value;
	}

	public void setMessageHelp(String value) {
		this.m_Message = value;
	}

	public void setMinExpress(String value) {
		this.m_minExpress = value;
	}

	/**
	 * setMuitSelect
	 * 
	 * @param value
	 *            boolean
	 */
	public void setMuitSelect(boolean value) {
		this.m_isMuitSelect = value;
	}

	public void setOldDefault(String value) {
		this.m_oldDefault = value;
	}

	public void setOldValue(Object value) {
		m_OldValue = value;
	}

	public void setOtherTotal(int value) {
		m_totalOtherModel = value;
	}

	/**
	 * @param value
	 *            the m_propertyID to set
	 */
	public void setPropertyID(int value) {
		m_propertyID = value;
	}

	public void setReadOnly(boolean value) {
		// The requested flag is only a floor: a field whose value the rules generate automatically
		// ends up read-only even when false is passed.
		m_isOnlyRead = value;
		// Tree fields ask the layer rules, and other fields ask the bill sequence model; both
		// lookups use the key id and system id, so those must be set first.
		if (this.m_isTree) {
			AhColumnLayerRules ahcolumn = AhColumnLayerRules.getMyObject();
			boolean isAuto = ahcolumn.isAutoCode(this.getKeyID(), this
					.getSystemID());
			m_isOnlyRead |= isAuto;
		} else {
			BillSquenceModel bs = BillSquenceModel.getMyObject();
			boolean isAuto = bs.isAuto(this.getKeyID(), this.getSystemID());
			m_isOnlyRead |= isAuto;
		}

	}

	/**
	 * @param value
	 *            the m_isRefEdit to set
	 */
	public void setRefEdit(boolean value) {
		m_isRefEdit = value;
	}

	public void setRefFeildID(int value) {
		this.m_idReffieldID = value;
	}

	/**
	 * @param value
	 *            the m_RefFieldBatch to set
	 */
	public void setRefFieldBatch(String value) {
		m_RefFieldBatch = value;
	}

	public void setRefFieldName(String value) {
		this.m_RefFieldName = value;
	}

	public void setRefID(int value) {
		this.m_idRef = value;
	}

	/**
	 * @param value
	 *            the refObject to set
	 */
	public void setRefObject(String value) {
		this.refObject = value;
	}

	public void setRefType(int value) {
		this.m_RefType = value;
	}

	public void setSelect(boolean value) {
		this.m_isSelect = value;
	}

	public void setState(int value) {
		// A field in state 0 that is asked for state 1 stays at 0; every other request is passed
		// to the superclass as is.
		if ((super.getState() == 0) && (value == 1)) {
			super.setState(0);
		} else {
			super.setState(value);
		}
	}

	public void setSystemIDRef(int value) {
		this.m_idSystemRef = value;
	}

	/**
	 * @param value
	 *            the m_idSystemTree to set
	 */
	public void setSystemTreeID(int value) {
		m_idSystemTree = value;
	}

	public void setTabIndex(int value) {
		this.m_TableIndex = value;
	}

	public void setTotalModel(int value) {
		m_totalModel = value;
	}

	/**
	 * setTreeID
	 * 
	 * @param value
	 *            int
	 */
	public void setTreeID(int value) {
		this.m_treeeID = value;
	}

	public void setUnique(boolean value) {
		this.m_isUnique = value;
	}

	public void setUniqueCondition(String value) {
		this.m_UniqueCondition = value;
	}

	public void setUser(boolean value) {
		this.m_isUser = value;
	}

	public void setVFormat(String value) {
		this.m_VFormat = value;
	}

	public void setValue(Object value) {
		// The value is always stored first; the context update below runs only for a non-null
		// value when a context exists.
		super.setValue(value);
		if (value == null || this.m_ctx == null) {
			return;
		}
		if (value instanceof Number) {
			if (this.isKey()) {
				// Key numbers go through their decimal text and are truncated to an int: a value
				// of 12.7 puts 12 into the context.
				Integer keyValue = new Integer(new Double(value.toString())
						.intValue());
				// Only fields at location 0 publish "#IDKEY#"; that is the placeholder
				// getWholeEnableLogic adds for forced fields at the same location.
				if (this.getFieldLocal() == 0) {
					m_ctx.put("#IDKEY#", keyValue);
				}
			} else {
				if (this.getName().equalsIgnoreCase("ISCLOSED")) {

				}
			}
		}
	}

	public void setVisibleLogic(String value) {
		this.m_visibleLogic = value;
	}

	/**
	 * @param value
	 *            the m_isWebEdit to set
	 */
	public void setWebEdit(boolean value) {
		m_isWebEdit = value;
	}

	/**
	 * 设置附加参考条件。
	 * 
	 * @param value
	 *            String
	 */
	public void setWholeConditon(String value) {
		// The change flag compares ignoring case: moving from "a=1" to "A=1" leaves m_isChange
		// false, while "a=2" sets it true.
		if (m_wholeCondition.equalsIgnoreCase(value)) {
			m_isChange = false;
		} else {
			m_isChange = true;
		}
		m_wholeCondition = value;
	}

	public String toString() {
		// Fields marked as user fields show their title, and all others show their name.
		if (this.m_isUser) {
			return getTitle();
		}
		return this.getName();
	}

}
