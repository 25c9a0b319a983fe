/*
 * Caches a refModels list of RefObjectModel entries for each reference type ID and serves
 * field-name lists from it. getRefTypeModel loads a type once through RefTypeDB and stores it in
 * refTypeMap. The shared item field points at the most recently requested type, and
 * loadRefObject(id, name, idSystem) appends to that entry. getRefObjectFields selects the type
 * first, then searches it by object key and system ID, loading field names only when the cached
 * list is empty.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.extend.RefTypeDB;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class RefTypeModel
    implements Serializable {
  /**
   * The currently selected type entry. The three-argument loadRefObject adds to it, so it must be
   * set before any such call.
   */
  private refModels item;
  private Map refTypeMap = new HashMap(10); //缓存此次的对象属性

  public RefTypeModel() {
    item = null;
  }

  protected void finalize() throws Throwable {
    refTypeMap = null;
    item = null;
    super.finalize();
  }

  //取对象或者树的字段属性
  public Vector getRefObjectFields(int refobjectID, int refType, int idSystem) {
    //刷新 item
    getRefTypeModel(refType);
    int cnt = item.getRefObjects().size();
    RefObjectModel itemField = null;
    //在refobjects中查找符合要求的
    for (int i = 0; i < cnt; i++) {
      itemField = (RefObjectModel) item.getRefObjects().get(i);
      if (itemField.getKeyID() == refobjectID &&
          itemField.getSystemID() == idSystem)
        break;
      // Reset at the end of each non-matching pass, so a search with no match ends with null and
      // the method returns null.
      itemField = null;
    }
    if (null != itemField) { //检测是否需要从数据库中调取数据
      if (itemField.getFieldNames().size() == 0) { //为空的话需刷新
        itemField.loadRefObjectField();
      }
      return itemField.getFieldNames();
    }
    return null;
  }

  //取参照类型所对应的Model
  public Vector getRefTypeModel(int idRefType) {
    Integer objRefType = new Integer(idRefType);
    if (refTypeMap.containsKey(objRefType) == true) { //如果已缓存
      item = (refModels) refTypeMap.get(objRefType);
    }
    else {
      // item is assigned before loading, so objects added through loadRefObject(id, name,
      // idSystem) during the load go into this new entry. The entry is cached even if nothing is
      // added.
      item = new refModels(idRefType);
      //读取参照类型下的参照对象及树的名称(加载参照对象 int id, String name, int refType, int idSystem)
      loadRefObject(idRefType);
      refTypeMap.put(objRefType, item);
    }
    return item.getRefObjects();
  }

  public void loadRefObject(int id, String name, int idSystem) {
    item.addRefObject(id, name, idSystem);
  }

  //读取参照类型下的参照对象及树
  public void loadRefObject(int idRefType) {
    //读取参照类型下的参照对象
    RefTypeDB.loadRefObjects(this, idRefType);
  }

  class refModels
      implements Serializable {
    private Vector refObjects = new Vector(10);
    private int m_refType = 0;

    public refModels(int refType) {
      m_refType = refType;
    }

    //将对象或者树添加到此
    public void addRefObject(int id, String name, int idSystem) {
      RefObjectModel refmodel = new RefObjectModel(id, name, m_refType,
                                                   idSystem);
      refObjects.add(refmodel);
    }

    public RefObjectModel getCurRefObject(int index) {
      // An out-of-range index, including any index on an empty list, returns null.
      if (index < 0 || index > refObjects.size() - 1)
        return null;
      return (RefObjectModel) refObjects.elementAt(index);
    }

    public Vector getRefObjects() {
      return refObjects;
    }
  }
}
