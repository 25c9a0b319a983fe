/*
 * Holds the data behind the workflow design panel: a map from control name to control object, a
 * vector of those names in insertion order, the form file and its first tab, margins and size.
 * setFormXmlData is the main entry point. It loads a WorkFlowItem's children and marks each
 * connection and activity with a run state derived from the run records. It then reads the form
 * XML, or builds it from the items when reading fails, and creates the controls for the first tab
 * before Refurbish pushes everything into the EditSimple panel. The JFrame constructor creates
 * that panel itself; otherwise this class sets it only through setEditPanel.
 */
package com.braleria.model.wfPanel;

import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.PanelItem;
import com.braleria.model.panel.EditSimple;
import com.braleria.model.panel.IFrame;
import com.braleria.model.panel.MenuData;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.ConnItem;
import com.braleria.model.wfModel.WFConstanst;
import com.braleria.model.wfModel.WorkFlowItem;
import com.braleria.model.wfRun.WFActivityRunItem;

import java.awt.BorderLayout;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**<b>說明: </b><br>
 * workfolw設計界面的數據類。
 *<br>
 * 類名：WFData<br>
 */
public class WFData extends MenuData
{
  private WorkFlowItem m_item       = null;
  /**
   * Size given to the IFrame constructor and passed on to readObjectToPanelGui; the JFrame
   * constructor leaves both at 0.
   */
  private int m_width2       = 0;
  private int m_height2        = 0;
  /**
   * 默認構造函數,初始化控件集合和編輯面板
   * @param frame 主面板所在的頁面的窗口
   *
   */
  public WFData(JFrame frame)
  {
    super();
    guiObjectMap         = new HashMap(50);
    guiobjectNameVector  = new Vector(50);
    m_editPanel          = new EditSimple(3);
    // When no window is given, a new JFrame, not shown by this code, hosts the edit panel, so the
    // panel always has a content pane.
    if(null == frame)
    {
      frame = new JFrame();  //沒有窗口時新建一個
    }
    JPanel curPanel = (JPanel)frame.getContentPane();
    curPanel.setLayout(new BorderLayout());
    curPanel.add(m_editPanel);  //將數據面板加到主面板中
  }
  
  /**
   * 構造函數,保存寬高,初始化控件集合和hash表數據
   *
   */
  public WFData(IFrame frame,int width,int height)
  {
    super(frame);
    m_width2             = width;
    m_height2            = height;
    guiObjectMap         = new HashMap(50);
    guiobjectNameVector  = new Vector(50);
    m_frame              = frame;            //主面板所在的頁面
  }
  
  /****************************************************
   * 刷新面板
   ****************************************************/
  public void Refurbish()
  {
    // Drops the panel's current contents before handing it this object again, so the panel
    // rebuilds from the current control map; the document is then marked dirty and repainted.
    m_editPanel.deletePanelData();
    m_editPanel.setPanelData(this);
    m_editPanel.setIsDocDirty(true);
    m_editPanel.repaint();
  }
  
  /**
   * 清空所有控件
   */
  public void clearAllGuiObject()
  {
    guiObjectMap.clear();
    guiobjectNameVector.removeAllElements();
  }
  
  public void delGuiObject(String name)
  {
    guiObjectMap.remove(name);
    // Removes the name from both collections; insertGuiObject never adds a name twice, so one
    // removal clears it.
    guiobjectNameVector.remove(name);
  }
  
  protected void finalize() throws Throwable
  {
    guiObjectMap         = null;
    guiobjectNameVector  = null;
    panelItem            = null;
    formFile             = null;
    m_editPanel          = null;
    super.finalize();
  }
  
  /**
   * 到得下邊頁邊距
   * @return int 下邊頁邊
   */
  public int getBottomMargin()
  {
    return bottomMargin;
  }
  
  /**
   * 到得表單中的文件
   * @return FormFile 表單中的文件
   */
  public FormFile getFormFile()
  {
    return formFile;
  }
  
  /**
   * 到得控件名和控件物件持有map
   * @return Map hash表
   */
  public Map getGuiObjectMap()
  {
    return guiObjectMap;
  }
  
  /**
   * 到得控件名集合
   * @return Vector 控件名集合
   */
  public Vector getGuiObjectNameVector()
  {
    return guiobjectNameVector;
  }
  
  /**
   * Returns the size recorded by setHeight, not the height passed to the constructor.
   */
  public int getHeight()
  {
    return m_height;
  }
  
  /**
   * 到得當前的工作流項
   * @return Object 工作流項
   * */
  public Object getItem()
  {
    return m_item;
  }
  
  /**
   * 到得左邊頁邊距
   * @return int 左邊頁邊
   *
   */
  public int getLeftMargin()
  {
    return leftMargin;
  }
  
  public PanelItem getPanelItem()
  {
    return panelItem;
  }
  
  /**
   * 到得右邊頁邊距
   * @return int 右邊頁邊
   */
  public int getRightMargin()
  {
    return rightMargin;
  }
  
  /**
   * 到得上邊頁邊距
   * @return int 上邊頁邊
   */
  public int getTopMargin()
  {
    return topMargin;
  }
  
  public int getWidth()
  {
    return m_width;
  }
  
  /**
   *  添加控件 BaseGuiToHashMap
   * @param name String 控件名
   * @param guiObject Object 控件
   */
  public void insertGuiObject(String name,Object guiObject)
  {
    // A name already present keeps its first control; the map and the vector are checked
    // separately, so a name missing from either one is still added there.
    if (!guiObjectMap.containsKey(name))
    {
      guiObjectMap.put(name,guiObject);  //加hash表
    }
    if(!guiobjectNameVector.contains(name))
    {
      guiobjectNameVector.add(name);  //加控件名
    }
  }
  
  /**
   * 判斷是否已存在
   * @param activityID 當前選中的項的id
   * @param items 運行項集合
   * @return int 該項的當前狀態,不存在時返回-1
   */
  private int isExists(int activityID,Vector items)
  {
    // Linear scan of WFActivityRunItem records; the first one whose activity ID matches decides
    // the result, and -1 means the activity has no run record.
    int size = items.size();
    for(int i=0;i<size;i++)
    {
      Object obj = items.get(i);
      WFActivityRunItem item = (WFActivityRunItem)obj;
      if(item.getActivityID()==activityID)
      {
        return item.getCurrentStateID();
      }
    }
    return -1;
  }
  
  /**
   * 將指定id的項設為運行狀態1
   * @param idkey 項的id
   * @param items 當前的行事歷的子類
   */
  private void setActivityItem(int idkey,Vector items)
  {
    // Marks the first item with the key as run state 1 whatever the run records say; an unknown
    // key changes nothing.
    int size = items.size();
    ActivityItem item = null;
    for(int i=0;i<size;i++)
    {
      Object obj = items.get(i);
      ActivityItem item2 = (ActivityItem)obj;
      if(item2.getKeyID() == idkey)
      {
        item = item2;
        break;
      }
    }
    if(item == null)
    {
      return;
    }
    item.setRunState(1);
  }
  
  /**
   * 按運行項的狀態設置指定id的項的運行狀態
   * @param idkey 項的id
   * @param items 當前的行事歷的子類
   * @param itemRuns 運行項集合
   * @param isSubPro 是否子流程
   */
  private void setActivityItem(int idkey,Vector items,Vector itemRuns,boolean isSubPro)
  {
    int size = items.size();
    ActivityItem item = null;
    for(int i=0;i<size;i++)
    {
      Object obj = items.get(i);
      ActivityItem item2 = (ActivityItem)obj;
      if(item2.getKeyID() == idkey)
      {
        item = item2;
        break;
      }
    }
    if(item == null)
    {
      return;
    }
    // No record (-1) or state 0 gives 1; record state 2 gives 3, except a start activity inside a
    // subprocess, which gets 1; any other state gives 2, so a record in state 5 gives 2.
    int isExists = isExists(idkey,itemRuns);
    if(isExists<=0)
    {
      item.setRunState(1);
    }
    else if(isExists==2)
    {
      item.setRunState(3);
      if(item.getTypeActivitID() == WFConstanst.ACTIVITY_START&&isSubPro)
      {
        item.setRunState(1);
      }
    }
    else
    {
      item.setRunState(2);
    }
  }
  
  /**
   * 設置面板的下頁邊距
   * @param bottomMargin int 下邊頁邊
   */
  public void setBottomMargin(int bottomMargin)
  {
    this.bottomMargin    = bottomMargin;
  }
  
  public void setEditPanel(EditSimple editPanel)
  {
    m_editPanel = editPanel;
  }
  
  /**
   * 設置面板的表單XML數據
   * @param item WorkFlowItem 工作流項
   * @param itemRuns Vector [WFActivityRunItem]
   * @param isSubPro boolean 是否子流程,會影響開始圖標的狀態
   * @param isFile boolean 傳給 readObjectToPanelGui
   */
  public void setFormXmlData(WorkFlowItem item,Vector itemRuns,boolean isSubPro,boolean isFile)
  {
    if(null == m_item)
    {
      // The cached first tab is dropped when no workflow was loaded before or the new one has a
      // different key; item must be non-null.
      panelItem = null;
    }
    else if(m_item.getKeyID() != item.getKeyID())
    {
      panelItem = null;
    }
    m_item = item;
    getLines().clear();
    // Items are loaded before they are read and before run states are set on them, so getItems
    // returns the children marked below.
    m_item.loadItems();
    Vector datas = new Vector(2);
    Vector datas2 = item.getItems();
    setWFData(datas2,itemRuns,isSubPro);
    int size = datas2.size();
    for(int i=0;i<size;i++)
    {
      // datas is a separate vector holding the same element objects, so the run states set above
      // are visible through it.
      datas.add(datas2.get(i));
    }
    this.clearAllGuiObject();
    formFile = new FormFile();
    try
    {
      file = new File(m_item.getFile());
      formFile.setFile(file);
      // If reading the stored XML throws, the form is generated from the items instead, so a form
      // is still produced.
      formFile.readXmlFile();
    }
    catch(Exception ex)
    {
      file = new File(item.getFile());
      formFile.setFile(file);
      WFDataUtil.initFormXml(datas,formFile,this);
    }
    panelItem = formFile.getTab(0);
    if(null != panelItem)
    {
      // Controls are created only when the form has a first tab; the size then follows that tab's
      // width and height, and Refurbish runs either way.
      WFDataUtil.readObjectToPanelGui(this,panelItem,datas,m_width2,m_height2,isFile);
      this.setWidth(panelItem.getWidth());
      this.setHeight(panelItem.getHeight());
      m_editPanel.setSize(panelItem.getWidth(),panelItem.getHeight());
    }
    Refurbish();
  }
  
  public void setHeight(int height)
  {
    // Zero or negative heights are ignored and the previous value is kept.
    if(height > 0)
    {
      m_height = height;
    }
  }
  
  /**
   * 設置面板的左頁邊距
   * @param leftMargin int 左邊頁邊
   */
  public void setLeftMargin(int leftMargin)
  {
    this.leftMargin      = leftMargin;
  }
  
  /**
   * 設置面板的右頁邊距
   * @param rightMargin int 右邊頁邊
   */
  public void setRightMargin(int rightMargin)
  {
    this.rightMargin     = rightMargin;
  }
  
  
  
  /**
   * 設置面板的上頁邊距
   * @param topMargin int 上邊頁邊
   */
  public void setTopMargin(int topMargin)
  {
    this.topMargin       = topMargin;
  }
  /**
  * 按運行項設置連線及其兩端項的運行狀態
  * @param items Vector 子類containItem 可能有表單,ActivityItem,MsgItem等
  */
  private void setWFData(Vector items,Vector itemRuns,boolean isSubPro)
  {
    int size = items.size();
    for(int i=0;i<size;i++)
    {
      Object obj = items.get(i);
      if(obj instanceof ConnItem)
      {
        ConnItem item = (ConnItem)obj;
        int isExists = isExists(item.getToID(),itemRuns);
        // When the target has a run record and the connection has a source ID above 0, the
        // source's state decides instead, and a source in state 2 counts as absent. Example:
        // target 1 and source 1 give 1, so the connection becomes 2; target 1 and source 2 give
        // -1, so it becomes 1.
        if(isExists>-1&&item.getFromID()>0)
        {
          isExists = isExists(item.getFromID(),itemRuns);
          if(isExists==2)
          {
            isExists = -1;
          }
        }
        // The source activity is always marked from its run records; the target is marked from its
        // records only on an active connection, and is otherwise forced to 1.
        setActivityItem(item.getFromID(),items,itemRuns,isSubPro);
        if(isExists>0)
        {
          item.setRunState(2);
          setActivityItem(item.getToID(),items,itemRuns,isSubPro);
        }
        else
        {
          item.setRunState(1);
          setActivityItem(item.getToID(),items);
        }
      }
    }
  }
  
  public void setWidth(int width)
  {
    // Zero or negative widths are ignored, as in setHeight.
    if(width > 0)
    {
      m_width = width;
    }
  }
}
