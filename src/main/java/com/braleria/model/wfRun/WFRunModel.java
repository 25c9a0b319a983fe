/*
 * Loads pending workflow starts and starts each one. The constructor passes this model to
 * WFTimeDB, first for bill definitions and then for pending starts. loadBillItem and loadWorkItem
 * add to the two lists. loadWorkItem drops any start whose bill name and connection are not
 * already listed, so bills must be loaded first. runProcess then creates, over one shared
 * connection, a workflow instance with its start record and first activity for each start, and
 * marks the start through WFTimeDB.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.DBConnect;
import com.braleria.DB.wfDB.WFTimeDB;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.wfModel.WFConstanst;
import com.braleria.model.wfModel.WorkFlowItem;

import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

public class WFRunModel
{
  private Vector m_items = new Vector(2);
  private Vector m_billItems;

  public WFRunModel()
  {
    m_billItems = new Vector(2);
    WFTimeDB.loadBillStart(this);
    WFTimeDB.loadRunStart(this);
  }
  /**
   * Builds the instance from the process definition and the pending start. Creation and start time
   * both take the start's time. The department is set only for role-department processes, and
   * bill, system and name come from the definition. saveStart runs before the current activity's
   * work item is read, and saveActivity then records that activity for the user.
   */
  private static void createStartWF(int processID, 
		                                Connection rconn,
		                                AUserItem user,
		                                WFRunItem item) throws Exception
  {
    WFInstance wfi=new WFInstance();
    WorkFlowItem wfItem = new WorkFlowItem(processID);

    wfi.setCreator(user.getName());
    wfi.setHaveFile(wfItem.isHaveFile());
    wfi.setProcessID(processID);
    wfi.setCreateTime(item.getCreateTime());
    wfi.setStartTime(item.getCreateTime());
    if(wfItem.isRoleDepartment())
    {
      wfi.setDepartmentID(user.getBusinessID());
    }
        
    wfi.setCurrentStateID(WFConstanst.PROSTATE_INIT);
    wfi.setLimitTime(wfItem.isLimittime());
    wfi.setBillID(wfItem.getBillID());
    wfi.setSystemID(wfItem.getSystemID());
    
    BillModel bm =new BillModel(wfItem.getBillID(),wfItem.getSystemID(),null);
    wfi.setBillModel(bm);
    
    // Example: a limit of 2 in days gives 2 * 24 * 60 = 2880 minutes, 3 in hours gives 180, and
    // any other unit passes the number through unchanged.
    if (wfItem.isLimittime())
    {
      // limit converted to minutes: unit 0 = days, 1 = hours
      int timeNum = 0;
      if (wfItem.getTimeUnitID() == WFConstanst.TIME_DAY)
      {
        timeNum = 24 * 60 * wfItem.getLimitTime();
      }
      else if (wfItem.getTimeUnitID() == WFConstanst.TIME_HOUR)
      {
        timeNum = 60 * wfItem.getLimitTime();
      }
      else
      {
        timeNum = wfItem.getLimitTime();
      }
      wfi.setPlanEndTime(WFRunFunction.getPlanEndTime(timeNum));
    }
    
    String name = wfItem.getName();
    wfi.setName(name);
    
    wfi.setBillKeyValue(item.getBillKey());    
    wfi.saveStart(rconn);
    
    BillBaseOperationModel m_BillEditOperation = WFRunFunction.getBillEditModel(wfi, null);
    int m_idWorkItem = wfi.getCurRunActivity().getWorkItemID();
    
    WFRunFunction.saveActivity(wfi, m_BillEditOperation,
        m_idWorkItem, user, 0,null);
        
  }

  /**
   * Linear search that ignores case on both names. When names repeat the first match wins, and
   * null means no bill matched.
   */
  private WFRunBillItem getBill(String billName, String connName)
  {
    int size = m_billItems.size();
    for (int i = 0; i < size; i++)
    {
      WFRunBillItem item = (WFRunBillItem) m_billItems.get(i);
      if (item.getBillName().equalsIgnoreCase(billName))
      {
        if (item.getConnName().equalsIgnoreCase(connName))
          return item;
      }
    }
    return null;
  }

  public int getBillsSize()
  {
    return m_billItems.size();
  }
  public String getConnName(int index)
  {

    WFRunBillItem item = (WFRunBillItem) m_billItems.get(index);
    return item.getConnName();
  }

  public Vector getItems()
  {
    return m_items;
  }

  public void loadBillItem(String connName, String billName, int idBill,
                           int idSystem,int idprocess)
  {
    WFRunBillItem item = new WFRunBillItem(connName, billName, idBill,
                                           idSystem,idprocess);
    m_billItems.add(item);
  }

  public void loadWorkItem(String connName, String user, Date createTime, String billName,
                           int billkey, String cond, String content)
  {

    WFRunBillItem bill = getBill(billName, connName);
    if (null == bill)
      return;
    int idBill = bill.getBillID();
    int idSystem = bill.getSystemID();
    int idProcess=bill.getProcessID();
    WFRunItem item = new WFRunItem(user, createTime, billName, idBill,
                                   idSystem, billkey, cond, content,connName,idProcess);
    m_items.add(item);

  }

  /**
   * One connection serves every item and is freed after the loop. A failing item has its stack
   * trace printed and is not passed to changeState, and the loop goes on with the next item.
   */
  public void runProcess()
  {
    Vector vec = getItems();
    int size = vec.size();

    Connection conn = DBConnect.getConn();
    for (int i = 0; i < size; i++)
    {
      WFRunItem item = (WFRunItem) vec.get(i);
      AUserItem user = new AUserItem(item.getUser());
      try
      {
        createStartWF(item.getProcessID(), conn, user, item);
        WFTimeDB.changeState(item);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    DBConnect.getConnObject().freeConnection(conn);
  }
}
