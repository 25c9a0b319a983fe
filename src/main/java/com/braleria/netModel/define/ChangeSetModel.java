/*
 * Builds the flat node list for a system, type and menu tree used in conversion setup, and returns
 * the children of a node by matching code prefixes. The constructor passes this model to
 * ChangeDefDB to load systems, types and menus. Each load method checks the client's menu
 * permissions. It then gives the node a code made by joining the system code, the type code and,
 * for menus, the menu id, and records how long the parent's part of that code is. getTreeNodes
 * compares that prefix with the parent's code. One ChangeItemModel, built for the current company,
 * is shared by getDefineModel, getChangeItemModel and saveItem.
 */
package com.braleria.netModel.define;

import com.braleria.DB.netDB.ChangeDefDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.mainModel.MainListItem;
import com.braleria.model.right.AMenuModel;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * 业务转换设置的树模型
 */
public class ChangeSetModel implements ITreeModel
{
  private ChangeItemModel m_infoDefineModel = null;
  private IVisit m_visit = null;
  private int m_idCompany = 0;
  /**
   * Every accepted node (systems, types and menus) ends up here; getTreeNodes and getAllObject
   * read it.
   */
  private Vector rowVector = new Vector(100);
  /**
   * Type nodes flagged as having children wait here until addNoTree decides whether they go into
   * rowVector.
   */
  private Vector treeVector = new Vector(2);//树型
  /**
   * Every accepted type node, used by addNoTree only to look for descendants.
   */
  private Vector allTreeVector = new Vector(2);//树型
  /**
   * ChangeSetModel 构造函数
   */
  public ChangeSetModel(IVisit visit)
  {
    m_visit = visit;

    ChangeDefDB.loadAllSystem(this);
    ChangeDefDB.loadAllType(this);
    // addNoTree runs between type and menu loading: it uses what loadATypeItem put into treeVector
    // and allTreeVector, then empties both.
    addNoTree();
    ChangeDefDB.loadAllMenu(this);
	// The company id comes from the system's own settings unless a visit is given; then the
	// visit's client id replaces it, and the ChangeItemModel below is built for whichever value is
	// left.
	m_idCompany = AhSystemInit.getMy(null).getCompanyID();
    if(null != visit)
       m_idCompany = visit.getClientID();

    m_infoDefineModel = new ChangeItemModel(m_idCompany);
  }
  public ITreeNodeModel add(String uppercode)
  { return null;
  }

  /**
   * 将含有下级类型的类型节点加入行列表
   */
  private void addNoTree()
  {
    MainListItem item;
    MainListItem item2;

    int size = treeVector.size();

    int count = allTreeVector.size();
    String otherCode = "";
    String code = "";

    // A waiting type enters rowVector only when some loaded type has a longer code that starts
    // with its code. For example, "0102" is kept if "010203" was loaded, and dropped if every
    // descendant was refused by the permission check.
    for(int i = 0;i < size;i++)
    {
      item = (MainListItem)treeVector.get(i);
      code = item.getTypeCode();

      for(int j = 0;j < count;j++)
      {
        item2 = (MainListItem)allTreeVector.get(j);
        otherCode = item2.getTypeCode();

        if(otherCode.startsWith(code) && (otherCode.length() > code.length()))
        {
          rowVector.add(item);
          // Stopping at the first descendant adds each waiting type to rowVector at most once.
          break;
        }
      }
    }

    // After this clearing, a type with children loaded later would stay in treeVector and never
    // reach rowVector.
    treeVector.clear();
    allTreeVector.clear();
    item = null;
    item2 = null;
    otherCode = null;
    code = null;
  }

  public void delete(ITreeNodeModel typeReport)
  {}

  protected void finalize() throws Throwable
  {
    rowVector = null;
    m_infoDefineModel = null;
    treeVector = null;
    allTreeVector = null;
    super.finalize();
  }

  public Vector getAllObject()
  {
    return rowVector;
  }
  /**
   * 返回转换项模型
   * @return ChangeItemModel
   */
  public ChangeItemModel getChangeItemModel()
  {
    return m_infoDefineModel;
  }

  public int getCompanyID()
  {
    return m_idCompany;
  }
  /**
   * 按菜单设置转换项模型并返回
   * @return ChangeItemModel
   */
  public ChangeItemModel getDefineModel(int idSystem, int idtype, int idMenu, String menuTitle, int idBill)
  {
    // setItemValue reconfigures the one shared model, so every caller of this method or
    // getChangeItemModel holds the same instance and sees the most recent menu.
    m_infoDefineModel.setItemValue(idSystem, idtype, idMenu, menuTitle, idBill);

    return m_infoDefineModel;
  }

  public String getName()
  {
    return BundleData.getSetString("总系统");
  }

  public String getNewCode(String code, int value)
  {
    return "";
  }

  public TableModel getTableModel(int model)
  {
    return null;
  }

  public String getTitle()
  {
    return BundleData.getSetString("总系统");
  }

  /**
   * 返回上级节点下的子节点
   * @param upperObject Object
   */
  public Vector getTreeNodes(Object upperObject)
  {
    MainListItem typeReport = null;

    String upperCode = upperObject.toString();

    // A MainListItem parent is matched by its type code; any other object is matched by its string
    // form.
    if((null != upperObject) && (upperObject instanceof MainListItem))
      upperCode = ((MainListItem)upperObject).getTypeCode();

    int size = rowVector.size();
    Vector typeReports = new Vector(50);
    int lngUpper;
    String tempCode = "";

    for(int i = 0;i < size;i++)
    {
      typeReport = (MainListItem)rowVector.get(i);
      lngUpper = typeReport.getUpperLen("");
      tempCode = typeReport.getTypeCode().trim();

      if(lngUpper >= 0)
      {
        // A row is a child when the first getUpperLen characters of its trimmed code equal the
        // parent code, ignoring case. For example, menu code "01020315" with prefix length 6
        // matches type "010203".
        if(tempCode.substring(0, lngUpper).equalsIgnoreCase(upperCode))
        {
          typeReports.add(typeReport);
        }
      }
    }

    return typeReports;
  }

  public boolean isHaveTreeNode(String code, ITreeNodeModel typeReport)
  {
    return false;
  }

  /**
  * 加载一个类型节点
  * @param code String
  * @param name String
  */
  public void loadATypeItem(int idType, String code, String name, String SystemCode, int idSystem, boolean isHaveSub)
  {
    MainListItem item;
    String tempCode = "";
    int len = 0;
    boolean granted = true;
    AMenuModel itemMenu = ModelManage.getClientMenuModel(m_visit,false);

    // Types with children skip the permission check here; addNoTree later drops them if none of
    // their descendants passed.
    if((null != itemMenu) && !isHaveSub)
    {
      granted = itemMenu.isExistTree(idSystem, idType);
    }
    if(!granted)
      return;

    item = new MainListItem();

    tempCode = new StringBuffer(SystemCode).append(code).toString();

    // The parent prefix is the code minus its last two characters. "01" plus "0203" gives "010203"
    // with prefix length 4, which is "0102"; codes of two characters or fewer get 0.
    if((tempCode == null) || (tempCode.length()<=2))
    len=0;
    else
    len = tempCode.length()-2;

    item.setUpperLen(len);
    item.setSystemID(idSystem);
    item.setTypeCode(tempCode);
    item.setMyCode(code);
    item.setType(true);
    item.setTitle(name);
    item.setKeyID(idType);
    item.setIsHaveSub(true);
    item.setSelect(false);

    // Types with children are held back in treeVector, others go straight into rowVector; both
    // kinds go into allTreeVector for the descendant search.
    if(isHaveSub)
      treeVector.add(item);
    else
      rowVector.add(item);
    allTreeVector.add(item);
    item=null;
    tempCode = null ;
  }
  /**
  * 加载一个菜单节点
  * @param title String
  */
  public void loadMenuItem(int idMenu, String title, String TypeCode, String systemCode, int idSystem, int idType, int idBill)
  {
    MainListItem item=null;
    String tempCode = "";
    int len = 0;
    boolean granted = true;
    AMenuModel itemMenu = ModelManage.getClientMenuModel(m_visit,false);

    if(null != itemMenu)
      granted = itemMenu.isExist(idSystem, idMenu);

    if(!granted)
      return;

    item = new MainListItem();
    if (idBill>0)
      item.setBillID(idBill);

    tempCode = new StringBuffer(systemCode).append(TypeCode).toString();

    // The prefix length is the whole system-plus-type code, taken before the menu id is appended,
    // so a menu's parent is exactly its type node.
    if(tempCode != null)
      len = tempCode.length();
    else
      len = 0;

    item.setUpperLen(len);
    item.setSystemID(idSystem);
    tempCode = (new StringBuffer(tempCode).append(idMenu)).toString();
    item.setTypeCode(tempCode);
    item.setTitle(title);
    item.setKeyID(idMenu);
    item.setMenuID(idMenu);
    item.setIsHaveSub(false);
    item.setTypeMenuID(idType);

    rowVector.add(item);
    item=null;
    tempCode = null ;
  }

  /**
   * 加载一个系统节点
   * @param code String
   * @param name String
   */
  public void loadSystemItem(int idSystem, String name, String title, String code)
  {
    MainListItem item;
    int len = 0;
    boolean granted = true;
    AMenuModel itemMenu = ModelManage.getClientMenuModel(m_visit,false);

    if(null != itemMenu)
    {
      // System nodes are checked by id, name and visit together.
      granted = itemMenu.isHaveSystemID(idSystem, name, m_visit);
    }
    if(!granted)
      return;

    item = new MainListItem();
    item.setTypeCode(code);
    item.setMyCode(code);
    item.setSystem(true);
    item.setTitle(title);
    item.setKeyID(idSystem);
    item.setSystemID(idSystem);

      // A system code of one or two characters gets prefix length 0, so its node matches only an
      // empty parent code.
      if((code == null) || (code.length()<=1))
      len=0;
      else
      len = code.length()-2;

    item.setUpperLen(len);
    item.setIsHaveSub(true);
    rowVector.add(item);
    item=null;

  }

  public void save()
  {
  }
  /**
   * 保存转换项
   */
  public void saveItem() throws Exception
  {
    m_infoDefineModel.saveItem();
  }
}
