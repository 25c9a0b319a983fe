/*
 * Builds a flat list of systems, categories and menus for one group, client group, client or user,
 * and tracks which menus are selected for it. setOrgan stores the id under its type and, when the
 * id or type changes, makes a new ARightMenuModel and calls loadMenus. loadMenus has UserRightDB
 * call back loadSystemItem, loadATypeItem and loadMenuItem, in that order. When no client id is
 * set, each item is kept only if the client menu model from ModelManage also has it. getTreeNodes
 * and getTypeListeData find children by type-code prefix, and saveItem writes the selection
 * through the right-menu and button models.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.define.ClientFileModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.mainModel.MainListItem;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.table.TableModel;

public class AMenuModel implements ITreeModel, Serializable
{

	/**
	 * Every loaded item, in load order; loadMenus clears it and all queries and the client filters
	 * scan it.
	 */
	protected Vector rowVector = new Vector(500);

	/**
	 * Reused as the loop cursor by getTypeListeData and saveGroupMenu, so it holds the last item
	 * visited.
	 */
	protected MainListItem ahMenu;

	private ARightMenuModel m_RightMenuModel; //菜单模型

	/**
	 * In view mode for a non-admin, categories loaded with isHaveSub true wait here until
	 * addNoTree decides whether they have children.
	 */
	private Vector treeVector = new Vector(2);

	/**
	 * Every category loaded in view mode, used by addNoTree to look for children.
	 */
	private Vector allTreeVector = new Vector(2);

	protected IVisit m_visit = null;
	
	
	/**
	 * Menu id of the cached button model; getMenuModel returns the cache when asked for this id
	 * again.
	 */
	protected int m_curMenu = 0;

	protected int m_curSystem = 0;

	/**
	 * Starts as GROUP with organ 0, so a first setOrgan(0, GROUP, ...) counts as no change and
	 * loads nothing.
	 */
	private int m_type =  1;
	private int m_idGroup = 0;
	private int m_idUser = 0;
	private int m_idClient = 0;
	private int m_idOrgan = 0;
	private boolean m_isAdmin = false;
	private boolean m_isClient = false;
	  private boolean m_isView = false;

	   /**
	    * Values setOrgan accepts as its type; any other type only updates m_idOrgan and m_type.
	    */
	   public static int GROUP = 1;
	     public static int CLIENTGROUP = 2;
	   public static  int USER = 3;
	    public static int CLIENT = 4;


	public int getClientID()
	{
		return m_idClient;
	}

	public int getGroupID()
	{
		return m_idGroup;
	}

	public int getUserID()
	{
		return m_idUser;
	}
	
	public boolean isAdmin(){
		return m_isAdmin;
	}
	public boolean isClient(){
		return m_isClient;
	}
	private AMenuButModel m_menuButModel = null;

	  public AMenuModel(boolean isView){
		  m_isView = isView;
}

	public TableModel getMenuModel(int idMenu, int idSystem)
	{
		// The cache is keyed on the menu id alone; idSystem is not compared.
		if (m_curMenu == idMenu && null != m_menuButModel)
			return m_menuButModel;
		m_curMenu = idMenu;
		m_curSystem = idSystem;
		getButModel();
		// Clears the previous menu's buttons first, so for an idMenu of 0 or less the model comes
		// back empty.
		m_menuButModel.getFields().removeAllElements();
		if (idMenu > 0)
			m_menuButModel.setMenuID(idMenu, m_curSystem);
		return m_menuButModel;
	}

	private AMenuButModel getButModel() {
		if (null == m_menuButModel) {
			// The company id is 0 whenever no user id is set, e.g. user 0 and client 7 give 0.
			int idCompany = m_idClient;
			if (m_idUser == 0) {
				idCompany = 0;
			}
			m_menuButModel = new AMenuButModel(m_RightMenuModel
					.getButModel(),idCompany);
		}
		return m_menuButModel;
	}

	/**
	 * 返回指定节点的直接下级（分类节点编码长2位，菜单节点编码以菜单ID结尾）
	 */
	public Vector getTypeListeData(MainListItem type)
	{
		Vector datas = new Vector(50);
		int size = rowVector.size();
		String code = "";
		if (type != null)
		{
			code = type.getTypeCode();
		}
		for (int i = 0; i < size; i++)
		{
			ahMenu = (MainListItem) rowVector.get(i);
			// indexOf(code) == 0 is a prefix test. A category child is the parent code plus 2
			// characters; a menu child is the parent code plus its id digits. For parent "0102",
			// category "010203" matches (6 = 4 + 2), and menu 45 with code "010245" matches (6 = 4
			// + 2 digits). A null type gives code "", so top-level items match.
			if (ahMenu.getTypeCode().indexOf(code) == 0
					&& (ahMenu.isHaveSub()
							&& ahMenu.getTypeCode().length() == (code.length() + 2) || !ahMenu
							.isHaveSub()
							&& ahMenu.getTypeCode().length() == (code.length()
									+ String.valueOf(ahMenu.getKeyID())
											.length())))
			{
				datas.add(ahMenu);
			}
		}
		return datas;
	}

	public void delete(ITreeNodeModel typeReport)
	{

	}

	public String getTitle()
	{
		return BundleData.getSetString("总系统");
	}

	public void save()
	{
	
	}

	public String getName()
	{
		return BundleData.getSetString("总系统");
	}

	protected void finalize() throws Throwable
	{
		rowVector = null;
		ahMenu = null;
		m_RightMenuModel = null;
		m_visit = null;
		treeVector = null;
		allTreeVector = null;
		super.finalize();
	}

	public ITreeNodeModel add(String uppercode)
	{
	
		return null;
	}

	public String getNewCode(String code, int value)
	{
		
		return "";
	}

	public TableModel getTableModel(int model)
	{
		
		return null;
	}

	public boolean isHaveTreeNode(String code, ITreeNodeModel typeReport)
	{
	
		return false;
	}

	/**
	 * Returns the internal vector itself, so changes the caller makes show up here.
	 */
	public Vector getAllObject()
	{
		return rowVector;
	}

	public Vector getTreeNodes(Object upperNode)
	{
		// Non-MainListItem parents are matched by their toString value.
		String upperCode =  null == upperNode ? "" : upperNode.toString();
		if (null != upperNode && upperNode instanceof MainListItem)
		{
			upperCode = ((MainListItem)upperNode).getTypeCode();
		}
		int size = rowVector.size();
		int lngUpper = 0;
		String tempCode = "";
		Vector typeReports = new Vector(50);
		MainListItem m_typeReport = null;
		for (int i = 0; i < size; i++)
		{
			m_typeReport = (MainListItem) rowVector.get(i);
			// An item matches when the first upper-length characters of its code equal upperCode,
			// ignoring case. For example, category "0102" with upper length 2 is returned for
			// "01", and systems with upper length 0 are returned for "".
			lngUpper = m_typeReport.getUpperLen("");
			tempCode = m_typeReport.getTypeCode().trim();
		
			if (lngUpper >= 0
					&& tempCode.substring(0, lngUpper).equalsIgnoreCase(
							upperCode))
				typeReports.add(m_typeReport);
		}

		return typeReports;
	}

	/**
	 * 只保留有下级节点的分类，然后清空临时列表
	 */
	private void addNoTree() {
		int size = treeVector.size();
		int count = allTreeVector.size();
		MainListItem item = null;
		MainListItem item2 = null;
		String typeCode = null;
		for (int i = 0; i < size; i++) {
			item = (MainListItem) treeVector.get(i);
			typeCode = item.getTypeCode();
			for (int j = 0; j < count; j++) {
				item2 = (MainListItem) allTreeVector.get(j);
				String typeCode2 = item2.getTypeCode();
				// A held category is kept only if another category's code starts with it and is
				// longer, e.g. "0102" is kept when "010203" was loaded. Kept items go to the end
				// of rowVector.
				if (typeCode2.startsWith(typeCode) && typeCode2.length()>typeCode.length()) {
					rowVector.add(item);
					break;
				}
			}
		}
		// Both lists are cleared so the next load starts empty.
		treeVector.clear();
		allTreeVector.clear();
	}

	/**
	 * 依次加载系统、分类、菜单
	 */
	private void loadMenus()
	{
		// addNoTree must run after all categories are loaded and before menus, since it only
		// compares categories; menus are then appended after them.
		rowVector.removeAllElements();
		UserRightDB.loadAllSystem(this,m_isView);
		UserRightDB.loadAllType(this,m_isView);
		addNoTree();
		UserRightDB.loadAllMenu(this,m_isView);
	}

	public boolean isView()
	{
		return m_isView;
	}


	public void loadSystemItem(int idSystem, String name, String title,
			String code)
	{
		// With no client id, a system is shown only if the client menu model accepts it; a null
		// client model keeps every system.
		boolean isTrue = true;
		if (m_idClient == 0)
		{
			AMenuModel itemMenu = ModelManage
					.getClientMenuModel(m_visit, false);
			if (null != itemMenu)
			{
				isTrue = itemMenu.isHaveSystemID(idSystem,name, m_visit);
			}
		}
		if (!isTrue)
			return;

		MainListItem item = new MainListItem();
		item.setTypeCode(code);
		item.setMyCode(code);
		item.setSystem(true);
		item.setTitle(title);
		item.setKeyID(idSystem);
		item.setSystemID(idSystem);
		int len = 0;
		// The upper length is the code length minus 2, so a 2-character system code gets 0 and
		// lists under "". Codes shorter than 2 also get 0.
		if (null != code && code.length() > 1) {
			len = code.length() - 2;
		}
		item.setUpperLen(len);
		item.setIsHaveSub(true);
		rowVector.add(item);
	}

	public void loadATypeItem(int idType, String code, String name,
			String SystemCode, int idSystem, boolean isHaveSub)
	{
		boolean isTrue = true;
		if (m_idClient == 0)
		{
			AMenuModel itemMenu = ModelManage
					.getClientMenuModel(m_visit, false);
			// Only categories without sub-items are checked against the client model; ones with
			// sub-items pass.
			if (null != itemMenu && !isHaveSub)
			{
				isTrue = itemMenu.isExistTree(idSystem, idType);
			}
		}
		if (!isTrue)
			return;

		MainListItem item = new MainListItem();
		// The full code is the system code plus the category code, e.g. "01" + "02" gives "0102"
		// with upper length 2.
		String tempCode = new StringBuffer(SystemCode).append(code).toString();
		int len = 0;
		if (null != tempCode && tempCode.length() > 2) {
			len = tempCode.length() - 2;
		}
		item.setUpperLen(len);
		item.setSystemID(idSystem);
		item.setTypeCode(tempCode);
		item.setMyCode(code);
		item.setType(true);
		item.setTitle(name);
		item.setKeyID(idType);
		item.setIsHaveSub(true);
		item.setSelect(false);
		// Outside view mode every category goes straight into the list. In view mode only admins,
		// or categories without sub-items, do; the rest wait for addNoTree.
		if (!m_isView) {
			rowVector.add(item);
		} else {
			if (isHaveSub && !m_isAdmin) {
				treeVector.add(item);
			}else{
				rowVector.add(item);
			}
			allTreeVector.add(item);
		}
	}

	public boolean isHaveSystemID(int value, String sysName, IVisit visit)
	{
		ClientFileModel model = ClientFileManage
				.getMyObject(null).getClientFileModel();
		// Value -2 is accepted without asking the client file model whether the system exists.
		if (value == -2)
		{
			return true;
		}
		boolean isHave = model.isExistSystem(sysName, visit);
		return isHave;
	}
	
	public boolean isExist(int idSystem, int idMenu)
	{
		// An empty list counts as a match for any ids, so an unloaded client model filters
		// nothing.
		int size = rowVector.size();
		if (size == 0)
			return true;
		MainListItem field = null;
		for (int i = 0; i < size; i++)
		{
			field = (MainListItem) rowVector.get(i);
			if (field.getMenuID() == idMenu && field.getSystemID() == idSystem)
				return true;
		}
		return false;
	}

	public boolean isExistTree(int idSystem, int idTree)
	{
		// Same empty-list rule as isExist, matched on the category menu id.
		int size = rowVector.size();
		if (size == 0)
			return true;
		MainListItem field = null;
		for (int i = 0; i < size; i++)
		{
			field = (MainListItem) rowVector.get(i);
			if (field.getTypeMenuID() == idTree
					&& field.getSystemID() == idSystem)
				return true;
		}
		return false;
	}

	public boolean isExistReport(int idSystem, int idReport)
	{
		int size = rowVector.size();
		// Same empty-list rule as isExist; this check and the ones below match the report, list,
		// process, edit or bill id together with the system id.
		if (size == 0)
			return true;
		MainListItem field = null;
		for (int i = 0; i < size; i++)
		{
			field = (MainListItem) rowVector.get(i);
			if (field.getReportID() == idReport
					&& field.getSystemID() == idSystem)
				return true;
		}
		return false;
	}

	public boolean isExistList(int idSystem, int idList)
	{
		int size = rowVector.size();
		if (size == 0)
			return true;
		MainListItem field = null;
		for (int i = 0; i < size; i++)
		{
			field = (MainListItem) rowVector.get(i);
			if (field.getListID() == idList && field.getSystemID() == idSystem)
				return true;
		}
		return false;
	}

	public boolean isExistProcess(int idSystem, int idProcess)
	{
		int size = rowVector.size();
		if (size == 0)
			return true;
		MainListItem field = null;
		for (int i = 0; i < size; i++)
		{
			field = (MainListItem) rowVector.get(i);
			if (field.getProcessID() == idProcess
					&& field.getSystemID() == idSystem)
				return true;
		}
		return false;
	}

	public boolean isExistEdit(int idSystem, int idEdit)
	{
		int size = rowVector.size();
		if (size == 0)
			return true;
		MainListItem field = null;
		for (int i = 0; i < size; i++)
		{
			field = (MainListItem) rowVector.get(i);
			if (field.getEditID() == idEdit && field.getSystemID() == idSystem)
				return true;
		}
		return false;
	}

	public boolean isExistBill(int idSystem, int idBill)
	{
		int size = rowVector.size();
		if (size == 0)
			return true;
		MainListItem field = null;
		for (int i = 0; i < size; i++)
		{
			field = (MainListItem) rowVector.get(i);
			if (field.getBillID() == idBill && field.getSystemID() == idSystem)
				return true;
		}
		return false;
	}

	public void loadMenuItem(int idMenu, String title, String TypeCode,
			String systemCode, int idSystem, int idType, int idReport,
			int idList, int idBill, int idProcess, int idEdit)
	{
		boolean isTrue = true;
		if (m_idClient == 0) 
		{
			AMenuModel itemMenu = ModelManage
					.getClientMenuModel(m_visit, false);
			if (null != itemMenu)
			{
				isTrue = itemMenu.isExist(idSystem, idMenu);
			}
		}
		if (!isTrue)
			return;
		MainListItem item = new MainListItem();
		String tempCode = new StringBuffer(systemCode).append(TypeCode)
				.toString();
		// The upper length is the system plus category code length before the menu id is added.
		// For example, "01" + "02" gives upper length 4, and menu 45 then gets code "010245".
		int len = 0;
		if (null != tempCode) {
			len = tempCode.length();
		}
		item.setListID(idList);
		item.setBillID(idBill);
		item.setProcessID(idProcess);
		item.setReportID(idReport);
		item.setEditID(idEdit);
		item.setUpperLen(len);
		item.setSystemID(idSystem);
		tempCode = new StringBuffer(tempCode).append(idMenu).toString();
		item.setTypeCode(tempCode);
		item.setTitle(title);
		item.setKeyID(idMenu);
		item.setTypeMenuID(idType);
		item.setMenuID(idMenu);
		item.setIsHaveSub(false);
		boolean isSelect = false;
		// Selection comes from the right-menu model; without one, the menu starts unselected.
		if (null != m_RightMenuModel)
		{
			isSelect = m_RightMenuModel.isExist(idMenu, idSystem);
		}
		item.setSelect(isSelect);
		rowVector.add(item);
		// Every menu item gets the same button model instance, since getButModel builds it once.
		item.setMenuButModel(getButModel());
	}

	public void setOrgan(int value,int type,boolean isAdmin)
	{
		boolean isNew =	 false;
		// A reload happens only when the organ id or type changes. Ids and flags of other types
		// keep their earlier values.
		if(m_idOrgan != value || m_type != type){
			isNew = true;
		}
		m_idOrgan = value;
		m_type = type;
		if(m_type == GROUP )
		{
			m_idGroup = value;
		}
		else if(m_type == CLIENTGROUP)
		{
			m_idGroup= value;
			m_isClient = true;
		}
		else if(m_type == CLIENT)
		{
			m_idClient= value;
		}
		else if(m_type == USER)
		{
			m_idUser = value;
			m_isAdmin = isAdmin;
		}	
		if(isNew){
			// The right-menu model must exist before loadMenus, since loadMenuItem reads selection
			// from it. The button model is cleared so getButModel rebuilds it with the current
			// company id.
			m_RightMenuModel = new ARightMenuModel(this);
			m_menuButModel = null;
			m_curMenu = 0;
			m_curSystem = 0;
				loadMenus();
		}

	}

	private boolean saveGroupMenu()
	{
		int size = rowVector.size();
		boolean isTrue =false;
		for (int i = 0; i < size; i++)
		{
			ahMenu = (MainListItem) rowVector.get(i);
			// Only menu items (non-zero menu id) are synced: selected ones are added to the
			// right-menu model and the rest removed. The result is true if any menu item was seen.
			if (ahMenu.getMenuID() != 0)
			{
				if (ahMenu.isSelect())
				{
					m_RightMenuModel.addField(ahMenu.getMenuID(), ahMenu.getSystemID());
				}
				else
				{
					m_RightMenuModel.delField(ahMenu.getMenuID(), ahMenu.getSystemID());
				}
				isTrue=true;
			}
		}
		return isTrue;
	}

	
	public void saveItem() throws Exception
	{
		// The selection is copied into the right-menu model before it is saved. Any exception is
		// passed on to the caller.
		try
		{
			saveGroupMenu();
			m_RightMenuModel.save();
			// The button model is saved only if one has been built since the last reload.
			if (null != m_menuButModel)
				m_menuButModel.save();
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
}
