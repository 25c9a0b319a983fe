/*
 * Holds the field mappings of one conversion definition, identified by the parent ID passed in.
 * ChangeDefDB.loadModel is called with the system and menu, and initFieldModel keeps only the rows
 * whose parent matches. loadButs collects the selectable fields, and getField finds a mapping
 * either by row or by own-side field name.
 */
package com.braleria.netModel.define;

import com.braleria.DB.netDB.ChangeDefDB;

import java.util.Vector;

/**
 * 转换定义的字段对照(AQ_REQUEST_FIELD) of one ChangeItem.
 */
public class FieldItemModel
{
  public FieldItemModel(int idSystem, int idMenu, int idParent)
  {
    // m_idParent is set before loading because the filter in initFieldModel reads it while the
    // load runs.
    m_idParent = idParent;
    ChangeDefDB.loadModel(this, idSystem, idMenu);
  }

  /** Only the fields of this model's ChangeItem are kept. */
  public void initFieldModel(int idKey, int parentID, int idSystemMy, int idfield, String fieldName,
                             String fieldtitle, String fromFieldName, String fromFieldtitle, String valueExpress)
  {
    if (parentID == m_idParent)
      fields.add(new FieldItem(idKey, parentID, idSystemMy, idfield, fieldName, fieldtitle, fromFieldName,
          fromFieldtitle, valueExpress));
  }

  public void loadButs(int idField, String title, String name)
  {
    choices.add(new Object[] {new Integer(idField), title, name});
  }

  public int getRowCount()
  {
    return fields.size();
  }

  public FieldItem getField(int row)
  {
    return (FieldItem) fields.get(row);
  }

  /** 按本方字段名找 */
  public FieldItem getField(String name)
  {
    int size = fields.size();
    for (int i = 0; i < size; i++)
    {
      FieldItem item = (FieldItem) fields.get(i);
      // Only the stored name is trimmed, so a search name with padding finds nothing; the
      // comparison ignores case.
      if (item.getFieldName().trim().equalsIgnoreCase(name))
        return item;
    }
    return null;
  }

  private Vector fields = new Vector(10);
  private Vector choices = new Vector(2);
  private int m_idParent = 0;
}
