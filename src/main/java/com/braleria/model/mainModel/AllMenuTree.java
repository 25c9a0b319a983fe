/*
 * Builds an in-memory menu tree for a multi-window application shell and answers tree and list
 * queries over it. The DB layer fills it through callbacks: loadMenuItem adds tool buttons,
 * loadATypeItem adds tree types, addNoTree prunes pending types, and loadSystemItem adds systems.
 * loadMyMenu then adds built-in entries and has UserMenuDB call loadMyMenuItem for the user's
 * favourites. All nodes share rowVector and are linked only by code prefix: a node's parent code
 * is the first getUpperLen characters of its own typeCode. Users who are not superusers only get
 * entries that their AMenuModel permits.
 */
package com.braleria.model.mainModel;

import com.braleria.DB.otherDB.UserMenuDB;
import com.braleria.DB.otherDB.UserRightMenuDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.right.AMenuModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 *
 *        泛MDI应用窗体的系统菜单
 */
public class AllMenuTree implements ITreeModel {
	/**
	 * 遍历时的当前菜单项
	 */
	private MainListItem ahMenu;
	/**
	 * 临时库
	 */
	private Vector allTreeVector;
	/**
	 * 自动启动的菜单
	 */
	private Vector autoMenus;
	/**
	 * model缺省的视图
	 */
	private IVisit visit;
	/**
	 * 所有的系统 和 树型下的菜单
	 */
	private Vector rowVector;
	/**
	 * Holds only tool buttons from loadMenuItem, in load order. isExists and getMyMenu(String)
	 * search it.
	 */
	private Vector menuVector;
	/**
	 * 有树权限的菜单模型
	 */
	private Vector treeVector;
	/**
	 * Incremented on every loadSystemItem call, before the permission checks, so rejected systems
	 * are counted too.
	 */
	private int m_countSystem;
	/**
	 * Set by initAllMenuTree only after initModel has run. During the first load, loadATypeItem
	 * therefore still sees false; refLoad sees the computed value.
	 */
	private boolean m_isAdmin;
	/**
	 * Favourite entries in the order they were added, including the built-in home and settings
	 * entries for non-admins.
	 */
	private Vector m_myMenu;
	/**
	 * Maps a positive home order number to its item. A later favourite with the same number
	 * replaces the earlier one.
	 */
	private Map m_homesMap;
	/**
	 * Lazily built, sorted cache of m_homesMap values; null means getHomes must rebuild it.
	 */
	private Vector m_homes;
	/**
	 * Every list must exist before initAllMenuTree, because the DB callbacks run during that call
	 * and append into these lists.
	 */
	public AllMenuTree(boolean isTrue,IVisit value){
		super();
		rowVector=new Vector(100);
		menuVector=new Vector(20);
		treeVector=new Vector(2);
		allTreeVector=new Vector(2);
		autoMenus=new Vector(10);
		visit=null;
		m_countSystem=0;
		m_isAdmin=false;
		m_myMenu=new Vector(2);
		m_homesMap=new HashMap(2);
		m_homes=null;
		// m_tempMenu is static and setMyMenuSet appends four entries each time, so without this
		// clear a second instance would hold duplicate entries.
		AllMenuTree.m_tempMenu.clear();
		visit=value;
		initAllMenuTree();
	}
	public AllMenuTree(IVisit value){
		this(true,value);
	}
	/*
	 * @see com.braleria.model.lInterface.ITreeModel#add(java.lang.String)
	 */
	public ITreeNodeModel add(String uppercode) {
		return null;
	}
	/**
	 * 只保留下面还有树型的树权限节点
	 */
	private void addNoTree(){
		// A permission-only type node in treeVector is kept only if some loaded type has a
		// strictly longer code that begins with its code, meaning it has a descendant type. For
		// example, "0102" is kept when "010203" was loaded, and dropped when only "0103" was
		// loaded.
		int size=treeVector.size();
		int count=allTreeVector.size();
		String typeCode;
		for (int i = 0 ; i < size ;i++){
			MainListItem item=(MainListItem)treeVector.get(i);
			typeCode=item.getTypeCode();
			for (int j = 0 ; j < count ;j++){
				MainListItem item2=(MainListItem)allTreeVector.get(j);
				String typeCode2=item2.getTypeCode();
				if (typeCode2.startsWith(typeCode) && typeCode2.length()>typeCode.length()){
					// Kept nodes are appended after rows already loaded, so rowVector is not
					// ordered by code.
					rowVector.add(item);
					break;
				}
			}
		}
		// Both lists are scratch space for a single initModel pass. Clearing them lets refLoad
		// start empty.
		treeVector.clear();
		allTreeVector.clear();
	}
	/**
	 * The shared m_tempMenu is cleared as well, because loadMyMenu refills it through setMyMenuSet
	 * before reloading the favourites.
	 */
	public void clearHomes(){
		m_homes=null;
		m_homesMap.clear();
		m_myMenu.clear();
		AllMenuTree.m_tempMenu.clear();
		this.loadMyMenu();
	}
	/*
	 * @see com.braleria.model.lInterface.ITreeModel#delete(com.braleria.model.lInterface.ITreeNodeModel)
	 */
	public void delete(ITreeNodeModel typeReport) {

	}
	/**
	 * 清除所有资源
	 */
	protected void finalize() throws Throwable {
		rowVector=null;
		treeVector=null;
		allTreeVector=null;
		ahMenu=null;
		autoMenus=null;
		visit=null;
		super.finalize();
	}

	/*
	 * @see com.braleria.model.lInterface.ITreeModel#getAllObject()
	 */
	public Vector getAllObject() {
		return rowVector;
	}
	/*
	 * @see com.braleria.model.lInterface.ITreeModel#getAllTreeNodes(java.lang.Object)
	 */
	public Vector getAllTreeNodes(Object upperObject) {
		// Returns every row (system, type or button) whose parent prefix equals
		// upperObject.toString(), ignoring case. For example, button "01020007" has upperLen 4 and
		// matches "0102".
		String upperCode=upperObject.toString();
		int size=rowVector.size();
		Vector typeReports=new Vector(10);
		MainListItem m_typeReport=null;
		for (int i = 0 ;i < size; i++){
			m_typeReport=(MainListItem)rowVector.get(i);
			// The guard skips rows whose negative parent length would make substring throw.
			if (m_typeReport.getUpperLen("")>=0){
				if(m_typeReport.getTypeCode().trim().substring(0,m_typeReport.getUpperLen("")).equalsIgnoreCase(upperCode)){
					typeReports.add(m_typeReport);
				}
			}
		}
		return typeReports;
	}
	/**
	 * 取出自动启动菜单
	 * @return
	 */
	public Vector getAutoMenus(){
		return autoMenus;
	}
	/**
	 * 按首页序号排序后的首页菜单
	 * @return
	 */
	public Vector getHomes(){
		// Keys are sorted ascending by an in-place exchange sort, and values are then collected in
		// key order. For example, keys {3,1,2} yield the items for 1, 2 and 3. The result stays
		// cached until clearHomes.
		if (m_homes==null){
			m_homes=new Vector(2);
			Object[] objs=m_homesMap.keySet().toArray();
			int size=objs.length;
			int temp,temp2;
			for (int i=0;i<size;i++){
				temp=((Integer)objs[i]).intValue();
				for (int j=i+1;j<size;j++){
					temp2=((Integer)objs[j]).intValue();
					if (temp>temp2){
						objs[i]=new Integer(temp2);
						objs[j]=new Integer(temp);
						temp2=temp;
						temp=((Integer)objs[i]).intValue();
					}
				}
			}
			Object key=null;
			Object value=null;
			for (int i=0;i<size;i++){
				key=objs[i];
				value=m_homesMap.get(key);
				m_homes.add(value);
			}
		}
		return m_homes;
	}
	/**
	 * typeCode must be non-null. A blank code returns the live menuVector itself. Otherwise the
	 * method returns buttons whose code starts with the prefix, so a system code such as "01"
	 * yields all of that system's buttons.
	 */
	public Vector getMyMenu(String typeCode){
		Vector rows=new Vector(2);
		int size=menuVector.size();
		MainListItem item;
		if (typeCode.trim().length()==0){
			return menuVector;
		}
		for (int i=0;i<size;i++){
			item=(MainListItem)menuVector.get(i);
			if (item.getTypeCode().startsWith(typeCode)){
				rows.add(item);
			}
		}
		return rows;
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public Vector getMyMenu(){
		return m_myMenu;
	}
	/*
	 * @see com.braleria.model.lInterface.ITreeModel#getName()
	 */
	public String getName() {
		return BundleData.getSetString("总系统");
	}
	public String getNewCode(String code,int value) {
		return "";
	}
	/**
	 * 取出当前菜单
	 * @param code
	 * @return
	 */
	private MainListItem getNode(String code) {
		// Linear scan that returns the first row whose trimmed code matches ignoring case, or
		// null.
		int size=rowVector.size();
		MainListItem m_typeReport=null;
		for (int i = 0 ;i < size; i++){
			m_typeReport=(MainListItem)rowVector.get(i);
			if(m_typeReport.getTypeCode().trim().equalsIgnoreCase(code))
				return m_typeReport;
		}
		return null;
	}
	/**
	 * 从当前节点到根的路径
	 * @param nodeItem
	 * @return
	 */
	public Stack getPathTreeNodes(MainListItem nodeItem) {
		// Pushes the node, then each ancestor found by cutting the code to its upperLen. Button
		// "01020007" (upperLen 4) leads to type "0102" (upperLen 2), then system "01" (upperLen
		// 0). Popping therefore yields root first. Every ancestor code must exist in rowVector.
		MainListItem item;
		Stack typeReports=new Stack();
		if (null==nodeItem)
			return typeReports;
		typeReports.push(nodeItem);
		String Code=nodeItem.getTypeCode();
		int len=nodeItem.getUpperLen("");
		String tempCode=Code.substring(0,len);
		while(tempCode.length()>0){
			item=getNode(tempCode);
			typeReports.push(item);
			Code=item.getTypeCode();
			len=item.getUpperLen("");
			tempCode=Code.substring(0,len);
			// Once the prefix becomes empty, one last getNode("") lookup is pushed as the root
			// entry, and the loop then exits.
			if (tempCode.length()==0){
				item=getNode("");
				typeReports.push(item);
			}
		}
		return typeReports;
	}

	/*
	 * @see com.braleria.model.lInterface.ITreeModel#getTableModel(int)
	 */
	public javax.swing.table.TableModel getTableModel(int model) {
		return null;
	}

	/**
	 * Static and shared by all instances. It holds the built-in task entries with system ID -2,
	 * which loadMyMenuItem searches when the user's favourites are loaded.
	 */
	private static Vector m_tempMenu=new Vector(2);
	public static Vector getTempMenus(){
		return m_tempMenu;
	}
	/*
	 * @see com.braleria.model.lInterface.ITreeModel#getTitle()
	 */
	public String getTitle() {
		return BundleData.getSetString("总系统");
	}
	/*
	 * @see com.braleria.model.lInterface.ITreeModel#getTreeNodes(java.lang.Object)
	 */
	public Vector getTreeNodes(Object upperObject) {
		// Works like getAllTreeNodes, but returns only children that have sub-items (systems and
		// types). For a MainListItem argument it matches on the item's code rather than its
		// toString.
		String upperCode=upperObject.toString();
		if (upperObject instanceof MainListItem){
			upperCode = ((MainListItem)upperObject).getTypeCode();
		}
		int size=rowVector.size();
		Vector typeReports=new Vector(10);
		MainListItem m_typeReport=null;
		for (int i = 0 ;i < size; i++){
			m_typeReport=(MainListItem)rowVector.get(i);
			if (m_typeReport.getUpperLen("")>=0){
				if(m_typeReport.getTypeCode().trim().substring(0,m_typeReport.getUpperLen("")).equalsIgnoreCase(upperCode)){
					if (m_typeReport.isHaveSub())
						typeReports.add(m_typeReport);
				}
			}
		}
		m_typeReport=null;
		return typeReports;
	}
	/**
	 * 该类型的所有对象
	 * @param type
	 * @return
	 */
	public Vector getTypeListeData(MainListItem type){
		// Returns direct children on a two-characters-per-type-level, four-digits-per-button
		// scheme. For type "0102" that means sub-type "010203" (length +2) and button "01020007"
		// (length +4). A null type uses code "", which gives two-character nodes with sub-items
		// and four-character buttons. The loop variable is the field ahMenu, so after the call it
		// holds the last scanned row.
		Vector datas=new Vector(10);
		int size=rowVector.size();
		String code="";
		if (type!=null){
			code=type.getTypeCode();
		}
		for (int i = 0 ;i <size; i++){
			ahMenu=(MainListItem)rowVector.get(i);
			if (ahMenu.getTypeCode().indexOf(code)==0){
				if ((ahMenu.isHaveSub() && ahMenu.getTypeCode().length()==code.length()+2)||
					(!ahMenu.isHaveSub() && ahMenu.getTypeCode().length()==code.length()+4)){
					datas.add(ahMenu);
				}
			}
		}
		return datas;
	}
	/*
	 * @see com.braleria.model.lInterface.ITreeModel#getvisit()
	 */
	public IVisit getvisit() {
		return visit;
	}
	private void initAllMenuTree() {
		this.initModel(visit);
		// The user counts as admin if their record says so, or if the trimmed user name equals the
		// manage user, ignoring case. This must precede loadMyMenu, because setMyMenuSet reads
		// m_isAdmin.
		if (AhSystemInit.getMy(visit).isAdmin()){
			m_isAdmin=true;
		}else if (AhSystemInit.getManageUser().equalsIgnoreCase(AhSystemInit.getMy(visit).getUserName().trim())){
			m_isAdmin=true;
		}else if (AhSystemInit.getManageUser().equalsIgnoreCase(AhSystemInit.getMy(visit).getUserName().trim())){
			m_isAdmin=true;
		}
		this.loadMyMenu();
	}
	/**
	 * The load order matters. addNoTree needs every type collected in allTreeVector. Systems load
	 * last because loadSystemItem's isHaveType looks in rowVector for types of that system. The
	 * client menu model is first fetched with true; later permission checks fetch it with false.
	 */
	private void initModel(IVisit value) {
		visit=value;
		ModelManage.getClientMenuModel(visit,true);
		UserRightMenuDB.loadAllMenu(this);		//读入所有树型下的工具按钮
		UserRightMenuDB.loadAllType(this);		//读入树型
		/**
		 * 去掉没用的树型
		 */
		this.addNoTree();
		UserRightMenuDB.loadAllSystem(this);
	}
	/**
	 * 某工具按钮是否已载入
	 * @param idSystem
	 * @param idMenu
	 * @return
	 */
	public boolean isExistMenu(int idSystem,int idMenu){
		int size=rowVector.size();
		MainListItem item=null;
		for (int i=0;i<size;i++){
			item=(MainListItem)rowVector.get(i);
			if (item.getMenuID()==idMenu && item.getSystemID()==idSystem)
				return true;
		}
		return false;
	}
	/**
	 * Note the argument order: menu ID first, then system ID. It matches keyID, which loadMenuItem
	 * sets to the menu ID.
	 */
	private MainListItem isExists(int idmenu,int idsystem){
		int size=menuVector.size();
		MainListItem item;
		for (int i=0;i<size;i++){
			item=(MainListItem)menuVector.get(i);
			if ((item.getSystemID()==idsystem)&&(item.getKeyID()==idmenu)){
				return item;
			}
		}
		return null;
	}
	/*
	 * @see com.braleria.model.lInterface.ITreeModel#isHaveTreeNode(java.lang.String, com.braleria.model.lInterface.ITreeNodeModel)
	 */
	public boolean isHaveTreeNode(String code, ITreeNodeModel typeReport) {
		return false;
	}
	/**
	 * Called while systems are loading, so rowVector rows with sub-items for that system can only
	 * be types from loadATypeItem.
	 */
	private boolean isHaveType(int idSystem){
		int size=rowVector.size();
		MainListItem item;
		for (int i=0;i<size;i++){
			item=(MainListItem)rowVector.get(i);
			if ((item.getSystemID()==idSystem)&&item.isHaveSub()){
				return true;
			}
		}
		return false;
	}
	/**
	 * 读出所有的系统下树型和的列表项
	 * @param idType	类型
	 * @param code		类型代码
	 * @param name		类型名称
	 */
	public void loadATypeItem(int idType,String code,String name,
			String SystemCode,int idSystem,boolean isTree,String fileData,
			String iconName,int fileCount){
		// For a non-superuser, a type without tree permission is dropped unless isTree is set. If
		// no menu model exists, the type is allowed.
		boolean isTrue=true;
		boolean isSuperuser=AhSystemInit.getMy(visit).isSuperUser();
		if (!isSuperuser){
			AMenuModel itemMenu=ModelManage.getClientMenuModel(visit,false);
			if (null!=itemMenu){
				isTrue=itemMenu.isExistTree(idSystem,idType);
			}
			if (!isTrue){
				if (!isTree)
					return;
			}
		}
		MainListItem item=new MainListItem();
		item.setIconName(iconName);
		item.setTypeOperation(1);
		item.setFileCount(fileCount);
		// The full code is the system code followed by the type code, and the parent is the code
		// minus its last two characters. For example, "01" + "02" gives "0102" with upperLen 2. A
		// code of two or fewer characters gets 0.
		String tempCode=new StringBuffer(SystemCode).append(code).toString();
		int len=0;
		if (tempCode!=null){
			if (tempCode.length()>2)
				len=tempCode.length()-2;
		}
		item.setUpperLen(len);
		item.setSystemID(idSystem);
		item.setTypeCode(tempCode);
		item.setMyCode(code);
		item.setType(true);
		item.setTitle(name);
		item.setOldTitle(name);
		item.setKeyID(idType);
		item.setIsHaveSub(true);
		item.setFileData(fileData);
		item.setIconName(iconName);
		item.setOldIconName(iconName);
		/**
		 * 树权限节点先放入临时库，由addNoTree决定是否保留
		 */
		if (isTree && !m_isAdmin){
			treeVector.add(item);
		}else{
			rowVector.add(item);
		}
		allTreeVector.add(item);
	}
	/**
	 * 读出所有的系统下工具按钮
	 * @param idMenu	按钮ID，自动设定
	 * @param title		标题
	 * @param TypeCode	类型代码
	 * @param systemCode	系统的代码
	 * @param systemName　系统的名称
	 * @param typeName　类型的名称
	 * @param memo		说明
	 * @param isAutoRun	是否自动启动
	 * @param idSystem	系统的ID
	 * @param typeMenuID	菜单的类型ID
	 * @param typeMenu	菜单的类型
	 * @param fileCount	扩展数据数
	 * @param isHaveFunction 是否含处理入口
	 * @param iconName	图标名称
	 * @param shortTitle	菜单简短名称
	 * @param idlist		对应的档案ID
	 */
	public void loadMenuItem(int idMenu,String title,
			String TypeCode,String systemCode,String systemName,String typeName,
			String memo,boolean isAutoRun,int idSystem,int typeMenuID,int typeMenu,
			int fileCount,boolean isHaveFunction,String iconName,String shortTitle,int idlist,int idSystemSource,String href){
		// A non-superuser needs menu permission for the button. If no menu model exists, the
		// button is allowed.
		boolean isHave=true;
		boolean isSuperuser=AhSystemInit.getMy(visit).isSuperUser();
		if (!isSuperuser){
			AMenuModel itemMenu=ModelManage.getClientMenuModel(visit,false);
			if (null!=itemMenu){
				isHave=itemMenu.isExist(idSystem, idMenu);
			}
			if (!isHave){
				return;
			}
		}
		MainListItem item=new MainListItem();
		item.setHref(href);
		item.setListID(idlist);
		item.setSystemSourceID(idSystemSource);
		item.setIconName(iconName);
		item.setShortTitle(shortTitle);
		item.setTypeOperation(typeMenu);
		item.setFileCount(fileCount);
		item.setHaveFunction(isHaveFunction);
		String tempCode=new StringBuffer(systemCode).append(TypeCode).toString();
		int len=0;
		if (tempCode!=null)
			len=tempCode.length();
		// upperLen is the whole type code, which makes the owning type the parent.
		item.setUpperLen(len);
		item.setSystemID(idSystem);
		item.setOldIconName(iconName);
		//工具按钮的代码为类型代码加4位补零的按钮ID
		String keyCode=String.valueOf(idMenu);
		// The ID is left-padded to four digits: ID 7 gives "0007", so the code becomes "01020007".
		// An ID of five or more digits makes the substring end negative, and it throws
		// StringIndexOutOfBoundsException.
		String typeCode=new StringBuffer(tempCode).
			append("0000".substring(0,4-keyCode.length())).
			append(keyCode).toString();
		item.setTypeCode(typeCode);
		item.setTypeMenuID(typeMenuID);
		item.setTitle(title);
		item.setOldTitle(title);
		item.setMemo(memo);
		item.setSystemName(systemName);
		item.setTypeName(typeName);
		item.setKeyID(idMenu);
		item.setMenuID(idMenu);
		item.setIsHaveSub(false);
		item.setAutoRun(isAutoRun);
		// Every button goes into both menuVector and rowVector; auto-run buttons also go into
		// autoMenus.
		if (isAutoRun)
			autoMenus.add(item);
		menuVector.add(item);
		rowVector.add(item);
	}
	private void loadMyMenu(){
		// The built-in entries must be in m_tempMenu before UserMenuDB calls loadMyMenuItem, which
		// looks entries up there.
		this.setMyMenuSet();
		UserMenuDB.loadMyMenu(this);
	}

	/**
	 * 根据ID把菜单加入常用菜单
	 * @param idSystem
	 * @param idMenu
	 * @param lngHome
	 */
	public void loadMyMenuItem(int idSystem,int idMenu,int lngHome) {
		// The method looks first among loaded buttons, then, for system ID -2, among the four task
		// entries in m_tempMenu. Any other ID that was not loaded, such as a button the user lacks
		// permission for, is ignored. This does not reset the m_homes cache.
		MainListItem existingItem=isExists(idMenu,idSystem);
		if (null!=existingItem){
			m_myMenu.add(existingItem);
			if (lngHome>0){
				m_homesMap.put(new Integer(lngHome),existingItem);
			}
		}else if (idSystem==-2){
			int size=m_tempMenu.size();
			MainListItem item;
			for (int i=0;i<size;i++){
				item=(MainListItem)m_tempMenu.get(i);
				if ((item.getSystemID()==idSystem)&&(item.getKeyID()==idMenu)){
					m_myMenu.add(item);
					if (lngHome>0){
						m_homesMap.put(new Integer(lngHome),item);
					}
					return;
				}
			}
		}
	}
	/**
	 * 读出所有的系统
	 * @param idSystem	系统ID
	 * @param name		系统名称
	 * @param title		名称
	 * @param code		代码
	 * @param fileData	扩展数据
	 * @param iconName	图标名称
	 * @param fileCount	扩展数据数
	 */
	public void loadSystemItem(int idSystem,String name,String title,String code,
		String fileData,String iconName,int fileCount){
		boolean isHave=true;
		// A non-superuser sees a system only if it is permitted and has at least one type loaded
		// under it.
		m_countSystem++;
		boolean isSuperuser=AhSystemInit.getMy(visit).isSuperUser();
		if (!isSuperuser){
			AMenuModel itemMenu=ModelManage.getClientMenuModel(visit,false);
			if (null!=itemMenu){
				isHave=itemMenu.isHaveSystemID(idSystem,name,visit);
			}
			if (!isHave)
				return;
			//根下没有树型的系统不显示
			if (!isHaveType(idSystem))
				return;
		}
		MainListItem item=new MainListItem();
		item.setIconName(iconName);
		item.setFileCount(fileCount);
		item.setTypeOperation(0);
		item.setTypeCode(code);
		item.setMyCode(code);
		item.setSystem(true);
		item.setSystemID(idSystem);
		item.setTitle(title);
		item.setOldTitle(title);
		item.setKeyID(idSystem);
		item.setFileData(fileData);
		item.setIconName(iconName);
		item.setOldIconName(iconName);
		int len=0;
		if (code!=null){
			if (code.length()>1)
				len=code.length()-2;
		}
		// The parent length is the code length minus two: "01" gives 0, and a one-character code
		// gives 0.
		item.setUpperLen(len);
		item.setIsHaveSub(true);
		rowVector.add(item);
	}
	/**
	 * 重新装入
	 */
	public void refLoad(){
		//先删除所有的
		rowVector.clear();
		// Only the loaded lists are rebuilt. m_myMenu, m_homesMap and m_isAdmin keep their
		// previous contents until clearHomes.
		menuVector.clear();
		treeVector.clear();
		allTreeVector.clear();
		autoMenus.clear();
		this.initModel(visit);
	}
	/*
	 * @see com.braleria.model.lInterface.ITreeModel#save()
	 */
	public void save() {}
	private void setMyMenuSet(){
		// Builds built-in entries with system ID -2, negative key and menu IDs, and codes of "aa_"
		// plus the number, such as "aa_72". The home (-11) and favourite-settings (-10) entries go
		// straight into m_myMenu, and only for non-admins. The four task entries (-72, -74, -73,
		// -77) go into m_tempMenu, so only those can be matched by loadMyMenuItem. The IDs equal
		// IsystemMenu constants such as WF_WORKITEM, WF_START, WF_WF and MYMESSAGE.
		MainListItem item = new MainListItem();
		item.setSystemID(-2);
		/**
		 * 首页
		 */
		item.setTitle(BundleData.getSetString("首页"));
		item.setShortTitle(BundleData.getSetString("首页"));
		item.setMemo(BundleData.getSetString("首页"));
		int temp=11;
		String typeCode=new StringBuffer().append("aa_").append(temp).toString();
		item.setTypeCode(typeCode);
		item.setKeyID(-11);
		item.setMenuID(-11);
		if (!m_isAdmin){
			m_myMenu.add(item);
		}

		item = new MainListItem();
		item.setSystemID(-2);
		item.setSystemName(BundleData.getSetString("系统管理"));
		item.setTypeName(BundleData.getSetString("我的任务"));
		item.setTitle(BundleData.getSetString("我的任务"));
		item.setShortTitle(BundleData.getSetString("我的任务"));
		item.setMemo(BundleData.getSetString("我的任务"));
		temp=72;
		typeCode=new StringBuffer().append("aa_").append(temp).toString();
		item.setTypeCode(typeCode);
		item.setKeyID(-72);
		item.setMenuID(-72);
		m_tempMenu.add(item);

		item = new MainListItem();
		item.setSystemID(-2);
		item.setSystemName(BundleData.getSetString("系统管理"));
		item.setTypeName(BundleData.getSetString("我的任务"));
		item.setTitle(BundleData.getSetString("启动流程"));
		item.setShortTitle(BundleData.getSetString("启动流程"));
		item.setMemo(BundleData.getSetString("启动流程"));
		temp=74;
		typeCode=new StringBuffer().append("aa_").append(temp).toString();
		item.setTypeCode(typeCode);
		item.setKeyID(-74);
		item.setMenuID(-74);
		m_tempMenu.add(item);

		item = new MainListItem();
		item.setSystemID(-2);
		item.setSystemName(BundleData.getSetString("系统管理"));
		item.setTypeName(BundleData.getSetString("我的任务"));
		item.setTitle(BundleData.getSetString("参与的流程"));
		item.setShortTitle(BundleData.getSetString("参与流程"));
		item.setMemo(BundleData.getSetString("参与的流程"));
		temp=73;
		typeCode=new StringBuffer().append("aa_").append(temp).toString();
		item.setTypeCode(typeCode);
		item.setKeyID(-73);
		item.setMenuID(-73);
		m_tempMenu.add(item);

		item = new MainListItem();
		item.setSystemID(-2);
		item.setSystemName(BundleData.getSetString("系统管理"));
		item.setTypeName(BundleData.getSetString("我的任务"));
		item.setTitle(BundleData.getSetString("我的消息"));
		item.setShortTitle(BundleData.getSetString("我的消息"));
		item.setMemo(BundleData.getSetString("我的消息"));
		temp=77;
		typeCode=new StringBuffer().append("aa_").append(temp).toString();
		item.setTypeCode(typeCode);
		item.setKeyID(-77);
		item.setMenuID(-77);
		m_tempMenu.add(item);

		item = new MainListItem();
		item.setSystemID(-2);
		item.setTitle(BundleData.getSetString("常用菜单设置"));
		item.setShortTitle(BundleData.getSetString("常用设置"));
		item.setMemo(BundleData.getSetString("常用菜单设置"));
		temp=10;
		typeCode=new StringBuffer().append("aa_").append(temp).toString();
		item.setTypeCode(typeCode);
		item.setKeyID(-10);
		item.setMenuID(-10);
		if (!m_isAdmin){
			m_myMenu.add(item);
		}
	}
}
