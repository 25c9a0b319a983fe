/*
 * Loads all find definitions into ModelManage, which holds the resulting state, since this class
 * keeps no fields. The constructor first passes itself to FindDB.initFindModel and then to
 * FindDB.initFindfield. initFindModel builds a FindModel and registers it under its system id and
 * key. initFieldItemModel looks up that FindModel by the same pair and hands the field data to it,
 * so models have to be registered before their fields arrive.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.baseDB.FindDB;
import com.braleria.model.Util.ModelManage;

public class AllFindModel {

  /**
   * 所有Find信息初始化
   */
  public AllFindModel() {
    // Models are loaded before fields, because field rows are attached by looking up models
    // already registered.
    FindDB.initFindModel(this);
    FindDB.initFindfield(this);
  }

  /**
   * Adds one field row to an already registered find model, chosen by systemID and FieldID. Here
   * FieldID names the owning find model's key, not the field itself.
   */
  public void initFieldItemModel(int lngFieldType,
                                 String strField,
                                 String strTitle,
                                 int lngAlign,
                                 String strOutName,
                                 int lngOrder,
                                 int lngWidth,
                                 String strDefault,
                                 String strCouhao,
                                 String strRelation,
                                 String strCouhao2,
                                 String strOperation,
                                 String strExpValue,
                                 String strSplitFlag1,
                                 int FindType,
                                 int FieldID,
                                 boolean fieldInput,
                                 int lngFieldLength,
                                 int lngFieldPara,
                                 boolean autoLoad,
                                 boolean isListDistinct,
                                 String strFormat,
                                 String fatherName,
                                 int TypeRef,
                                 int RefObjectID,
                                 String refFieldName,
                                 int refItemsource,
                                 String ItemSourceName,
                                 int GroupID,
                                 String value,
                                 int systemID,
                                 int fieldRefSystemID,
                                 boolean fieldForbid,
                                 String valueExpress,
                                 int lngRowNum,
                                 int lngColNum,
                                 int lngRowWidth,
                                 int lngColWidth,
                                 int treeID,
                                 int treeSystemID,
                                 String vFormat,
                                 int refWidth,
                                 boolean IsInput,
                                 String designContent) {

    // Returns the FindModel that initFindModel pushed under this same system id and key, if there
    // is one.
    FindModel tempFind = ModelManage.getFindModel(systemID, FieldID);
    if (null == tempFind) {
      // With no matching model, the pair is printed and the field is dropped without an exception;
      // systemID 3 and FieldID 15 print "3_15".
      System.out.println(systemID + "_" + FieldID);
    }
    else {
      // All arguments are forwarded unchanged, including systemID and FieldID.
      tempFind.initFieldItemModel(lngFieldType,
                                  strField,
                                  strTitle,
                                  lngAlign,
                                  strOutName,
                                  lngOrder,
                                  lngWidth,
                                  strDefault,
                                  strCouhao,
                                  strRelation,
                                  strCouhao2,
                                  strOperation,
                                  strExpValue,
                                  strSplitFlag1,
                                  FindType,
                                  FieldID,
                                  fieldInput,
                                  lngFieldLength,
                                  lngFieldPara,
                                  autoLoad,
                                  isListDistinct,
                                  strFormat,
                                  fatherName,
                                  TypeRef,
                                  RefObjectID,
                                  refFieldName,
                                  refItemsource,
                                  ItemSourceName,
                                  GroupID,
                                  value,
                                  systemID,
                                  fieldRefSystemID,
                                  fieldForbid,
                                  valueExpress,
                                  lngRowNum,
                                  lngColNum,
                                  lngRowWidth,
                                  lngColWidth,
                                  treeID,
                                  treeSystemID,
                                  vFormat,
                                  refWidth,
                                  IsInput,
                                  designContent);
    }
  }

  /**
   * Builds one find model from a definition row and makes it available to later field rows.
   */
  public void initFindModel(int keyID, String title, String name,
                            int width, int heigth, String strTitle,
                            boolean canSaveValue,
                            boolean canDefault, int systemID,
                            int findType, String fixCondition,
                            String designContent) {
    FindModel tempFind = new FindModel();
    tempFind.initFindModel(keyID, title, name,
                           width, heigth, strTitle,
                           canSaveValue, canDefault,
                           systemID, findType,
                           fixCondition,
                           designContent);
    // Registration happens every time, with no run-mode check, keyed by systemID and keyID so that
    // initFieldItemModel can find it.
    ModelManage.pushModel(ModelManage.FIND,
                          systemID,
                          keyID,
                          tempFind);

    return;
  }

}
