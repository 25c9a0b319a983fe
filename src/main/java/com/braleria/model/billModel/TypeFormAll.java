/*
 * Holds every form definition for an edit-settings tree in the flat BillAlls list and hands slices
 * of it to type nodes. The constructor passes itself to EditFormDB.loadAllEdit. initEditAll builds
 * one FormModel from stored column values, appends it to BillAlls and, in run mode, also registers
 * it with ModelManage. initFieldModel attaches a field row only to a form that ModelManage returns
 * for the field's system and parent ids. setTypeListeData picks a node's forms by type-code
 * prefix. The add and delete methods keep BillAlls and the node's items in step, and editModel is
 * scratch state that several methods overwrite.
 */
package com.braleria.model.billModel;

import com.braleria.DB.editDB.EditFormDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.AType;
import com.braleria.model.designFIle.CenterTreeModel;
import com.braleria.model.lInterface.ITreeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

public class TypeFormAll extends CenterTreeModel implements ITreeModel
{
	/**
	 * When true, initEditAll also pushes each built form into ModelManage under the EDIT kind.
	 */
	private boolean m_isRun=false;
	/**
	 * Every form loaded or added, kept apart from the tree's rowVector; setExpressNeed and
	 * setTypeListeData cast each element to FormModel, so only FormModel objects may be added.
	 */
	private Vector	BillAlls		= new Vector(
														10);
	/**
	 * Last form touched by getEditModel, deleteList, initEditAll or setTypeListeData; its value is
	 * not meaningful between calls.
	 */
	private FormModel	editModel = null;

	public TypeFormAll(boolean	isRun)  //isRun:是否运行，为真时表单加入运行模块
	{
		super(BundleData.getSetString("编辑设置中心"));
		m_isRun=isRun;
		//从数据库中取出表单
		EditFormDB.loadAllEdit(this);
	}
	/**
	 * The new form gets the parent's type code, key and system id and state 0, and it is saved
	 * before it is added anywhere. If the save or any step throws, the error is logged and null is
	 * returned, so callers must check for null.
	 */
	public FormModel addNewList(AType parent)
	{
		try
		{
			FormModel	field = new FormModel();
			field.setTypeCode(parent.getTypeCode());
			field.setParentID(parent.getKeyID());
			field.setSystemID(parent.getSystemID());
			field.setState(0);
			field.save();
			BillAlls.add(field);
			parent.addTypeItem(field);
			return field;
		}
		catch (Exception ex)
		{
			Log.error("addNewList",ex);
			return null;
		}
	}
	public void addRow(FormModel   row)
	{
		BillAlls.add(row);
	}
	/**
	 * The row is read before the try, so an out-of-range row throws to the caller. The form is
	 * marked state 2 and saved first, and only a successful save removes it from BillAlls and the
	 * parent. On failure it is logged and both lists stay unchanged.
	 */
	public void deleteList(AType parent,int row)
	{
		editModel=(FormModel)parent.getTypeItems().get(row);
		try
		{
			editModel.setState(2);
			editModel.save();
			BillAlls.remove(editModel);
			parent.removeTypeItem(row);
		}
		catch(Exception err)
		{
			Log.error("deleteList",err);
		}
	}
	protected void finalize() throws Throwable
	{
		BillAlls=null;
		editModel=null;
		super.finalize();
	}
	/**
	 * Returns the tree's rowVector from CenterTreeModel, not BillAlls.
	 */
	public Vector getAllObject()
	{
		return super.rowVector;
	}
	/**
	 * Never returns null: an out-of-range row or a non-FormModel item yields a fresh unsaved
	 * FormModel. For example, with 3 items, row 3 fails 3 > 2 and a new form comes back.
	 */
	public FormModel getEditModel(AType parent,int row)
	{
		int	 	iCount=0;
		Vector	lngList = parent.getTypeItems();
		iCount=lngList.size();
		if((row<0)||(row>iCount-1))
		{
			return new FormModel();
		}
		Object d_obj=lngList.get(row);
    	if(d_obj instanceof FormModel)
    	{
            editModel=(FormModel)d_obj;
            return editModel;
        }
        return new FormModel();
	}

	public String getName()
	{
		return BundleData.getSetString("编辑设置中心");
	}
	/**
	 * col is used as an index into rowVector; out of range returns a new empty AType instead of
	 * throwing.
	 */
	public TableModel getTableModel(int col) {
		int	iCount = rowVector.size();
		if ((col < 0) || (col > iCount - 1)) {
			return new AType();
		}
		return ((AType)rowVector.get(col));
	}
	public String getTitle()
	{
		return BundleData.getSetString("编辑设置中心");
	}
	public void initEditAll(int idKey,String EditName,String EditTitle,int ParentID,String TypeCode,int TypeDataSource,
									String wholeSQL,String memo1,String TableName,int EditType,String formWhere,
									boolean IsSaveLog,boolean isRepeatLoadData,int SystemID,boolean isForce,String forceCondition,
									int idMenuItem,int RefFieldID,int PReRefFieldID,String PReRefFieldName,String BatchInputCondition,
									boolean isSystemParaEdit,boolean isLoadContinute,int idsysconn,String content)
	{
		// Only a successfully built form reaches BillAlls and, in run mode, ModelManage keyed by
		// SystemID and idKey.
		editModel=new FormModel(   idKey, EditName, EditTitle, ParentID, TypeCode, TypeDataSource,
									wholeSQL, memo1, TableName, EditType, formWhere,
									IsSaveLog, isRepeatLoadData, SystemID,isForce,forceCondition,
									idMenuItem,RefFieldID,PReRefFieldID,PReRefFieldName,BatchInputCondition,
									isSystemParaEdit,isLoadContinute,idsysconn,content);
		BillAlls.add(editModel);
		if(m_isRun)
		{
			ModelManage.pushModel(ModelManage.EDIT,SystemID,idKey,editModel);// 加入运行模块
		}
	}
	public void initFieldModel(int IDkey,int ParentID,
								String EditName,String EditTitle,boolean IsShow,int Showorder,boolean isFrozen,int width,String Format,int Align,
								int FieldType,int editorder ,boolean isGroupRow,String LnkField,int RefFieldID,boolean isDes,String Expresstion,int ExpressID,int localid,String rtfvalue,
								String ColumnName,String Maxvalue,String Minvalue,String DefaultValue,String Message,int DecimalDigits,boolean isForbid,boolean isLnkMask,
								int LngTableIndex,String Memo,int RefType,int RefObjectID,String FieldSQL,String fieldname,boolean isOnlyRead,int length,
								int lngGroupFieldID,String FiledShow, String FiledMust,String Memo1,String valueFormat,String RefField,int RefFieldGroupID,
								String maxObjectName,String minObjectName,boolean isCheckRepeat,String checkRepeatSQL,boolean isNeedSave,boolean isCanReset,int SystemID,int PReSystemID,int PReRefFieldID,boolean isWhere,
								boolean isSelColor,String SelColorSQL,boolean isNeedRownum,boolean isAdvFind,boolean isCheckRefRepeat,
								int rownum,int colnum,int rowaddwidth,int coladdwidth,int DBTableIndex,int DBSystemID,String filedSegment,boolean isRefEditField,
								String RefFieldBatch,boolean isHasInitValue,String calTable,String calField,String calCondition)
	{
		// This local variable shadows the editModel field, so field loading leaves that field
		// untouched.
		FormModel editModel=ModelManage.getFormModel(SystemID,ParentID);
		if(null!=editModel)
		{
			editModel.initFieldModel(   IDkey,ParentID,
										EditName, EditTitle, IsShow, Showorder, isFrozen, width, Format, Align,
										FieldType, editorder , isGroupRow, LnkField, RefFieldID, isDes, Expresstion, ExpressID, localid, rtfvalue,
										ColumnName, Maxvalue, Minvalue, DefaultValue, Message, DecimalDigits, isForbid, isLnkMask,
										LngTableIndex, Memo, RefType, RefObjectID, FieldSQL, fieldname, isOnlyRead, length,
										lngGroupFieldID, FiledShow, FiledMust, Memo1,valueFormat,RefField,RefFieldGroupID,
										maxObjectName,minObjectName,isCheckRepeat,checkRepeatSQL,isNeedSave,isCanReset,SystemID,PReSystemID,PReRefFieldID,isWhere,
										isSelColor,SelColorSQL,isNeedRownum,isAdvFind,isCheckRefRepeat,
										rownum,colnum,rowaddwidth,coladdwidth,DBTableIndex,DBSystemID,filedSegment, isRefEditField,
										RefFieldBatch,isHasInitValue,calTable,calField,calCondition);
		}
		else
		{
			// A field whose form is not found is only printed and then dropped.
			System.out.println("-----FormModel=null--idsystem="+SystemID+"--idEdit="+ParentID);
		}
	}

	public void loadAllField()
	{
		EditFormDB.initAllField(this); //从数据库中取出表单字段
	}
	/**
	 * Removes the item without saving or changing its state, unlike deleteList;
	 * Vector.remove(Object) drops only the first equal entry.
	 */
	public void removeListModel(AType parent,int row)
	{
		BillAlls.remove(parent.getTypeItems().get(row));
		parent.getTypeItems().remove(row);
	}

	public void setExpressNeed()
	{
		FormModel 	editform=null;
		int   		iCount=BillAlls.size();
		for(int i=0;i<iCount;i++)
		{
			editform=(FormModel)BillAlls.get(i);
			editform.setExpressNeed();
		}
	}

	public void setTypeListeData(AType parent)   //设置表单集合到表单类型
	{
		Vector		lists = new Vector(10);
		int 		icount =BillAlls.size();
		// An all-blank type code (the root) sets icount to 0, so the root receives an empty list.
		if (parent.getTypeCode().trim().length() == 0)  //根目录
		{
			icount = 0;
		}
		for (int i = 0;i < icount; i++)
		{
			editModel = (FormModel)BillAlls.get(i);
			// Prefix match on the untrimmed codes: parent "01" takes "01" and "0102" but not
			// "1001". The new Vector replaces the parent's previous items.
			if(editModel.getTypeCode().indexOf(parent.getTypeCode())==0)  //取出当前代码开头的表单
			{
				lists.add(editModel);
			}
		}
		parent.setTypeItems(lists);
	}
}
