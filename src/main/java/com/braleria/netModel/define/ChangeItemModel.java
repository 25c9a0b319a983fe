package com.braleria.netModel.define;

import com.braleria.DB.netDB.ChangeDefDB;

import java.util.Vector;

/**
 * 数据交换的转换定义(AQ_REQUEST_MAP): how the data a company sends is taken into one menu's list or bill.
 */
public class ChangeItemModel
{
  /** 全部公司的转换定义 */
  public ChangeItemModel()
  {
    ChangeDefDB.loadModel(this);
  }

  /** 一个公司的转换定义 */
  public ChangeItemModel(int idCompany)
  {
    ChangeDefDB.loadModel(this, idCompany);
  }

  /**
   * The arguments come in ChangeDefDB's column order, which differs from ChangeItem's constructor.
   */
  public void initFieldModel(int idKey, int idCompany, int idSystemMy, int idtype, int idMenu,
                             String objectTitleMy, int idBut, String butTitle, int idCompanyFrom,
                             String companyFrom, String command, String sourceTitle, String operationTitle,
                             String existExpress, int idSystem, int idObject, String menuTitle,
                             String lineExistExpress, String fromType, int idObjectMy)
  {
    fields.add(new ChangeItem(idKey, idCompany, idSystemMy, idtype, idMenu, objectTitleMy, idBut, butTitle,
        idCompanyFrom, companyFrom, command, sourceTitle, operationTitle, existExpress, lineExistExpress,
        idSystem, idObject, menuTitle, fromType, idObjectMy));
  }

  /**
   * 按发送方、命令、对象和操作找转换定义. type is the sender's kind of object, which AQ_REQUEST_MAP
   * does not hold, so it takes no part.
   */
  public ChangeItem getChangeItem(int idCompanyFrom, String command, String type, int idSystem,
                                  int idObject, String operation)
  {
    int size = fields.size();
    for (int i = 0; i < size; i++)
    {
      ChangeItem item = (ChangeItem) fields.get(i);
      if (item.getCompanyFromID() == idCompanyFrom && item.getCommand().trim().equalsIgnoreCase(command.trim())
          && item.getSystemID() == idSystem && item.getObjectID() == idObject
          && item.getOperationTitle().trim().equalsIgnoreCase(operation.trim()))
        return item;
    }
    return null;
  }

  /**
   * 指向一个菜单: its buttons and the sending companies are read again.
   */
  public void setItemValue(int idSystem, int idtype, int idMenu, String menuTitle, int idBill)
  {
    buts.clear();
    companys.clear();
    ChangeDefDB.loadButs(this, idSystem, idMenu);
    ChangeDefDB.loadCompany(this);
  }

  public void loadButs(int idBut, String title)
  {
    buts.add(new Object[] {new Integer(idBut), title});
  }

  public void loadCompanys(int idCompany, String name)
  {
    companys.add(new Object[] {new Integer(idCompany), name});
  }

  /**
   * 保存: every changed definition is written; deleted ones leave the model.
   */
  public void saveItem() throws Exception
  {
    for (int i = fields.size() - 1; i >= 0; i--)
    {
      ChangeItem item = (ChangeItem) fields.get(i);
      int state = item.getState();
      if (state > 2)
        continue;
      item.save();
      if (state == 2)
        fields.remove(i);
    }
  }

  private Vector fields = new Vector(10);
  private Vector buts = new Vector(2);
  private Vector companys = new Vector(2);
}
