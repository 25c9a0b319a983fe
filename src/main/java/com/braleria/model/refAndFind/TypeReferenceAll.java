/*
 * Keeps every reference of the reference center in one flat list and hands them out per type of
 * the type tree. The constructor sets the title, records whether references are registered in
 * ModelManage, and then asks ReferenceDB.loadAllReference to fill the model. initRefenceAll turns
 * one set of stored values into a ReferenceModel and appends it, and initFieldModel forwards one
 * field's values to the ReferenceModel that ModelManage returns for its system and parent id.
 * setTypeReferenceData copies into a type the references whose type code starts with that type's
 * code, and the add, delete and remove methods keep the flat list and the type's item list in
 * step. The referenceModel field is scratch state that several methods overwrite.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.baseDB.ReferenceDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.AType;
import com.braleria.model.designFIle.CenterTreeModel;
import com.braleria.model.lInterface.ITreeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

public class TypeReferenceAll extends CenterTreeModel implements   ITreeModel {

    //记录当前被修改（删除）的参考值
    private ReferenceModel referenceModel;

    /**
     * Flat list of every loaded or added reference regardless of type; the per-type lists built by
     * setTypeReferenceData are filtered copies of it, so adding or removing must touch both.
     */
    private Vector referenceAlls = new Vector<ReferenceModel> (10);

    /**
     * Decides whether initRefenceAll also registers each reference in ModelManage.
     */
    private boolean m_isRun = false;
    
    /**
	 * 初始化参考中心及对应的字段信息。
	 * @param isRun	是否自动加载到ModelManage中
	 */
    public TypeReferenceAll(boolean isRun) {
        super(BundleData.getSetString("参考中心"));
        // Assigned before loading starts, so any initRefenceAll call made while ReferenceDB loads
        // already sees it.
        this.m_isRun = isRun;
        ReferenceDB.loadAllReference(this);
    }
 
 	/**
	 * 增加参考
	 * @param type
	 * @return
	 */
    public ReferenceModel addNewReference(AType type) {
        // The new reference takes its type code, parent id and system id from the type and is
        // saved in state 0 before it goes into any list; if anything throws, the error is logged,
        // null is returned and neither list changes.
        try {
            ReferenceModel field = new ReferenceModel();
            field.setTypeCode(type.getTypeCode());
            field.setParentID(type.getKeyID());
            field.setState(0);
            field.setSystemID(type.getSystemID());
            field.save();
            
            // Added to both the flat list and the type's items, so a later setTypeReferenceData
            // for this type gives the same result.
            referenceAlls.add(field);
            type.addTypeItem(field);
            return field;
        } catch (Exception ex) {
            Log.error("addNewReference", ex);
            return null;
        }
    }
    
    /**
     * 添加新增的参考到参照列表
     * @param field
     */
    public void addRow(ReferenceModel field){
        referenceAlls.add(field);
    }

	/**
	 * 删除参考
	 * @param type
	 * @param row
	 */
    public void deleteReference(AType type, int row) {
        // This lookup is outside the try, so a row out of range throws
        // ArrayIndexOutOfBoundsException, and an item that is not a ReferenceModel throws
        // ClassCastException, to the caller instead of being logged.
        referenceModel = (ReferenceModel) type.getTypeItems().get(row);
        try {
            // State 2 is set before save, and the lists change only after save returns; if save
            // throws, the reference stays in both lists and the error is only logged.
            referenceModel.setState(2);
            referenceModel.save();
            referenceAlls.remove(referenceModel);
            type.removeTypeItem(row);
        } catch (Exception ex) {
            Log.error("deleteReference", ex);
        }
    }

    protected void finalize() throws Throwable {
        referenceAlls = null;
        referenceModel = null;
        super.finalize();
    }

    
    public Vector getAllObject() {
	    // rowVector comes from CenterTreeModel and holds the type rows that getTableModel reads,
	    // not the references; getAllReferce returns those.
	    return rowVector;
	}
    
	/**
	 * 获取当前所有的参考
	 * @return
	 */
    public Vector getAllReferce() {
        return this.referenceAlls;
    }

    public String getName() {
        return BundleData.getSetString("参考中心");
    }

    /**
	 * 在类型下选择参考
	 * @param type
	 * @param i
	 * @return
	 */
    public ReferenceModel getReferenceModel(AType type, int i) {
        Vector reports = type.getTypeItems();
        // Never returns null: an index outside 0..size-1 or an item that is not a ReferenceModel
        // yields a new empty ReferenceModel, e.g. with 3 items i = 3 fails because 3 > 2. Only a
        // real match is kept in the referenceModel field.
        if (i < 0 || i > reports.size() - 1) {
            return new ReferenceModel();
        }
        Object obj = reports.get(i);
        if (obj instanceof ReferenceModel) {
            referenceModel = (ReferenceModel) obj;
            return referenceModel;
        } else {
            return new ReferenceModel();
        }
    }
    
    /**
     * 根据参数取得当前编号的AType的参考集
     * @see com.braleria.model.lInterface.ITreeModel#getTableModel(int)
     */
    public TableModel getTableModel(int row) {
        // An out-of-range row gives a new empty AType rather than null; otherwise the row must be
        // an AType or the cast throws ClassCastException.
        int size = rowVector.size();
        if (row < 0 || row >= size) {
            return new AType();
        }
        return (AType) rowVector.get(row);
    }

    public String getTitle() {
        return BundleData.getSetString("参考中心");
    }
    
    /**
     * 初始化字段
     * @param editType
	 * @param format
	 * @param name
	 * @param title
	 * @param width
	 * @param strField
	 * @param lnkLngDisplay
	 * @param lngOrder
	 * @param isDesc
	 * @param isfix
	 * @param isshow
	 * @param ailgn
	 * @param key
	 * @param showOrder
	 * @param isFilterLocal
	 * @param idParent
	 * @param isKey
	 * @param layerEditID
	 * @param layerFieldName
	 * @param idFilterField
	 * @param FilterFieldName
	 * @param idSystem
	 * @param idSystemRef
	 * @param idSystemEdit
	 * @param idEditField
	 * @param isFontColor
	 * @param colorCondition
	 * @param isWholeRow
	 * @param isCanAdvFind
	 * @param content
     */
    public void initFieldModel(int editType,
                               String format, 
                               String name, 
                               String title, 
                               int width, 
                               String strField, 
                               int lnkLngDisplay, 
                               int lngOrder, 
                               boolean isDesc, 
                               boolean isfix, 
                               boolean isshow, 
                               int ailgn, 
                               int key, int showOrder, 
                               boolean isFilterLocal, 
                               int idParent, 
                               boolean isKey, 
                               int layerEditID, 
                               String layerFieldName, 
                               int idFilterField, 
                               String FilterFieldName, 
                               int idSystem,
		            		  	int idSystemRef,
		                        int idSystemEdit,
		                        int idEditField,
                               boolean isFontColor,
                               String colorCondition,
                               boolean isWholeRow,
                               boolean isCanAdvFind,
                               String content) {
	    // The target is looked up through ModelManage by system id and the field's parent id, not
	    // in referenceAlls; when that returns null the field is only reported on standard output
	    // and dropped.
	    ReferenceModel referenceModel = ModelManage.getReferenceModel(idSystem, idParent);
		if (null != referenceModel) {
		    referenceModel.initFieldModel(editType,
                    					   format, 
                                           name, 
                                           title, 
                                           width, 
                                           strField, 
                                           lnkLngDisplay, 
                                           lngOrder, 
                                           isDesc, 
                                           isfix, 
                                           isshow, 
                                           ailgn, 
                                           key, 
                                           showOrder, 
                                           isFilterLocal, 
                                           idParent, 
                                           isKey, 
                                           layerEditID, 
                                           layerFieldName, 
                                           idFilterField, 
                                           FilterFieldName, 
                                           idSystem,
                         		  	idSystemRef,
                                           idSystemEdit,
                                           idEditField,
                                           isFontColor,
                                           colorCondition,
                                           isWholeRow,
                                           isCanAdvFind,
                                           content);
		} else {
		    System.out.println("-----ReferenceModel=null--idsystem="+idSystem+"--idReference="+idParent);
		}
	}
    
    /**
     * 初始化参考
     * @param idkey
     * @param fromWhere
     * @param machingModel
     * @param memo
     * @param name
     * @param idTreeID
     * @param userCondition
     * @param isLocal
     * @param wholeSQL
     * @param parentID
     * @param typeCode
     * @param title
     * @param toolbar
     * @param isFilterTree
     * @param typeDataSource
     * @param TreeModelName
     * @param idfind
     * @param idList
     * @param listName
     * @param isLeafSelect
     * @param idSystem
     * @param idSystemTree
     * @param idSystemList
     * @param isZeroFillNull
     * @param isNeedLoad
     * @param idConn
     * @param content
     */
    public void initRefenceAll(int idkey,
                               String fromWhere, 
                               int machingModel, 
                               String memo, 
                               String name, 
                               int idTreeID, 
                               String userCondition, 
                               boolean isLocal, 
                               String wholeSQL, 
                               int parentID, 
                               String typeCode, 
                               String title, 
                               int toolbar, 
                               boolean isFilterTree, 
                               int typeDataSource, 
                               String TreeModelName, 
                               int idfind, 
                               int idList, 
                               String listName, 
                               boolean isLeafSelect, 
                               int idSystem, 
                               int idSystemTree, 
                               int idSystemList, 
                               boolean isZeroFillNull,
                               boolean isNeedLoad,
                               int idConn,
                               String content) {
    	// Every stored reference is appended to the flat list, but it goes into ModelManage under
    	// REFERENCE, its system id and its key only when this model was built with isRun true.
    	ReferenceModel reportmodel = new ReferenceModel(idkey, 
                    										fromWhere, 
                    										machingModel, 
                    										memo, 
                    										name, 
                    										idTreeID, 
                    										userCondition, 
                    										isLocal, 
                    										wholeSQL, 
                    										parentID, 
                    										typeCode, 
                    										title, 
                    										toolbar, 
                    										isFilterTree, 
                    										typeDataSource, 
                    										TreeModelName, 
                    										idfind, 
                    										idList, 
                    										listName, 
                    										isLeafSelect, 
                    										idSystem, 
                    										idSystemTree, 
                    										idSystemList, 
                    										isZeroFillNull,
                    										isNeedLoad,
                    										idConn,
                    										content);
    	referenceAlls.add(reportmodel);
    	if (m_isRun) {
            ModelManage.pushModel(ModelManage.REFERENCE, idSystem, idkey, reportmodel);
        }
    }
    
    /**
     * 加载所有字段
     *
     */
    public void loadAllField() {
		// Not called by the constructor, so fields are read only when a caller asks for them.
		ReferenceDB.initAllRefenceField(this);
	}
    
    /**
     * 去除参考实现函数
     * @param type
     * @param row
     */
    public void removeReferenceModel(AType type, int row) {
        // Unlike deleteReference this writes nothing to the database and changes no state;
        // Vector.remove(Object) drops the item from the flat list by equals before its row is
        // removed from the type, and a row out of range throws.
        referenceAlls.remove(type.getTypeItems().get(row));
        type.getTypeItems().remove(row);
    }
    
    
    /**
     * 设置当前类型树下的参考列表（包括子类）
     * @param type
     */
    public void setTypeReferenceData(AType type) {
        Vector datas = new Vector(100);
        int size = referenceAlls.size();
        // A blank type code sets size to 0, so the type gets an empty list.
        if (type.getTypeCode().trim().length() == 0) {
            size = 0;
        }
        for ( int i = 0; i < size; i++) {
            referenceModel = (ReferenceModel) referenceAlls.get(i);
            // indexOf == 0 is a prefix test: type code "01" picks "01" and "0102" but not "1001".
            // Every scanned reference passes through the referenceModel field, which ends on the
            // last one scanned.
            if (referenceModel.getTypeCode().indexOf(type.getTypeCode()) == 0) {
                datas.add(referenceModel);
            }
        }
        type.setTypeItems(datas);
    }



}
