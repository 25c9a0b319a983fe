/*
 * Keeps a menu tree made of category nodes (AType) and menu items (AhMenu). The constructor hands
 * itself to TypeMenuDB, loading types and then menus; initTypeModel and initMenuAll are the public
 * methods that append to the two lists. Tree queries read only the category list. getTypeListeData
 * and setTypeListeData attach the menus that match a category. The fields m_typeReport and ahMenu
 * are shared scratch slots, so after any call they hold whatever node that call visited last.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.baseDB.TypeMenuDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.AType;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

public class TypeAhMenu  implements ITreeModel{
	/**
	 * Category nodes appended by initTypeModel in load order; getTreeNodes, isHaveTreeNode and
	 * getTableModel index into this list.
	 */
	private Vector rowVector = new Vector(10);
	/**
	 * Every menu item appended by initMenuAll or addRow, later filtered by category code.
	 */
	private Vector ListAlls = new Vector(10);
	private AType  m_typeReport;
	private AhMenu ahMenu;
	// 是否运行中使用
	private boolean m_isRun = false;

	public ITreeNodeModel add(String uppercode) {
		return null;
	}

	public void delete(ITreeNodeModel typeReport) {

	}

	public void save() {

	}

	/**
	 * Returns the live list itself, so a caller's changes show up in this model.
	 */
	public Vector getAllObject() {
		return this.rowVector;
	}

	protected void finalize() throws Throwable {
		ahMenu  = null;
		ListAlls= null;
		m_typeReport = null;
		rowVector = null;
		super.finalize();
	}

	/**
	 * Returns the AhMenu at position num in container's items and caches it in ahMenu; an
	 * out-of-range num or a non-AhMenu element gives null, e.g. num 2 with two items.
	 */
	public AhMenu getListModel(AType container, int num) {
		Vector listAll = container.getTypeItems();
		if (num >= 0 && num <= listAll.size() - 1) {
			Object obj = listAll.get(num);
			if (obj instanceof AhMenu) {
				ahMenu  = (AhMenu)obj;
				return ahMenu ;
			}
		}
		else
			return null;
		return null;
	}

	public String getName() {
		return BundleData.getSetString("菜单中心");
	}

	public String getNewCode(String str, int intType) {
		return "";
	}

	/**
	 * An out-of-range index yields a fresh empty AType rather than null, so callers always receive
	 * a model.
	 */
	public TableModel getTableModel(int num) {
		int intCount = rowVector.size();
		if (num >= 0 && num <= intCount - 1) { return	(AType)rowVector.get(num);
		}
		else { return new AType();
		}
	}

	public String getTitle() {
		return BundleData.getSetString("菜单中心");
	}

	public Vector getTreeNodes(Object obj) {
		// Null stands for the root and matches nodes whose compared prefix is empty; any other
		// non-AType parent is matched by its toString text.
		String strUpperCode = (null == obj) ? "" : obj.toString();
		if (null != obj && obj instanceof AType) {
			strUpperCode = ((AType) obj).getTypeCode();
		}
		int intCount = rowVector.size();
		Vector vecReport = new Vector(10);
		for (int i = 0; i < intCount; i++) {
			// Each node's own getUpperLen result sets how many leading characters of its trimmed
			// code are compared, ignoring case; e.g. length 2 on "0102" gives "01", matching
			// parent code "01".
			m_typeReport = this.getTypeItemModel(i);
			// 编码前缀与上级编码相同的即为下级节点
			if ( m_typeReport.getUpperLen("")>=0 &&
					m_typeReport.getTypeCode().trim().substring(0,m_typeReport.getUpperLen("")).equalsIgnoreCase(strUpperCode)){
				vecReport.add(m_typeReport);
			}
		} //end for
		return vecReport;
	}

	/**
	 * Same bounds rule as getTableModel, so the loops never receive null.
	 */
	private AType getTypeItemModel(int num) {
		int intCount = rowVector.size();
		if (num >= 0 && num <= intCount - 1) {
			return (AType)rowVector.get(num);
		}
		else {
			return new AType();
		}
	}

	public boolean isHaveTreeNode(String code, ITreeNodeModel obj) {
		int intCount = rowVector.size();
		for (int i = 0; i < intCount; i++) {
			m_typeReport = getTypeItemModel(i);
			// A code equal to code, ignoring case and surrounding spaces, counts as taken unless
			// that node is obj itself (a reference comparison), so an edited node does not clash
			// with its own code.
			if (m_typeReport.getTypeCode().trim().equalsIgnoreCase(code) && m_typeReport != obj) { return true; }
		} //end for 
		return false;
	}
	/**
	 * Appends without the ModelManage registration that initMenuAll performs.
	 */
	public void addRow(AhMenu item){

		this.ListAlls.add(item);

	}

	/**
	 * Keeps the menus whose type code contains the category code anywhere, not only as a prefix,
	 * stores them on item and returns them; e.g. "01" picks up both "0102" and "1001".
	 */
	public Vector getTypeListeData(AType item){

		Vector listAll = new Vector(10);
		int count = this.ListAlls.size();
		for (int i=0;i<count;i++){

			ahMenu = (AhMenu)this.ListAlls.get(i);
			if (ahMenu.getTypeCode().indexOf(item.getTypeCode())>=0){
				listAll.add(ahMenu);
			}
		}
		item.setTypeItems(listAll);
		return listAll;

	}

	/**
	 * Same filter and store as getTypeListeData, without returning the list.
	 */
	public void setTypeListeData(AType item){

		Vector listAll = new Vector(10);
		int count = this.ListAlls.size();
		for (int i=0;i<count;i++){

			ahMenu = (AhMenu)this.ListAlls.get(i);
			if (ahMenu.getTypeCode().indexOf(item.getTypeCode())>=0){
				listAll.add(ahMenu);
			}
		}
		item.setTypeItems(listAll);
	}

	/**
	 * 增加菜单
	 * @param idkey :主键编号
	 * @param idType:分类编号
	 * @param code:编码
	 * @param title:业务表名
	 * @param name:名字
	 * @param description:描述
	 * @param typeOperation:对象类型
	 * @param idToolbar: 工具条
	 * @param idReport: 操作报表
	 * @param idList :列表式样
	 * @param idProcess :流程操作
	 * @param idRef :属性引用
	 * @param className:类名
	 * @param isClass:
	 * @param idBarcode :条码/报表
	 * @param idSystem  :系统编号
	 * @param lngHome   :地区
	 * @param idedit:编辑模式
	 * @param idsystemSource:属于哪个系统的
	 */
	public	void initMenuAll(int idkey,int idType,String code,String title,
			String name,String description,
			int typeOperation ,int idToolbar,int idReport,
			int idList,int idProcess,
			int idRef,String className, 
			boolean isClass ,
			int idBarcode ,  
			int idSystem ,
			int lngHome, 
			int idedit,
			int idsystemSource
	){
		 
			ahMenu = new AhMenu(idkey,idType,code,title,
					name,description,
					typeOperation  ,idToolbar,idReport,
					idList,idProcess,
			idRef,className, 
			isClass ,
			idBarcode, 
			idSystem , lngHome, idedit,
			idsystemSource);
		// The menu is always listed, and it is registered under its system id and key only when
		// running.
		this.ListAlls.add(ahMenu);
		if (this.m_isRun ){
			ModelManage.pushModel(ModelManage.MENU,idSystem,idkey , ahMenu);
	    	
		}
	}
	public	void initTypeModel(String code,String name,String desc,
			int idkey,
			int idSystem,
			String anyViews,
			String strAnyViewCode){
		
			m_typeReport = new AType(code,name,desc,
					idkey,idSystem,
					anyViews,
					code,
					strAnyViewCode);
		
		
		this.rowVector.add(m_typeReport);
	}

	public TypeAhMenu(boolean value ){
		
		m_isRun = value;
		
		// Types load before menus.
		TypeMenuDB.loadAllType(this);
		TypeMenuDB.loadAllMenu(this);
	}
	
}
