/*
 * Declares what an editor of a bill-style record offers: saving and edit state, adding, updating,
 * deleting and copying body rows, checking field values, and filling edit fields from lookup
 * results. Because it extends VetoableChangeListener, an implementation also receives vetoable
 * property changes and can refuse one by throwing PropertyVetoException. Through IEditDataSource
 * it also carries a Properties context.
 */
package com.braleria.model.lInterface;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataModel.ControlException;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.refAndFind.ReferenceModel;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;

public interface IEditOperation extends VetoableChangeListener, IEditDataSource {

	public int getFieldCode(String tableName);
	public AListModel getListModel();
	
	public boolean saveEditData() throws SQLStatementException;
	public void setUpperCode(String upperCodeValue)throws SQLStatementException;
	/**
	 * getState and setState pass the edit state as a plain int, so what each value means is left
	 * to the implementation.
	 */
	public int getState();
	public void setState(int state);
	/**
	 * 设置正在编辑的那条记录的Key的值
	 * */
	public int getCurEditBillKeyID();
	public void addBodyRow();
	public void updateBodyRow();
	public void deleteBodyRow();
	

	public void deleteSelectRow() throws SQLStatementException;
	public void copyBodyRow() ;

	public void addNew() ;

	public void copyData()  throws SQLStatementException;

	public void disposeBill()  throws SQLStatementException;
	public FormModel getEditModel();
	public void addUpdateDataListener(PropertyChangeListener propertychangelistener);
	
	public void cancelOperation();

	public DataRowModel getCurDataRef();

	public void setDataRef(DataRowModel curDataRef);

	public void setDataSource(ListDataSource dataSource);
	
	/*
	 * 设置编辑面板前后两个按钮的可用性
	 */
	public void setMoveOut(boolean moveOut);
	
	public void setEditPanel(IEditPanel editPanel);
	
	/**
	 * 当在编辑框里点击树节点时添加扩展条件
	 * @param exCondition
	 */
	public void setExtendCondition(String exCondition);
	
	public void setUpdateCol(String updateCol);

	public void setUpdateValue(String updateValue);
	
	/**
	 * Gives a boolean verdict on a candidate value for one edit field; the SQLStatementException
	 * in its signature means a check may go to the database.
	 */
	public boolean checkEditFieldValue(EditField editField,Object value) throws SQLStatementException;
	public void updateData() throws ControlException;
	
	public void setNotFreeze(boolean isNotFreeze);
	public int getReadlyRowCount();
	
	/**
	 * Both fillEditValue overloads return a StringBuffer built from lookup data. This one takes
	 * the source as an AhTableModel and an EditField; the other takes a table name, reference text
	 * and a ReferenceModel, plus a reference field and an extra string.
	 */
	public StringBuffer fillEditValue(AhTableModel refHtm,EditField field,ToolBarModel toolBar,java.util.Vector keysetVector,String keySetData);
	public StringBuffer fillEditValue(String currentTableName,String refText,ReferenceModel refModel,ToolBarModel toolBar,java.util.Vector keysetVector,String keySetData,String refField,String str);
	
	/**
	 * Takes a map of several selected records along with the list row and the key-set table, and
	 * returns a String.
	 */
	public String setMuitSelect(AhTableModel refHtm, int listRow,String keySetTable,java.util.Map muitRecord,EditField currentField,String keySetData);
    public void setEditFieldValue(int editFieldIndex,boolean isClear);
	/**
	 * Like the checkDel, checkSave and checkListExit methods below, this can throw
	 * SQLStatementException on database access.
	 */
	public String editSaveButID(int currentItemID,int currentKeySetRowID)throws SQLStatementException;
	
	public void checkDelValue(int currentItemID) throws SQLStatementException;
	public void checkDelBodyValue(int currentItemID) throws SQLStatementException;
	
	public void checkListExit(int listIndex,int editItemIndex)throws SQLStatementException; 
	public void checkSaveValue(int currentItemID,int currentKeySetRowID)throws SQLStatementException; 
}
