/*
 * Table model over a toolbar's buttons, with a title column and a name column. The constructors
 * load the buttons through ToolbarModelDB, which appends them one by one via initButtonModel or
 * initBaseButtonModel. initButtonModel also joins each button's base and own enable expressions
 * into one combined expression. The button lists built here filter on that combined expression or
 * on the visible expression. setTypeToolbarID moves all buttons to a newly numbered toolbar of a
 * system, and saveItem writes each button.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.baseDB.ToolbarModelDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.MenuToolbarVisibleManger;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.panel.ToolBarModelPanel;

import java.util.Properties;
import java.util.Vector;

/**
 * 工具条模型：一行为一个按钮(AButtonModel)
 */
public class ToolBarModel extends ATableModel {
	/**
	 * Row i of the table is button i of this list.
	 */
	private Vector fields = new Vector(10); //所有按钮
	private int m_idTypeToolbar = 0;
	private int m_idSystem = 0;
	private IVisit m_visit = null;
	/**
	 * Both arrays have two entries, so the table has two columns, title then name, each 120 wide.
	 */
	private int[] width = new int[] {120, 120};
	private String[] titles = new String[] {BundleData.getSetString("标题"), BundleData.getSetString("名称")};

	/**
	 * 读取一个工具条；负数ID为底层模块的基础按钮
	 */
	public ToolBarModel(int typeToolbar, int idSystem) {
		this(typeToolbar, idSystem, null);
		// Negative IDs go to initExtedToolbarModel; zero and positive IDs load through
		// initToolbarModel.
		if (typeToolbar < 0)
			ToolbarModelDB.initExtedToolbarModel(typeToolbar, this);
		else
			ToolbarModelDB.initToolbarModel(typeToolbar, this);
	}

	/**
	 * 空工具条，由 initButtonModel 填充
	 */
	public ToolBarModel(int typeToolbar, int idSystem, IVisit visit) {
		m_idTypeToolbar = typeToolbar;
		m_idSystem = idSystem;
		m_visit = visit;
		// setData receives this same Vector, which later button loads append to.
		setData(fields);
	}

	/**
	 * 读取模板工具条(如-3000)的全部按钮，按钮的来源系统为 idSystemSource；isAll为false时不含受控按钮
	 */
	public ToolBarModel(int typeToolbar, int idSystem, int idSystemSource, boolean isAll) {
		this(typeToolbar, idSystem, null);
		ToolbarModelDB.initToolbarModel(typeToolbar, this, isAll);
		// Every loaded button is given idSystemSource, overwriting whatever the loader set.
		for (int i = 0; i < fields.size(); i++)
			getButtonModel(i).setSystemSourceID(idSystemSource);
	}

	/**
	 * 按按钮的可用表达式运行一次，结果存入各按钮
	 */
	public static void changeToolbarEnable(ToolBarModel model, Properties ctx, ToolBarModelPanel toolbar) {
		// An empty context selects the whole toolbar rather than only the buttons that mention one
		// name.
		MenuToolbarVisibleManger.changeToolbarEnable("", model, ctx, toolbar, true);
	}

	public AButtonModel getButtonModel(int index) {
		return (AButtonModel) fields.get(index);
	}

	public int getColumnCount() {
		return width.length;
	}

	public String getColumnName(int col) {
		if (col >= 0 && col < width.length)
			return titles[col];
		return "";
	}

	/**
	 * 有可用表达式的按钮
	 */
	public Vector getEnableExpressButtonModel() {
		return getEnableExpressButtonModel("");
	}

	/**
	 * 可用表达式中含有context的按钮
	 */
	public Vector getEnableExpressButtonModel(String context) {
		Vector buttons = new Vector(10);
		for (int i = 0; i < fields.size(); i++) {
			AButtonModel button = getButtonModel(i);
			String express = button.getWholeEnableExpress();
			// indexOf("") is 0, so an empty context matches every button whose combined expression
			// is not blank.
			if (null != express && express.trim().length() > 0 && express.indexOf(context) > -1)
				buttons.add(button);
		}
		return buttons;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public ITableColumn getTableColumn(int col) {
		return null;
	}

	/**
	 * Rows outside the list and columns other than 0 and 1 yield null.
	 */
	public Object getValueAt(int row, int col) {
		if (row < 0 || row >= fields.size())
			return null;
		AButtonModel button = getButtonModel(row);
		if (0 == col)
			return button.getTitle();
		if (1 == col)
			return button.getName();
		return null;
	}

	/**
	 * 有可见表达式的按钮
	 */
	public Vector getVisibleButtonModel() {
		Vector buttons = new Vector(10);
		for (int i = 0; i < fields.size(); i++) {
			AButtonModel button = getButtonModel(i);
			String express = button.getVisibleExpress();
			if (null != express && express.trim().length() > 0)
				buttons.add(button);
		}
		return buttons;
	}

	public IVisit getVisit() {
		return m_visit;
	}

	public int getWidth(int col) {
		if (col >= 0 && col < width.length)
			return width[col];
		return 0;
	}

	public void initBaseButtonModel(int idTypeToolbar, int idkey, String name, String title, String tip,
			String Mnemonic, String iconName, int lngOrder, String actionName, String actionClass,
			boolean isInitEnable, int modelOperationID) {
		fields.add(new AButtonModel(idTypeToolbar, idkey, name, title, tip, Mnemonic, iconName, lngOrder,
				actionName, actionClass, isInitEnable, modelOperationID));
	}

	/**
	 * name为模块操作名，name2为按钮自身的名称(非空时取代name)；基础与自身可用表达式以 and 合成整体表达式
	 */
	public void initButtonModel(int idTypeToolbar, int idkey, String name, String title, String tip,
			String Mnemonic, String iconName, int lngOrder, String actionName,
			String actionClass, boolean isInitEnable, boolean isVisible,
			int tabIndex, boolean isSaveLog, int modelOperationID,
			String VisibleExpress, String BaseEnableExpress, String EnableExpress,
			boolean isInToolbarShow, int lngMenu, String MenuMnemonic,
			int keyStork, int KeyMask, String menuText, String extendCondtion,
			String updateCol, String updateValue, int refActionID, int idStateAction,
			boolean isMoveOut, boolean isAllChild, String name2, String beforeMessage,
			int idToolbarGroup, String ToolbarGroup, int idBusiness,
			boolean isControl, boolean isLnkEdit, boolean isPopMenu,
			String afterMessage, int idSystem, boolean isDclick,
			boolean isWebShow, boolean isItem, int idEdit,
			String editTitle, int idSystemSource, String content) {
		AButtonModel button = new AButtonModel(idTypeToolbar, idkey, name, title, tip, Mnemonic, iconName,
				lngOrder, actionName, actionClass, isInitEnable, isVisible, tabIndex, isSaveLog,
				modelOperationID, VisibleExpress, BaseEnableExpress, EnableExpress, isInToolbarShow,
				lngMenu, MenuMnemonic, keyStork, KeyMask, menuText, extendCondtion, updateCol,
				updateValue, refActionID, idStateAction, isMoveOut, isAllChild, isControl, isLnkEdit,
				isPopMenu, idSystem, isDclick, isWebShow, isItem, idEdit, editTitle, idSystemSource,
				content);
		// A blank name2 leaves the operation name in place; a nonblank one replaces it untrimmed.
		if (null != name2 && name2.trim().length() > 0)
			button.setName(name2);
		button.setBeforeMessage(beforeMessage);
		button.setToolbarGroup(idToolbarGroup);
		button.setToolbarGroupTitle(ToolbarGroup);
		button.setBusinessID(idBusiness);
		button.setAfterMessage(afterMessage);
		// Example: base "a>0" and own "b<1" give "a>0 and b<1"; a blank base with own "b<1" gives
		// "b<1"; a blank own gives the trimmed base; both null give "".
		String whole = null == BaseEnableExpress ? "" : BaseEnableExpress.trim();
		if (null != EnableExpress && EnableExpress.trim().length() > 0)
			whole = whole.length() > 0 ? whole + " and " + EnableExpress.trim() : EnableExpress.trim();
		button.setWholeEnableExpress(whole);
		fields.add(button);
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * 保存所有按钮
	 */
	public void saveItem() throws Exception {
		// Saves run in row order; an exception from one button stops the loop, and the later
		// buttons are left unsaved.
		for (int i = 0; i < fields.size(); i++)
			getButtonModel(i).save();
	}

	/**
	 * 取新工具条ID并把所有按钮设为该系统中的新按钮，返回新ID
	 */
	public int setTypeToolbarID(int idSystem) {
		m_idSystem = idSystem;
		// The new ID comes from ToolbarModelDB for the given system before any button is changed.
		m_idTypeToolbar = ToolbarModelDB.getNextToolbarID(idSystem);
		for (int i = 0; i < fields.size(); i++) {
			AButtonModel button = getButtonModel(i);
			button.setTypeToolbar(m_idTypeToolbar);
			button.setSystemID(idSystem);
			button.setState(0);
		}
		// The returned ID is the one now stored on the model and on every button.
		return m_idTypeToolbar;
	}
}
