/*
 * Keeps the in-memory catalogue of bill definitions behind the bill settings tree and links each
 * bill to the AType node it belongs to. Bills are loaded during construction and by initBillAll,
 * which can also register each bill with ModelManage. Field definitions are attached later through
 * initFieldModel, which finds its bill through ModelManage rather than this class's list. Add and
 * delete save the bill and then update both this list and the type's item list. removeListModel
 * only changes memory. The billModel field is overwritten by several methods and holds whichever
 * bill was touched last.
 */
package com.braleria.model.billModel;

import com.braleria.DB.editDB.BillDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.AType;
import com.braleria.model.designFIle.CenterTreeModel;
import com.braleria.model.lInterface.ITreeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

/*
 * 单据设置中心的数据管理
 */

public class TypeBillAll extends CenterTreeModel implements ITreeModel {
    /**
     * Flat list of every bill, across all types. Per-type lists are built from it by prefix or
     * exact type-code matching.
     */
    private Vector BillAlls = new Vector(10);
    private BillModel billModel;
    private boolean m_isRun = false;

    /**
     * m_isRun is assigned before the load, so any initBillAll call made while BillDB.loadAllBill
     * runs sees the flag.
     */
    public TypeBillAll(boolean isrun) {
        super(BundleData.getSetString("单据设置中心"));
        m_isRun = isrun;
        BillDB.loadAllBill(this);

    }

    /**
     * The new bill is saved before it is added to either list. If save throws, nothing is added,
     * the error is logged and null is returned.
     */
    public BillModel addNewList(AType myType) {
        try {
            BillModel mBill = new BillModel();
            mBill.setTypeCode(myType.getTypeCode());
            mBill.setParentID(myType.getKeyID());
            mBill.setSystemID(myType.getSystemID());
            mBill.setState(0);
            mBill.save();
            BillAlls.add(mBill);
            myType.addTypeItem(mBill);
            return mBill;
        }
        catch (Exception e) {
            Log.error("addNewList", e);
            return null;
        }

    }

    public void addRow(BillModel bill) {
        BillAlls.add(bill);
    }

    /**
     * The index lookup and cast sit outside the try, so a bad index throws to the caller. If save
     * fails, the bill stays in both lists.
     */
    public void deleteList(AType myType, int index) {
        billModel = (BillModel) myType.getTypeItems().get(index);
        try {
            billModel.setState(2);
            billModel.save();
            BillAlls.remove(billModel);
            myType.removeTypeItem(index);
        }
        catch (Exception e) {
            Log.error("deleteList", e);
        }
    }

    protected void finalize() throws Throwable {
        BillAlls = null;
        billModel = null;
        super.finalize();
    }

    /**
     * getATypeBillModel
     *
     * @param myModel AType
     * @return Vector
     */
    public Vector getATypeBillModel(AType myModel) {
        Vector model = new Vector(10);
        int rowCount = BillAlls.size();
        for (int i = 0; i < rowCount; i++) {
            billModel = (BillModel) BillAlls.get(i);
            if (billModel.getTypeCode().equalsIgnoreCase(myModel.getTypeCode())) {
                model.add(billModel);
            }
        }
        return model;
    }

    /**
     * Returns the inherited rowVector, the same list getTableModel reads as AType rows, not the
     * bill list.
     */
    public Vector getAllObject() {
        return rowVector;
    }

    /**
     * Never returns null: an out-of-range index or a non-BillModel element gives a new empty
     * BillModel, which is not added anywhere.
     */
    public BillModel getBillModel(AType myType, int index) {
        Vector vt = myType.getTypeItems();
        int rowcount = vt.size() - 1;
        if (index >= 0 && index <= rowcount) {
            Object element = vt.get(index);
            if (element instanceof BillModel) {
                billModel = (BillModel) element;
                return billModel;
            }
            else {
                return new BillModel();
            }
        }
        else {
            return new BillModel();
        }
    }

    public String getName() {
        return BundleData.getSetString("单据设置中心");
    }

    /**
     * 根据行得到该行对应的类型
     *
     * @param row int
     * @return TableModel
     */
    public TableModel getTableModel(int row) {
        // An out-of-range row gives a new empty AType rather than an exception.
        int rowcount = rowVector.size() - 1;
        if (row >= 0 && row <= rowcount) {
            return (AType) rowVector.get(row);
        }
        else {
            return new AType();
        }
    }

    public String getTitle() {
        return BundleData.getSetString("单据设置中心");
    }

    public void initBillAll(int p_intKeyID, String p_strName, String p_strTitle,
                            int p_intParentID,
                            String p_strTypeCode, int p_lngToolBarID,
                            int p_IntSourceTypeID,
                            String p_sqlFetch, String p_strDescription,
                            int p_lngIsDesc,
                            String p_tableName, String p_bodyObjectName,
                            boolean p_isFillNull,
                            String p_strFormWhere, boolean p_isSaveLog,
                            boolean isRepeatLoadData, int p_RefID,
                            String p_RefName, String p_strBatch,
                            boolean p_isReportUserConnect,
                            int p_idmenu, int p_idsystem, int p_idsystemref,
                            boolean p_isforceCheck,
                            String p_userCondition, boolean p_isZeroFillNull,
                            boolean p_isShowBatch,
                            int p_pageSize,
                            String p_addCondition, boolean p_isHaveFilter,
                            int p_WebsetID, String conntent,
                            int p_HaveManyCondition) {
        billModel = new BillModel(p_intKeyID, p_strName, p_strTitle,
                                  p_intParentID,
                                  p_strTypeCode, p_lngToolBarID,
                                  p_IntSourceTypeID,
                                  p_sqlFetch, p_strDescription, p_lngIsDesc,
                                  p_tableName, p_bodyObjectName,
                                  p_isFillNull,
                                  p_strFormWhere, p_isSaveLog, isRepeatLoadData,
                                  p_RefID,
                                  p_RefName, p_strBatch,
                                  p_isReportUserConnect, p_idmenu,
                                  p_idsystem,
                                  p_idsystemref, p_isforceCheck,
                                  p_userCondition, p_isZeroFillNull,
                                  p_isShowBatch, p_pageSize,
                                  p_addCondition,
                                  p_isHaveFilter, p_WebsetID, conntent,
                                  p_HaveManyCondition);
        // A bill is registered with ModelManage only in run mode, but it is always kept in the
        // local list.
        if (m_isRun == true) {
            ModelManage.pushModel(ModelManage.BILL, p_idsystem, p_intKeyID, billModel);
        }
        BillAlls.add(billModel);
    }

    public void initFieldModel(int idKey, int idBill, String name,
                               String title, boolean isshow, int lngshoworder,
                               boolean isfix, int width, String forma,
                               int ailgn, int idtypefield,
                               int lngorder, boolean isdesc,
                               String fieldname, int lngtotal,
                               boolean iskey, String valeExpress,
                               int lngOtherTotal, int lngFieldLocal, String extChar,
                               String ColumName, String Maxvalue,
                               String Minvalue, String DefalutValue,
                               String Message, int Decimes, boolean isForbid,
                               boolean isLnkMaskKey,
                               int TableIndex, String lists,
                               int RefType, int idRef, String condition,
                               String RefFieldName, boolean isOnlyRead, int fieldLenght,
                               int idGroupField, String visibleLogic,
                               String EnableLogic, String memo,
                               String vFormat, String refObject1,
                               int lngRefGroup, String maxExpress, String minExpress,
                               boolean isUnique, String UniqueCondition,
                               boolean isNum,
                               String RefFieldBatch, boolean isCanSetDefault,
                               int idSystem, int idSystemRef, int idReffieldID,
                               boolean isAutoRepeat, boolean isFontColor,
                               String colorCondition, boolean isWholeRow,
                               int lngCheckGroup, boolean isCanAdvFind,
                               boolean isCheckAddRef, boolean isSaveBeforeAction,
                               int lngRowNum, int lngColNum,
                               int lngRowWidth, int lngColWidth,
                               int treeeID, int idSystemTree, String GroupTitle,
                               boolean isWebEdit, boolean isRefEdit,
                               int PropertyID, boolean isInputLoad,
                               String table, String column, String content) {
        // The lookup goes through ModelManage by system and bill id. A bill that was never
        // registered there, for example one loaded with m_isRun false, has its field definition
        // dropped after a console message.
        BillModel mBill = ModelManage.getBillModel(idSystem, idBill);
        if (null != mBill) {
            mBill.initFieldModel(idKey, idBill, name, title, isshow,
                                 lngshoworder, isfix,
                                 width, forma, ailgn, idtypefield, lngorder,
                                 isdesc,
                                 fieldname, lngtotal, iskey, valeExpress,
                                 lngOtherTotal,
                                 lngFieldLocal, extChar, ColumName,
                                 Maxvalue, Minvalue, DefalutValue, Message,
                                 Decimes, isForbid, isLnkMaskKey, TableIndex,
                                 lists, RefType, idRef, condition,
                                 RefFieldName, isOnlyRead, fieldLenght, idGroupField,
                                 visibleLogic, EnableLogic,
                                 memo,
                                 vFormat,
                                 refObject1,
                                 lngRefGroup,
                                 maxExpress,
                                 minExpress, isUnique, UniqueCondition,
                                 isNum, RefFieldBatch,
                                 isCanSetDefault,
                                 idSystem,
                                 idSystemRef,
                                 idReffieldID,
                                 isAutoRepeat,
                                 isFontColor,
                                 colorCondition,
                                 isWholeRow,
                                 lngCheckGroup,
                                 isCanAdvFind,
                                 isCheckAddRef,
                                 isSaveBeforeAction,
                                 lngRowNum,
                                 lngColNum,
                                 lngRowWidth,
                                 lngColWidth,
                                 treeeID,
                                 idSystemTree,
                                 GroupTitle,
                                 isWebEdit,
                                 isRefEdit,
                                 PropertyID,
                                 isInputLoad,
                                 table,
                                 column,
                                 content);
        }
        else {
            System.out.println("-----BillModel=null--idsystem=" + idSystem +
                               "--idBill=" + idBill);
        }
    }

    public void loadAllField() {
        BillDB.initAllBillField(this);
    }

    /**
     * Removes the bill from memory only, with no state change or save, unlike deleteList. The
     * element is read before removal so the same object is taken out of both lists.
     */
    public void removeListModel(AType myType, int index) {
        BillAlls.remove(myType.getTypeItems().get(index));
        myType.getTypeItems().remove(index);
    }

    public void setExpressNeed() {
        int count = BillAlls.size();
        for (int i = 0; i < count; i++) {
            BillModel bill = (BillModel) BillAlls.get(i);
            bill.setExpressNeed();
        }
    }

    public void setTypeListeData(AType mTypes) {
        Vector model = new Vector(10);
        int rowCount = BillAlls.size();
        // A blank type code yields an empty item list. Without this check, indexOf("") would
        // return 0 and every bill would match.
        if (mTypes.getTypeCode().trim().length() == 0) {
            rowCount = 0;
        }
        for (int i = 0; i < rowCount; i++) {
            billModel = (BillModel) BillAlls.get(i);
            // Prefix match, case-sensitive: type "01" collects bills coded "01" and "0102" but not
            // "1001".
            if (billModel.getTypeCode().indexOf(mTypes.getTypeCode()) == 0) {
                model.add(billModel);
            }
        }
        mTypes.setTypeItems(model);
    }
}
