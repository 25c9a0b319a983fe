/*
 * A tree model over all systems. The constructor passes itself to SystemParaDB.loadAllSystems, and
 * each initModel call appends one SystemModel to rowVector. getTreeNodes picks the children of a
 * type code by prefix, and getSystemTitle maps a key to its title. The remaining tree methods
 * return null or false, or do nothing.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.extend.SystemParaDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * 功能：所有系统模型
 */
public class SystemAll
    implements ITreeModel {
  private SystemModel m_systemModel;
  private Vector rowVector = new Vector(10);

  /**
   * 功能：SystemAll构造子。
   */
  public SystemAll() {
    super();
    SystemParaDB.loadAllSystems(this);
  }

  public ITreeNodeModel add(String upperCode) {
    return null;
  }

  public void delete(ITreeNodeModel node) {
  }

  protected void finalize() throws Throwable {
    rowVector = null;
    m_systemModel = null;
    super.finalize();
  }

  /**
   * Returns the live rowVector itself, so changes a caller makes show up in this model.
   */
  public Vector getAllObject() {
    return rowVector;
  }

  public String getName() {
    return BundleData.getSetString("系统分类");
  }

  public String getNewCode(String upperCode, int level) {
    return null;
  }

  /**
   * 功能：返回系统名称
   * @param idsystem int
   * @return java.lang.String
   */
  public String getSystemTitle(int idsystem) {
    // A linear search by key; an unknown id falls back to its number as text, e.g. 7 gives "7".
    int size = rowVector.size();
    SystemModel item;
    for (int i = 0; i < size; i++) {
      item = (SystemModel) rowVector.get(i);
      if (item.getKeyID() == idsystem) {
        return item.getTitle();
      }
    }
    return String.valueOf(idsystem);
  }

  public TableModel getTableModel(int mode) {
    return null;
  }

  public String getTitle() {
    return BundleData.getSetString("系统分类");
  }



  public Vector getTreeNodes(Object upperCode) {
    String code = upperCode.toString();
    int size = rowVector.size();
    Vector typeReports = new Vector(10);
    for (int i = 0; i < size; i++) {
      m_systemModel = getTypeReportModel(i);
      // The parent prefix length is the trimmed type code length minus 2. Codes shorter than two
      // characters give a negative length and are skipped.
      if (m_systemModel.getUpperLen("") < 0) {
        continue;
      }
      // Example: code 0102 has the prefix 01 and is returned for parent 01, while a two-character
      // code has an empty prefix and matches an empty parent code.
      if (m_systemModel.getTypeCode().trim().substring(0, m_systemModel.getUpperLen("")).
          equalsIgnoreCase(code)) {
        typeReports.add(m_systemModel);
      }
    }
    return typeReports;
  }

  private SystemModel getTypeReportModel(int rowindex) {
    int rowcount = rowVector.size(); //取行计数
    // Returns null when out of range; getTreeNodes passes only indexes below the size.
    if (rowindex < 0 || rowindex > rowcount - 1) {
      return null;
    }
    return (SystemModel) rowVector.get(rowindex);
  }

  /**
   * 初始化
   */
  public void initModel( int idKey,String name, String title, String typeCode) {
    // m_systemModel is scratch that getTreeNodes also overwrites.
    m_systemModel = new SystemModel(idKey,name, title, typeCode);
    rowVector.add(m_systemModel);
  }

  public boolean isHaveTreeNode(String code, ITreeNodeModel nodeModel) {
   return false;
  }

  public void save() {
  }
}
