/*
 * Keeps every AListModel of the list-screen center in ListAlls and groups them under AType nodes
 * by type-code prefix. The constructor hands itself to ListDB.loadAllList. initListAll builds,
 * stores and optionally registers each list model, and initFieldModel passes field rows to the
 * list model that ModelManage returns. setTypeListeData fills a type's items from ListAlls, while
 * addNewList, deleteList and removeListModel change ListAlls and the type's items together.
 * referenceModel is scratch state that several methods overwrite.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.ListDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.AType;
import com.braleria.model.designFIle.CenterTreeModel;
import com.braleria.model.lInterface.ITreeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

public class TypeListAll extends CenterTreeModel implements ITreeModel {

	private AListModel referenceModel = null;// 列表模型

	private Vector ListAlls = new Vector(10);

	private boolean m_isRun = false;

	public TypeListAll(boolean value) {

		super(BundleData.getSetString("列表界面中心"));
		m_isRun = value;
		ListDB.loadAllList(this);
	}

	/**
	 * Saves the new list in state 0 before adding it anywhere. Any exception is logged and null is
	 * returned, with nothing added to ListAlls or the type.
	 */
	public AListModel addNewList(AType type) {

		try {
			AListModel field = new AListModel();
			field.setTypeCode(type.getTypeCode());
			field.setParentID(type.getKeyID());
			field.setSystemID(type.getSystemID());
			field.setState(0);
			field.save();
			ListAlls.add(field);
			type.addTypeItem(field);
			return field;
		} catch (Exception ex) {
			Log.error("addNewList", ex);
		}
		return null;
	}

	public void addRow(AListModel field) {
		ListAlls.add(field);

	}

	public void deleteList(AType type, int row) {
		// The row lookup is outside the try, so a bad row index throws to the caller instead of
		// being logged.
		referenceModel = (AListModel) type.getTypeItems().get(row);
		try {
			// The in-memory lists change only after save succeeds; if it fails, the list stays in
			// both and the error is only logged.
			referenceModel.setState(2);// 标记为删除状态
			referenceModel.save();
			ListAlls.remove(referenceModel);
			type.removeTypeItem(row);
		} catch (Exception ex) {
			Log.error("deleteList", ex);
		}
	}

	protected void finalize() throws Throwable {
		referenceModel = null;
		ListAlls = null;
		super.finalize();
	}

	public Vector getAllObject() {
		// Returns the inherited rowVector of type rows, not ListAlls.
		return rowVector;
	}

	public AListModel getListModel(AType type, int i) {
		Vector reports = type.getTypeItems();
		// Out-of-range indexes and items that are not AListModel yield a new empty AListModel
		// rather than null.
		if (i < 0 || i > reports.size() - 1) {
			return new AListModel();
		} else {
			Object obj = reports.get(i);
			if (obj instanceof AListModel) {
				referenceModel = (AListModel) obj;
				return referenceModel;
			} else {
				return new AListModel();
			}
		}
	}

	public String getName() {
		return BundleData.getString("列表界面中心");
	}

	public TableModel getTableModel(int row) {
		int size = rowVector.size();
		// Rows outside the range give a new AType instead of an exception.
		if (row < 0 || row > size - 1) {
			return new AType();
		} else {
			return (AType) rowVector.get(row);
		}
	}

	public String getTitle() {
		return BundleData.getString("列表界面中心");
	}

	public void initFieldModel(int idKey, int idlist, String name, String title, boolean isshow, int lngshoworder,
			boolean isfix, int width, String forma, int ailgn, int idtypefield, int lngorder, boolean isdesc, String fieldname,
			int lngtotal, boolean iskey, String editfieldname, int idEditField, String refFieldName,
			String valeExpress, int lngOtherTotal, int lnkLngDisplay, String FilterRefFieldName,
			int idFilterRefField, int idSystem, int idSystemTree, boolean isFontColor,String colorCondition,boolean isWholeRow,String visibleLogic,int fieldLocal,boolean isCanAdvFind,int ganttType,int idsystemEdit,String table, String column,String content) {
		AListModel model = ModelManage.getAListModel(idSystem, idlist);
		// With no matching model, the field row is only printed to standard output and dropped.
		if(null == model){
			System.out.println("---------------ListModel=null--idsystem="+idSystem+"--idlist="+idlist);
		}else{
			model.initFieldModel(idKey, idlist, name, title, isshow, lngshoworder, isfix, width, forma, ailgn, idtypefield, lngorder,
					isdesc, fieldname, lngtotal, iskey, editfieldname, idEditField, refFieldName, valeExpress, lngOtherTotal,
					lnkLngDisplay, FilterRefFieldName, idFilterRefField, idSystem, idSystemTree,isFontColor,colorCondition,isWholeRow,visibleLogic,fieldLocal,isCanAdvFind,ganttType,idsystemEdit,table,column,content);
		}

	}

	public void initListAll(int idList, String name, String title, int idTypeList, String formwhere,
			String userCondition, String wholeSQL, int typeDataSource, boolean isHaveFind, boolean isAutoLoad,
			int idFind, boolean isFillAdvFindValue, int toolbarid, String Memo, int idBill, int idedit, String EditName,
			String tableName, String ListName, String typeListCode, int idFilterTree, String FilterTreeName,
			int listType, boolean isCanShow, boolean isReportUserConnect, boolean isSystem, int idMenu, int idSystem,
			int idSystemTree, boolean isHaveEdit, boolean isMultSelect, boolean isSaveLog, boolean isTable, boolean isHaveSelectCol, 
			boolean isZeroFillNull,  int lngHome, int idRef, int idsystemEdit,int idConn,String content) {

		AListModel reportmodel = new AListModel(idList, name, title, idTypeList, formwhere, userCondition, wholeSQL,
				typeDataSource, isHaveFind, isAutoLoad, idFind,isFillAdvFindValue, toolbarid,
				Memo, idBill, idedit, EditName, tableName, ListName, typeListCode,
				idFilterTree, FilterTreeName, listType, isCanShow, isReportUserConnect,
				isSystem, idMenu, idSystem, idSystemTree, isHaveEdit,isMultSelect,isSaveLog,
				isTable, isHaveSelectCol, isZeroFillNull, lngHome,idRef,idsystemEdit,idConn,content);
		ListAlls.add(reportmodel);
		// Registration with ModelManage is skipped when m_isRun is false; the list is still kept
		// in ListAlls.
		if(m_isRun)
			ModelManage.pushModel(ModelManage.LIST, idSystem, idList, reportmodel);
	}

	public void loadAllField() {
		ListDB.initListField(this);
	}

	public void removeListModel(AType type, int row) {
		// Unlike deleteList, nothing is saved; the item is only dropped from memory.
		ListAlls.remove(type.getTypeItems().get(row));
		type.getTypeItems().remove(row);
	}

	public void setTypeListeData(AType type) {
		Vector datas = new Vector(10);
		int size = ListAlls.size();
		// A blank type code matches nothing, so the type gets an empty item list.
		if (type.getTypeCode().trim().length() == 0)
			size = 0;
		for (int i = 0; i < size; i++) {
			referenceModel = (AListModel) ListAlls.get(i);
			// indexOf == 0 is a prefix test: type code "01" takes lists coded "01" and "0102" but
			// not "1001".
			if (referenceModel.getTypeCode().indexOf(type.getTypeCode()) == 0) {
				datas.add(referenceModel);
			}
		}
		// Replaces the type's items with the new Vector instead of adding to the existing one.
		type.setTypeItems(datas);
	}

}
