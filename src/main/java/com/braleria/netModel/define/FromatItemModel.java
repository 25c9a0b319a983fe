package com.braleria.netModel.define;

import java.util.Vector;

/**
 * 可交换的对象(列表和单据), read by ChangeDefDB.loadModel.
 */
public class FromatItemModel
{
  public void initFieldModel(String system, String typeMenu, String objectTitle, String objectName,
                             boolean isBill, int idSystem, int idObject)
  {
    fields.add(new FromatItem(system, typeMenu, objectTitle, objectName, isBill, idSystem, idObject));
  }

  private Vector fields = new Vector(10);
}
