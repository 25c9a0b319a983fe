/*
 * Keeps a flat list of every process model and sorts those models into category (AType) models by
 * type code prefix. The constructor sets the run flag and then passes itself to
 * ProcessDB.loadAllList. initProcessAll appends each process to the list and, when running,
 * registers it in ModelManage. loadAllField passes this object to ProcessDB.initAllField, and
 * initFieldModel attaches fields only to processes that ModelManage can return, so processes must
 * be registered before fields load. addNewList and deleteList save the change first and then
 * update both the flat list and the category's item list.
 */
package com.braleria.model.process;

import com.braleria.DB.baseDB.ProcessDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.AType;
import com.braleria.model.designFIle.CenterTreeModel;
import com.braleria.model.lInterface.ITreeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * The inherited rowVector is what getAllObject and getTableModel read; the process models
 * themselves live in ListAlls.
 */
public class TypeProcessAll
    extends CenterTreeModel implements ITreeModel {
  /**
   * Every ProcessMode known here, across all categories. setTypeListeData and setExpressNeed read
   * from it, and the add and delete methods keep it in step with the category item lists.
   */
  private Vector ListAlls = new Vector(10);

  /**
   * Written by deleteList and getListModel with the last model they handled; the other methods
   * here only clear it.
   */
  private ProcessMode processModel;

  /**
   * 表示客户端是否在运行. false表示设计模式, true表示在客户端运行. 在运行中, 要将对象
   * 存入缓冲区中
   */
  private boolean m_isRun = false;

  public TypeProcessAll(boolean value) {
    super(BundleData.getSetString("处理中心"));
    m_isRun = value;
    // The run flag is assigned before loading, since initProcessAll reads it to decide whether
    // each model is registered in ModelManage.
    ProcessDB.loadAllList(this);
  }

  /**
   * 新增一处理模型,返回值为新增的处理模型的句柄
   */
  public ProcessMode addNewList(AType curTypeModel) {
    try {
      // The new model takes its type code and system id from the category and uses the category's
      // key id as its parent id, with state 0.
      ProcessMode newProcess = new ProcessMode();
      newProcess.setTypeCode(curTypeModel.getTypeCode());
      newProcess.setParentID(curTypeModel.getKeyID());
      newProcess.setState(0);
      newProcess.setSystemID(curTypeModel.getSystemID());

      // Saving comes before any list is touched, so if save throws, neither list changes and null
      // is returned.
      newProcess.save();

      ListAlls.add(newProcess);
      curTypeModel.addTypeItem(newProcess);

      return newProcess;
    }
    catch (Exception err) {
      // Any failure is only logged, so callers must expect null.
      Log.error("addNewList", err);
    }
    return null;
  }

  /**
   * Appends to the flat list only; the model shows up in a category once setTypeListeData is run
   * for it.
   */
  public void addRow(ProcessMode model) {
    this.ListAlls.add(model);
  }

  /**
   * 删除一处理模型
   *
   * @param curTypeModel AType 要删除的处理模型所在的分类模型
   * @param i int 要删除的处理模型所在行号
   */
  public void deleteList(AType curTypeModel, int i) {
    // This line sits outside the try, so an index that is out of range, or an item that is not a
    // ProcessMode, throws to the caller instead of being logged.
    processModel = (ProcessMode) (curTypeModel.getTypeItems().get(i));

    try {
      // The model is given state 2 and saved before removal; if saving fails, it stays in both
      // lists.
      processModel.setState(2);
      processModel.save();

      // Vector.remove(Object) drops the first element equal to the model.
      ListAlls.remove(processModel);

      curTypeModel.removeTypeItem(i);

    }
    catch (Exception err) {
      Log.error("deleteList", err);
    }

  }

  protected void finalize() throws Throwable {
    ListAlls = null;
    processModel = null;
    super.finalize();
  }

  /**
   * @return Vector
   */
  public Vector getAllObject() {
    // Returns the inherited rowVector, not ListAlls.
    return this.rowVector;
  }

  /**
   * 返回指定分类中的指定处理模型句柄
   *
   * @param curTypeModel AType
   * @param i int
   * @return ProcessMode
   */
  public ProcessMode getListModel(AType curTypeModel, int i) {
    Vector TypeItems = curTypeModel.getTypeItems();

    // Never returns null: with 3 items, i = 3 or i = -1 gives a fresh empty ProcessMode, as does
    // an item that is not a ProcessMode.
    if ( (i >= 0) && (i <= TypeItems.size() - 1)) {
      Object objItem = TypeItems.get(i);

      if (objItem instanceof ProcessMode) {
        processModel = (ProcessMode) objItem;
        return processModel;
      }
      return new ProcessMode();
    }
    else {
      return new ProcessMode();
    }

  }

  /**
   * 取本模型的名称
   *
   * @return String
   */
  public String getName() {
    return BundleData.getSetString("处理中心");
  }

  public javax.swing.table.TableModel getTableModel(int index) {
    int row = this.rowVector.size();
    // With two rows, index 2 falls outside the range and yields a new empty AType rather than an
    // exception.
    if ( (index >= 0) && (index < row)) {
      return (AType) this.rowVector.get(index);
    }
    else {
      return new AType();
    }
  }

  public String getTitle() {
    return BundleData.getSetString("处理中心");
  }

  /**
   * 将字段对象添加到已经建立的处理模型中
   */
  public void initFieldModel(int keyid,
                             int FieldID,
                             String field,
                             String fieldTitle,
                             String fieldMessage,
                             int tabIndex,
                             boolean IsShow,
                             String defaultValue,
                             String VisibleLogic,
                             String valueExpress,
                             String enableLogic,
                             int Align,
                             int type,
                             int lngPara,
                             int inoutType,
                             String strMax,
                             String strMin,
                             int TypeRef,
                             int RefObjectID,
                             String refCondition,
                             String refFieldName,
                             String refObjectName,
                             int lngItemsource,
                             String ItemSourceName,
                             int lngGroupID,
                             boolean lngForbid,
                             boolean IsRead,
                             int lngFieldLength,
                             String vFormat,
                             int systemID,
                             int fieldRefSystemID,
                             int capitalValue,
                             int lngRowNum,
                             int lngColNum,
                             int lngRowWidth,
                             int lngColWidth,
                             int treeID,
                             int treeSystemID,
                             String fatherName,
                             String designContent) {
    // FieldID is used as the process key here, so each field row names its owning process by
    // system id and process id. This finds only processes registered in ModelManage; here that
    // happens in initProcessAll, and only when running.
    ProcessMode thePro = ModelManage.getProcessMode(systemID, FieldID);
    if (null != thePro) {
      thePro.initFieldModel(keyid,
                            FieldID,
                            field,
                            fieldTitle,
                            fieldMessage,
                            tabIndex,
                            IsShow,
                            defaultValue,
                            VisibleLogic,
                            valueExpress,
                            enableLogic,
                            Align,
                            type,
                            lngPara,
                            inoutType,
                            strMax,
                            strMin,
                            TypeRef,
                            RefObjectID,
                            refCondition,
                            refFieldName,
                            refObjectName,
                            lngItemsource,
                            ItemSourceName,
                            lngGroupID,
                            lngForbid,
                            IsRead,
                            lngFieldLength,
                            vFormat,
                            systemID,
                            fieldRefSystemID,
                            capitalValue,
                            lngRowNum,
                            lngColNum,
                            lngRowWidth,
                            lngColWidth,
                            treeID,
                            treeSystemID,
                            fatherName,
                            designContent);
    }
    else {
      // A field whose process is not found is reported on stdout and dropped.
      System.out.println("-----processModel=null--idsystem=" + systemID +
                         "--idProcess=" + FieldID);
    }
  }

  /**
   * 将处理模型添加到已经有的处理中心中，
   */
  public void initProcessAll(int pKeyid,
                             String pName,
                             String pTitle,
                             int pFatherID,
                             String pTypeCode,
                             int pLngProcessType,
                             String pCommand,
                             String pMemo,
                             boolean pIsShowNow,
                             boolean pIsShow,
                             boolean pCheckValueExpression,
                             int pRefID,
                             String pRefTitle,
                             int pTypeRef,
                             String pFormTitle,
                             boolean pUseFormTip,
                             String pFormTipTitle,
                             int pRefSystemID,
                             int pRefTreeID,
                             boolean pIsF3Command,
                             int pRefTreeSystemID,
                             String designContent) {
    ProcessMode tempMode = new ProcessMode(pKeyid,
                                           pName,
                                           pTitle,
                                           pFatherID,
                                           pTypeCode,
                                           pLngProcessType,
                                           pCommand,
                                           pMemo,
                                           pIsShowNow,
                                           pIsShow,
                                           pCheckValueExpression,
                                           pRefID,
                                           pRefTitle,
                                           pTypeRef,
                                           pFormTitle,
                                           pUseFormTip,
                                           pFormTipTitle,
                                           pRefSystemID,
                                           pRefTreeID,
                                           pIsF3Command,
                                           pRefTreeSystemID,
                                           designContent);
    // Every process is kept in the flat list, whatever the mode.
    this.ListAlls.add(tempMode);
    if (m_isRun) {
      // Registered under its referenced system id and key, the same pair initFieldModel later uses
      // to find it.
      ModelManage.pushModel(ModelManage.PROCESS,
                            pRefSystemID,
                            pKeyid,
                            tempMode);
    }
  }

  public void loadAllField() {
    ProcessDB.initAllField(this);
  }

  /**
   * 删除一处理模型
   *
   * @param curTypeModel AType 要删除的处理模型所在的分类模型
   * @param i int 要删除的处理模型所在行号
   */
  public void removeListModel(AType curTypeModel, int i) {
    // Unlike deleteList, nothing is saved here. The model is removed from the flat list by
    // identity and then from the category by index.
    this.ListAlls.remove(curTypeModel.getTypeItems().get(i));
    curTypeModel.getTypeItems().remove(i);
  }

  public void setExpressNeed() {
    int ProcessCount = this.ListAlls.size();

    // Delegates to each process in list order.
    for (int processIndex = 0; processIndex < ProcessCount; processIndex++) {
      ProcessMode curProcess = (ProcessMode) this.ListAlls.get(processIndex);
      curProcess.setExpressNeed();
    }
  }

  /**
   * 将已经到位的处理模型按照分类信息放置到分类模型中。
   *
   * @param curTypeModel AType AType 分类模型
   */
  public void setTypeListeData(AType curTypeModel) {
    // A new vector is built on every call and replaces the category's list, so repeated calls do
    // not duplicate items.
    Vector processSortItems = new Vector(10);

    int ProcessCount = this.ListAlls.size();
    //分类代码为空时不放置任何处理模型
    if (curTypeModel.getTypeCode().trim().length() == 0) {
      // Needed because indexOf("") is 0 for any string, so a blank code would otherwise match
      // every process.
      ProcessCount = 0;
    }
    for (int processIndex = 0; processIndex < ProcessCount; processIndex++) {
      ProcessMode curProcess = (ProcessMode) this.ListAlls.get(processIndex);

      //  处理模型成员属于该分类的
      if (curProcess.getTypeCode().
          indexOf(curTypeModel.getTypeCode()) == 0) {

        // Prefix match: with category code "01", processes coded "01" and "0102" join it, but
        // "1001" does not, because indexOf returns 2.
        processSortItems.add(curProcess);
      }
    }
    curTypeModel.setTypeItems(processSortItems);
  }
}
