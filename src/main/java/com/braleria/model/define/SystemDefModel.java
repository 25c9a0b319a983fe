/*
 * Serializable system information: a client definition whose WorkItem records the local
 * workstation and the database server's name, IP and MAC. The boolean constructor takes the client
 * from the ClientFileManage singleton's model, so that model must already hold a client. It loads
 * the definition, sets need-design to the opposite of the argument, and fills in the server
 * identity. The no-argument constructor leaves the client null for subclasses. isExistSystem
 * combines the design, run, project, user and overtime checks into one module-access decision.
 */
package com.braleria.model.define;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Title: 系统信息</p>
 *
 * <p>Description: 系统信息，包括系统本机的信息，和系统控制信息</p>
 */
public class SystemDefModel implements Serializable {

  /**
   * 客户信息
   */
protected ClientDef m_client=null;

  /**
   * 构造函数
   */
  public SystemDefModel(boolean value) {
    super();
    // This is the same ClientDef object the manager holds, so changes here are visible through
    // ClientFileManage.
    m_client = ClientFileManage.getMyObject(null).getClientFileModel().getClient();
    m_client.loadClientDef();
    WorkItem m_work = new WorkItem();
    m_client.setNeedDesign(!value);
    MachineGather.setWorkItem(m_work);
    //获得数据库服务器的名字
    String m_dbName = MinDBUtil.getServerName();
    String m_dbIP = DBConnect.getConnObject().getHost();
    // A server name equal to the host means the host is not an address, so the IP is cleared and
    // resolved by ping.
    if (m_dbName.equalsIgnoreCase(m_dbIP)) {
      m_dbIP = "";
    }
    // A database on this machine reuses the workstation's own MAC and IP.
    if (m_dbName.equalsIgnoreCase(m_work.getName())){
    	m_work.setDBName(m_dbName);
        m_work.setDBMac(m_work.getMac());
        m_work.setDBip(m_work.getIP());
    }
    else {
      OWork dbWork = new OWork(m_dbName);
      // A blank IP makes setIP ping the server name, and the resolved IP is read back.
      if (m_dbIP.trim().length() == 0) {
        dbWork.setIP(m_dbIP);
        m_dbIP = dbWork.getIP();
      }
      else {
        dbWork.setIP(m_dbIP);
      }
      String m_dbAddress = dbWork.getMac();
      m_work.setDBName(m_dbName);
      m_work.setDBMac(m_dbAddress);
      m_work.setDBip(m_dbIP);
    }
    m_client.setWorkItem(m_work);
  }

  /**
   * 构造函数
   */
  public SystemDefModel() {
    super();
  }

  /**
   * 分析系统模块字符串，并转化
   */
  public void addSystems(String name) {
    m_client.initSys(name);
  }

  /**
   * 解密文件
   */
  public void decrypt() {
    // Runs init on the client; any exception is silently ignored.
    try {
      m_client.init();
      WorkItem m_work=this.getWorkItem();
      if (null==m_work ) {
        return;
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * 加密文件
   */
  public void encrypt() {
    WorkItem m_work=getWorkItem();
    if (null==m_work ) {
      return;
    }
  }

  //垃圾回收
  protected void finalize() throws Throwable {
    m_client = null;
    super.finalize();
  }

  /**
   * 得到系统客户信息
   * @return ClientDef
   */
  public ClientDef getClient() {
    return m_client;
  }


  /**
   * 返回本机工作站信息
   * @return WorkItem
   */
  public WorkItem getWorkItem(){
    return m_client.getWorkItem();
    }

  /**
   * 判断系统模块是否存在
   * @return boolean
   */
  public boolean isExistSystem(String name,IVisit visit) {
    try {
      // Access order: a design-capable client always passes; a non-project client returns
      // isCanRun; a project that can run passes for user -1 or a listed module, otherwise only
      // while not overtime.
      if (m_client.isCanDesign()) {
        return true;
      }
      boolean isCanRun = m_client.isCanRun();
      if (!m_client.isProject()){
    	  return isCanRun;
      }
      if (isCanRun) {
        int userID = 0;
        // The user ID comes from the visit, or from AhSystemInit when no visit is given.
        if (null!=visit)
        	userID=visit.getUserID();
        else
            userID = AhSystemInit.getMy(null).getUserID();
        if (userID == -1) {
          return true;
        }
        else {
          Vector m_systems=m_client.getSystems();
          int size = m_systems.size();
          for (int i = 0; i < size; i++) {
            String item = (String)m_systems.get(i);
            if (item.equalsIgnoreCase(name)) {
              return true;
            }
          }
          boolean isTemp=!m_client.isOverTime();
          return isTemp;
        }
      }
      return false;
    }
    catch (Exception ex) {
      return false;
    }
  }

}
