/*
 * Holds one button definition: identifiers, display texts, mnemonics and key codes, expression
 * strings and many flags. It is filled by the long constructor, the short constructor or setters
 * one by one. Several text getters turn null or whitespace-only values into a single space, and
 * the menu mnemonic and menu text fall back to the button mnemonic and tip. The enabled state is
 * the explicit setEnable value once one is set, otherwise the initial-enable flag. The state field
 * starts at 0 and setState guards leaving 0, while save and saveGroups hand the object to
 * ToolbarModelDB.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.baseDB.ToolbarModelDB;
import com.braleria.model.Util.Log;
import com.braleria.model.iDataSource.ITableColumn;

import java.io.Serializable;

/**
 * Being Serializable, every non-transient field is written when the object is serialized,
 * including m_tempModel, so whatever that Object holds must itself be serializable for
 * serialization to succeed.
 */
public class AButtonModel implements ITableColumn,
		Serializable {

	private int m_idTypeToolbar = 0;

	private int m_idkey = 0;

	private int m_lngOrder = 0;

	private boolean m_isVisible = true;

	private boolean m_isMoveOut = true;

	private boolean m_isAllChild = false;

	/**
	 * Text fields start as a single space rather than null, which matches what the normalising
	 * getters return for blank values.
	 */
	private String m_actionName = " ";

	private String m_actionClass = " ";

	private String m_name = " ";

	private String m_title = " ";

	private String m_tip = " ";

	private String m_Mnemonic = " ";

	private String m_iconName = " ";

	private boolean m_isInitEnable = true;

	private int m_TabIndex = 0;

	private int m_modelOperationID = 0;

	// 是否在顶工具条上显示该按钮。
	private boolean m_isInToolbarShow = true;

	private boolean m_isSaveLog = false;

	private String m_MenuMnemonic = " ";

	private String m_MenuText = " ";

	// 菜单使用的快捷键
	private int m_keyStork = 0;

	/**
	 * Stored and returned raw together with m_keyStork; neither has any range check here.
	 */
	private int m_KeyMask = 0;

	private String m_VisibleExpress = " ";

	private String m_EnableExpress = " ";

	/**
	 * Written only through setWholeEnableExpress; neither constructor nor cloneMe sets it, so a
	 * copy keeps the single-space default.
	 */
	private String m_WholeExpress = " ";

	private String m_BaseEnableExpress = " ";

	// 延伸条件
	private String m_extendCondtion = " ";

	// 欲刷新的栏目
	private String m_updateCol = " ";

	// 欲刷新的数值
	private String m_updateValue = " ";

	// 确认的文字
	private String m_beforeMessage = " ";

	// 确认的业务名称
	private String m_BusinessTitle = " ";

	private int m_idToolbarGroup = 0;

	private String m_ToolbarGroup = " ";

	// 是否为控件
	private boolean m_isControl = false;

	private boolean m_isLnkEdit = false;

	private boolean m_isPopMenu = false;

	private String m_afterMessage = " ";

	private int m_idSystem = 0;

	// 是否双击
	private boolean m_isDclick = false;

	// 是否WEB版可见
	private boolean m_isWebShow = true;

	// 是否操作在元素集上
	private boolean m_isItem = false;

	// 为 null 时以 m_isInitEnable 为准
	private Boolean m_isEnable = null;

	/**
	 * Stays 0 for objects made by the no-argument constructor; both other constructors write 3
	 * directly.
	 */
	private int m_state = 0;

	/**
	 * Free slot set through setTempModel; cloneMe does not carry it over and finalize clears it.
	 */
	private Object m_tempModel = null;

	/**
	 * Unlike the other text fields this starts empty, not as a single space.
	 */
	private String m_editTitle = "";

	private int m_lngMenu = 0;

	private int m_idEdit = 0;

	private int m_stateAction = 0;

	private int m_idBusiness = 0;

	private int m_refActionID = 0;

	private int m_idSystemSource = 0;

	/**
	 * Every value goes through its setter, so setTip drops a null or blank tip, setTitle and
	 * setActionName drop null and keep the single-space default, while the other String setters
	 * store null as given.
	 */
	public AButtonModel(int idTypeToolbar, int idkey, String name,
			String title, String tip, String Mnemonic, String iconName,
			int lngOrder, String actionName, String actionClass,
			boolean isInitEnable, boolean isVisible, int tabIndex,
			boolean isSaveLog, int modelOperationID, String VisibleExpress,
			String BaseEnableExpress, String EnableExpress,
			boolean isInToolbarShow, int lngMenu, String MenuMnemonic,
			int keyStork, int KeyMask, String menuText, String extendCondtion,
			String updateCol, String updateValue, int refActionID,
			int idStateAction, boolean isMoveOut, boolean isAllChild,
			boolean isControl, boolean isLnkEdit, boolean isPopMenu,
			int idSystem, boolean isDclick, boolean isWebShow, boolean isItem,
			int idEdit, String editTitle, int idSystemSource, String content) {

		this.setLnkEdit(isLnkEdit);

		// Parses the trailing content string first; a null or blank content returns at once and
		// changes nothing.
		this.explainContent(content);

		this.setSystemSourceID(idSystemSource);

		this.setControl(isControl);

		this.setEditID(idEdit);

		this.setEditTitle(editTitle);

		this.setItem(isItem);

		this.setWebShow(isWebShow);

		this.setDclick(isDclick);

		this.setSystemID(idSystem);

		// Same state value the short constructor writes; assigned directly rather than through
		// setState.
		this.m_state = 3;

		this.setPopMenu(isPopMenu);

		this.setAllChild(isAllChild);

		this.setMoveOut(isMoveOut);

		this.setRefActionID(refActionID);

		this.setStateActionID(idStateAction);

		this.setupdateCol(updateCol);

		this.setupdateValue(updateValue);

		this.setExtendCondition(extendCondtion);

		this.setMenuText(menuText);

		this.setBaseEnableExpress(BaseEnableExpress);

		this.setInToolbarShow(isInToolbarShow);

		this.setLngMenu(lngMenu);

		this.setMenuMnemonic(MenuMnemonic);

		this.setMenuKeyStork(keyStork);

		this.setMenuKeyMask(KeyMask);

		this.setVisibleExpress(VisibleExpress);

		this.setEnableExpress(EnableExpress);

		this.setModelOperationID(modelOperationID);

		this.setTabIndex(tabIndex);

		this.setTypeToolbar(idTypeToolbar);

		this.setKey(idkey);

		this.setName(name);

		this.setTip(tip);

		this.setTitle(title);

		this.setMnemonic(Mnemonic);

		this.setIconName(iconName);

		this.setLngOrder(lngOrder);

		this.setActionName(actionName);

		this.setActionClass(actionClass);

		this.setInitEnable(isInitEnable);

		this.setVisible(isVisible);

		this.setSaveLog(isSaveLog);
	}

	/**
	 * Sets only identity, texts, action and the initial-enable flag; every other field keeps its
	 * default, e.g. visible, toolbar-show and web-show stay true, and no content string is parsed.
	 */
	public AButtonModel(int idTypeToolbar, int idkey, String name,
			String title, String tip, String Mnemonic, String iconName,
			int lngOrder, String actionName, String actionClass,
			boolean isInitEnable, int modelOperationID) {

		this.m_state = 3;

		this.setModelOperationID(modelOperationID);

		setTypeToolbar(idTypeToolbar);

		setKey(idkey);

		setName(name);

		setTip(tip);

		setTitle(title);

		setMnemonic(Mnemonic);

		setIconName(iconName);

		setLngOrder(lngOrder);

		setActionName(actionName);

		setActionClass(actionClass);

		setInitEnable(isInitEnable);
	}

	/**
	 * Leaves m_state at 0, so a later setState accepts only 3 until the state has left 0.
	 */
	public AButtonModel() {
	}

	/**
	 * Builds a copy on a fresh no-argument instance through getters and setters. Because the
	 * getters normalise, a blank tip, title, name or icon reaches the copy as a single space, and
	 * a blank menu mnemonic or menu text is stored as its resolved fallback. The explicit enable
	 * override, temp model, whole-enable expression and business title are not copied.
	 */
	public AButtonModel cloneMe() {
		AButtonModel newBut = new AButtonModel();

		newBut.setLnkEdit(this.isLnkEdit());

		newBut.setControl(this.isControl());

		newBut.setEditID(this.getEditID());

		newBut.setEditTitle(this.getEditTitle());

		newBut.setItem(this.isItem());

		newBut.setWebShow(this.isWebShow());

		newBut.setDclick(this.isDclick());

		newBut.setSystemID(this.getSystemID());

		newBut.setPopMenu(this.isPopMenu());

		newBut.setAllChild(this.isAllChild());

		newBut.setMoveOut(this.isMoveOut());

		newBut.setRefActionID(this.getRefActionID());

		newBut.setStateActionID(this.getStateActionID());

		newBut.setupdateCol(this.getupdateCol());

		newBut.setupdateValue(this.getupdateValue());

		newBut.setExtendCondition(this.getExtendCondition());

		newBut.setMenuText(this.getMenuText());

		newBut.setBaseEnableExpress(this.getBaseEnableExpress());

		newBut.setInToolbarShow(this.isInToolbarShow());

		newBut.setLngMenu(this.getLngMenu());

		newBut.setMenuMnemonic(this.getMenuMnemonic());

		newBut.setMenuKeyStork(this.getMenuKeyStork());

		newBut.setMenuKeyMask(this.getMenuKeyMask());

		newBut.setVisibleExpress(this.getVisibleExpress());

		newBut.setEnableExpress(this.getEnableExpress());

		newBut.setModelOperationID(this.getModelOperationID());

		newBut.setTabIndex(this.getTabIndex());

		newBut.setTypeToolbar(this.getTypeToolbar());

		newBut.setKey(this.getKey());

		newBut.setName(this.getName());

		newBut.setTip(this.getTip());

		newBut.setTitle(this.getTitle());

		newBut.setMnemonic(this.getMnemonic());

		newBut.setIconName(this.getIconName());

		newBut.setLngOrder(this.getLngOrder());

		newBut.setActionName(this.getActionName());

		newBut.setActionClass(this.getActionClass());

		newBut.setInitEnable(this.isInitEnable());

		newBut.setVisible(this.isVisible());

		newBut.setSaveLog(this.isSaveLog());

		newBut.setBeforeMessage(this.getBeforeMessage());

		newBut.setAfterMessage(this.getAfterMessage());

		newBut.setToolbarGroup(this.getToolbarGroup());

		newBut.setToolbarGroupTitle(this.getToolbarGroupTitle());

		newBut.setBusinessID(this.getBusinessID());

		// The copy starts at state 0, so this only takes effect when the source is in state 3; a
		// source in state 1 leaves the copy at 0.
		newBut.setState(this.getState());

		newBut.setSystemSourceID(this.getSystemSourceID());

		return newBut;
	}

	// 按 "###" 分隔内容，逐段交给 explainField 处理
	protected void explainContent(String value) {
		if (value == null || value.trim().length() == 0) {
			return;
		}

		// Trimmed once as a whole; segments are not trimmed, so "a ### b" yields "a " and " b".
		String con = value.trim();

		String split = "###";

		int index = 0;

		String segment = null;

		// Splits only while the delimiter sits after position 0: "a###b###c" gives "a" and "b"
		// here and "c" after the loop, but for "a######b" the remainder "###b" starts with the
		// delimiter, the loop stops and "###b" is passed whole.
		while ((index = con.indexOf(split)) > 0) {
			segment = con.substring(0, index);

			con = con.substring(index + split.length());

			explainField(segment);
		}

		// The remainder after the last delimiter, or the whole string when there is none, is
		// always handled.
		explainField(con);
	}

	private void explainField(String segment) {
		if (segment.startsWith("fileName=")) {

		} else if (segment.startsWith("createor=")) {

		}
	}

	/**
	 * Runs the superclass finalizer first, then drops the references held by the object fields;
	 * primitive fields are left untouched.
	 */
	protected void finalize() throws Throwable {
		super.finalize();

		m_tempModel = null;

		m_actionName = null;

		m_actionClass = null;

		m_name = null;

		m_title = null;

		m_tip = null;

		m_Mnemonic = null;

		m_iconName = null;

		m_MenuMnemonic = null;

		m_MenuText = null;

		m_VisibleExpress = null;

		m_EnableExpress = null;

		m_WholeExpress = null;

		m_BaseEnableExpress = null;

		m_extendCondtion = null;

		m_updateCol = null;

		m_updateValue = null;

		m_beforeMessage = null;

		m_BusinessTitle = null;

		m_ToolbarGroup = null;

		m_afterMessage = null;

		m_isEnable = null;

		m_editTitle = null;
	}

	public String getActionClass() {
		return this.m_actionClass;
	}

	public String getActionName() {
		return this.m_actionName;
	}

	public String getAfterMessage() {
		return this.m_afterMessage;
	}

	/**
	 * Returns a constant independent of any field, as do getDisplayType and getFormat.
	 */
	public int getAlign() {
		return 2;
	}

	public String getBaseEnableExpress() {
		return this.m_BaseEnableExpress;
	}

	public String getBeforeMessage() {
		return this.m_beforeMessage;
	}

	public int getBusinessID() {
		return this.m_idBusiness;
	}

	public String getBusinessTitle() {
		return this.m_BusinessTitle;
	}

	public String getContent() {
		StringBuffer value = new StringBuffer();

		String split = "###";
		return value.toString();
	}

	public int getDisplayType() {
		return 0;
	}

	public int getEditID() {
		return this.m_idEdit;
	}

	public String getEditTitle() {
		return this.m_editTitle;
	}

	/**
	 * Null or whitespace-only becomes a single space; the extend-condition, icon, mnemonic, name,
	 * tip, title and update getters use the same rule, while the visible, base and whole
	 * expressions are returned raw, null included.
	 */
	public String getEnableExpress() {
		if (null == this.m_EnableExpress || this.m_EnableExpress.trim().length() == 0) {
			return " ";
		}

		return this.m_EnableExpress;
	}

	public String getExtendCondition() {
		if (null == this.m_extendCondtion || this.m_extendCondtion.trim().length() == 0) {
			return " ";
		} else {
			return this.m_extendCondtion;
		}
	}

	public String getFormat() {
		return "";
	}

	public String getIconName() {
		if (null == this.m_iconName || this.m_iconName.trim().length() == 0) {
			return " ";
		}

		return this.m_iconName;
	}

	public int getKey() {
		return this.m_idkey;
	}

	public int getLngMenu() {
		return this.m_lngMenu;
	}

	public int getLngOrder() {
		return this.m_lngOrder;
	}

	public int getMenuKeyMask() {
		return this.m_KeyMask;
	}

	public int getMenuKeyStork() {
		return this.m_keyStork;
	}

	/**
	 * Two-level fallback: a blank menu mnemonic defers to getMnemonic, which returns a single
	 * space when the button mnemonic is blank too.
	 */
	public String getMenuMnemonic() {
		if (null == this.m_MenuMnemonic || this.m_MenuMnemonic.trim().length() == 0) {
			return this.getMnemonic();
		} else {
			return this.m_MenuMnemonic;
		}
	}

	/**
	 * Falls back to the tip, not the title; e.g. menu text " " with tip "Save" gives "Save", and
	 * with both blank gives a single space.
	 */
	public String getMenuText() {
		if (null == this.m_MenuText || this.m_MenuText.trim().length() == 0) {
			return this.getTip();
		}

		return this.m_MenuText;
	}

	public String getMnemonic() {
		if (null == this.m_Mnemonic || this.m_Mnemonic.trim().length() <= 0) {
			return " ";
		}

		return this.m_Mnemonic;
	}

	public int getModelOperationID() {
		return this.m_modelOperationID;
	}

	public String getName() {
		if (null == this.m_name || this.m_name.trim().length() == 0) {
			return " ";
		}

		return this.m_name;
	}

	public int getRefActionID() {
		return this.m_refActionID;
	}

	public int getState() {
		return this.m_state;
	}

	public int getStateActionID() {
		return this.m_stateAction;
	}

	public int getSystemID() {
		return this.m_idSystem;
	}

	public int getSystemSourceID() {
		return this.m_idSystemSource;
	}

	public int getTabIndex() {
		return this.m_TabIndex;
	}

	public Object getTempModel() {
		return this.m_tempModel;
	}

	public String getTip() {
		if (null == this.m_tip || this.m_tip.trim().length() == 0) {
			return " ";
		}

		return this.m_tip;
	}

	public String getTitle() {
		if (null == this.m_title || this.m_title.trim().length() == 0) {
			return " ";
		}

		return this.m_title;
	}

	public int getToolbarGroup() {
		return this.m_idToolbarGroup;
	}

	public String getToolbarGroupTitle() {
		return this.m_ToolbarGroup;
	}

	public int getTypeToolbar() {
		return this.m_idTypeToolbar;
	}

	public String getVisibleExpress() {
		return this.m_VisibleExpress;
	}

	public String getWholeEnableExpress() {
		return this.m_WholeExpress;
	}

	public String getupdateCol() {
		if (null == this.m_updateCol || this.m_updateCol.trim().length() == 0) {
			return " ";
		}

		return this.m_updateCol;
	}

	public String getupdateValue() {
		if (null == this.m_updateValue || this.m_updateValue.trim().length() == 0) {
			return " ";
		}
		return this.m_updateValue;
	}

	public boolean isAllChild() {
		return this.m_isAllChild;
	}

	public boolean isControl() {
		return this.m_isControl;
	}

	public boolean isDclick() {
		return this.m_isDclick;
	}

	/**
	 * An explicit setEnable wins: after setEnable(false) this is false even when the initial flag
	 * is true; before any setEnable call it follows isInitEnable, including later setInitEnable
	 * changes.
	 */
	public boolean isEnable() {
		if (this.m_isEnable == null) {
			return this.isInitEnable();
		}

		return this.m_isEnable.booleanValue();
	}

	public boolean isInToolbarShow() {
		return this.m_isInToolbarShow;
	}

	public boolean isInitEnable() {
		return this.m_isInitEnable;
	}

	public boolean isItem() {
		return this.m_isItem;
	}

	public boolean isLnkEdit() {
		return this.m_isLnkEdit;
	}

	public boolean isMoveOut() {
		return this.m_isMoveOut;
	}

	public boolean isPopMenu() {
		return this.m_isPopMenu;
	}

	public boolean isSaveLog() {
		return this.m_isSaveLog;
	}

	public boolean isVisible() {
		return this.m_isVisible;
	}

	public boolean isWebShow() {
		return this.m_isWebShow;
	}

	/**
	 * Hands this object to ToolbarModelDB.saveButtonModel; any exception reaches the caller as
	 * thrown.
	 */
	public void save() throws Exception {

		try {
			ToolbarModelDB.saveButtonModel(this);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Logs a failure under "saveGroups" and rethrows it wrapped in an unchecked RuntimeException,
	 * so callers need no throws clause but still see it.
	 */
	public void saveGroups() {

		try {
			ToolbarModelDB.saveGroup(this);
		} catch (Exception e) {
			Log.error("saveGroups", e);
			throw new RuntimeException(e);
		}
	}

	public void setActionClass(String value) {
		this.m_actionClass = value;
	}

	/**
	 * A null argument is ignored and the previous action name is kept.
	 */
	public void setActionName(String value) {
		if (value == null) {

		} else {
			this.m_actionName = value;
		}
	}

	public void setAfterMessage(String value) {
		this.m_afterMessage = value;
	}

	public void setAllChild(boolean value) {
		this.m_isAllChild = value;
	}

	public void setBaseEnableExpress(String value) {
		this.m_BaseEnableExpress = value;
	}

	public void setBeforeMessage(String value) {
		this.m_beforeMessage = value;
	}

	public void setBusinessID(int value) {
		this.m_idBusiness = value;
	}

	public void setBusinessTitle(String value) {
		this.m_BusinessTitle = value;
	}

	public void setControl(boolean value) {
		this.m_isControl = value;
	}

	public void setDclick(boolean value) {
		this.m_isDclick = value;
	}

	public void setEditID(int value) {
		this.m_idEdit = value;
	}

	public void setEditTitle(String value) {
		this.m_editTitle = value;
	}

	/**
	 * Stores the override isEnable prefers over the initial flag; no setter here resets it to
	 * null.
	 */
	public void setEnable(boolean value) {
		this.m_isEnable = new Boolean(value);
	}

	public void setEnableExpress(String value) {
		this.m_EnableExpress = value;
	}

	public void setExtendCondition(String value) {
		this.m_extendCondtion = value;
	}

	public void setIconName(String value) {
		this.m_iconName = value;
	}

	public void setInToolbarShow(boolean value) {
		this.m_isInToolbarShow = value;
	}

	public void setInitEnable(boolean value) {
		this.m_isInitEnable = value;
	}

	public void setItem(boolean value) {
		this.m_isItem = value;
	}

	public void setKey(int value) {
		this.m_idkey = value;
	}

	public void setLngMenu(int value) {
		this.m_lngMenu = value;
	}

	public void setLngOrder(int value) {
		this.m_lngOrder = value;
	}

	public void setLnkEdit(boolean value) {
		this.m_isLnkEdit = value;
	}

	public void setMenuKeyMask(int value) {
		this.m_KeyMask = value;
	}

	public void setMenuKeyStork(int value) {
		this.m_keyStork = value;
	}

	public void setMenuMnemonic(String value) {
		this.m_MenuMnemonic = value;
	}

	public void setMenuText(String value) {
		this.m_MenuText = value;
	}

	public void setMnemonic(String value) {
		this.m_Mnemonic = value;
	}

	public void setModelOperationID(int value) {
		this.m_modelOperationID = value;
	}

	public void setMoveOut(boolean value) {
		this.m_isMoveOut = value;
	}

	public void setName(String value) {
		this.m_name = value;
	}

	public void setPopMenu(boolean value) {
		this.m_isPopMenu = value;
	}

	public void setRefActionID(int value) {
		this.m_refActionID = value;
	}

	public void setSaveLog(boolean value) {
		this.m_isSaveLog = value;
	}

	// 状态为 0 时，只接受改为 3
	public void setState(int value) {
		// Once the state is non-zero any value is accepted, including 0, after which the guard
		// applies again; e.g. 3, then setState(0), then setState(5) leaves 0.
		if (this.m_state != 0 || value == 3) {
			this.m_state = value;
		}
	}

	public void setStateActionID(int value) {
		this.m_stateAction = value;
	}

	public void setSystemID(int value) {
		this.m_idSystem = value;
	}

	public void setSystemSourceID(int value) {
		this.m_idSystemSource = value;
	}

	public void setTabIndex(int value) {
		this.m_TabIndex = value;
	}

	public void setTempModel(Object value) {
		this.m_tempModel = value;
	}

	/**
	 * Null or whitespace-only input is ignored, so the previous tip is kept.
	 */
	public void setTip(String value) {
		if (null != value && value.trim().length() > 0) {
			this.m_tip = value;
		}
	}

	/**
	 * Only null is ignored; a blank title is stored, yet getTitle still reports a single space for
	 * it.
	 */
	public void setTitle(String value) {
		if (null != value) {
			this.m_title = value;
		}
	}

	public void setToolbarGroup(int value) {
		this.m_idToolbarGroup = value;
	}

	public void setToolbarGroupTitle(String value) {
		this.m_ToolbarGroup = value;
	}

	public void setTypeToolbar(int value) {
		this.m_idTypeToolbar = value;
	}

	public void setVisible(boolean value) {
		this.m_isVisible = value;
	}

	public void setVisibleExpress(String value) {
		this.m_VisibleExpress = value;
	}

	public void setWebShow(boolean value) {
		this.m_isWebShow = value;
	}

	public void setWholeEnableExpress(String value) {
		this.m_WholeExpress = value;
	}

	public void setupdateCol(String value) {
		this.m_updateCol = value;
	}

	public void setupdateValue(String value) {
		this.m_updateValue = value;
	}

	/**
	 * Shows the title, which is a single space when the title is null or blank.
	 */
	public String toString() {
		return this.getTitle();
	}
}
