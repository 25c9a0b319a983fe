/*
 * Collects the exchangeable lists and bills as FromatItem rows, which ChangeDefDB.loadModel fills
 * through initFieldModel. getAllFields returns the model's own vector, so changes a caller makes
 * to it change this model.
 */
package com.braleria.netModel.define;

import com.braleria.DB.netDB.ChangeDefDB;

import java.util.Vector;

/**
 * 可交换的对象(列表和单据): the objects whose format file FromatUp.setUpdate sends.
 */
public class FromatItemModel
{
  public FromatItemModel()
  {
    ChangeDefDB.loadModel(this);
  }

  public void initFieldModel(String system, String typeMenu, String objectTitle, String objectName,
                             boolean isBill, int idSystem, int idObject)
  {
    fields.add(new FromatItem(system, typeMenu, objectTitle, objectName, isBill, idSystem, idObject));
  }

  public Vector getAllFields()
  {
    return fields;
  }

  private Vector fields = new Vector(10);
}
