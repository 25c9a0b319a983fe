/*
 * Holds the editable state of one menu layout page: its size, the Swing components on it keyed by
 * field name, the connector lines, and the FormFile and PanelItem that store the layout.
 * setTypeItem is the entry point. It records the parent item and calls setFormXmlData, which reads
 * the item's saved layout file or has MenuDataUtil build a new one. MenuDataUtil then creates
 * components and lines from tab 0, and Refurbish hands this object to the EditSimple panel to
 * redraw. The edit panel must exist before loading, because its run flag is read and it is
 * refreshed at the end.
 */
package com.braleria.model.panel;

import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.LineItem;
import com.braleria.model.formItems.PanelItem;
import com.braleria.model.mainModel.MainListItem;

import java.awt.BorderLayout;
import java.awt.Point;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MenuDataSimple {
  protected int bottomMargin = 0;

  protected File file;

  protected FormFile formFile; // 此类的formitem在1个panel中

  /**
   * Components keyed by field name; insertGuiObject keeps the first component stored under a name.
   */
  protected Map guiObjectMap;

  /**
   * Field names in insertion order, kept in step with guiObjectMap by insertGuiObject,
   * delGuiObject and clearAllGuiObject.
   */
  protected Vector guiobjectNameVector;

  protected int leftMargin = 0;

  protected Vector m_delItems; // MainListItem

  protected EditSimple m_editPanel;

  protected int m_height; // 高

  protected MainListItem m_item;

  /**
   * LineItem objects, plain or turning, filled by MenuDataUtil.readObjectToPanel and always
   * scanned in list order.
   */
  protected Vector m_lines; // 线条对象

  protected int m_width; // 宽

  protected PanelItem panelItem; // 对应的编辑UI表

  protected int rightMargin = 0;

  protected int topMargin = 0;

  public MenuDataSimple(JFrame frame) {

    // Default page size, replaced by the stored panel size when a layout is loaded; MenuDataUtil
    // uses the width to wrap auto-placed items.
    m_width = 760;
    m_height = 540;

    m_editPanel = null;
    panelItem = null;
    formFile = null;
    file = null;
    m_item = null;

    m_delItems = new Vector(2);

    m_lines = new Vector(2);

    guiObjectMap = new HashMap(50);
    guiobjectNameVector = new Vector(50);

    // 编辑面板
    m_editPanel = new EditSimple(0);
    m_editPanel.setSize(m_width, m_height);

    // Without a caller frame the editor goes into a new frame that this code never shows, so the
    // panel still has a parent container.
    if (null == frame) {
      frame = new JFrame();
    }

    JPanel curPanel = (JPanel) frame.getContentPane();
    curPanel.setLayout(new BorderLayout());

    curPanel.add(m_editPanel);

    // Null makes setFormXmlData return at once, so the object stays empty until setTypeItem
    // supplies data.
    setFormXmlData(null);

  }

  /**
   * Sets only the size and the line and deleted-item vectors; no edit panel, GUI-object map or
   * name vector is created here.
   */
  public MenuDataSimple() {

    m_width = 760;
    m_height = 540;

    m_editPanel = null;
    panelItem = null;
    formFile = null;
    file = null;
    m_item = null;

    m_delItems = new Vector(2);

    m_lines = new Vector(2);

  }

  /**
   * 从新加载数据
   */
  public void Refurbish() {

    // The panel drops its old components before setPanelData rebuilds them from this object; it is
    // then marked dirty and repainted.
    m_editPanel.deletePanelData();
    m_editPanel.setPanelData(this);
    m_editPanel.setIsDocDirty(true);
    m_editPanel.repaint();

  }

  /**
   * 添加图像控件
   */
  public void addImageInPanel() {
  }

  public void addLine2InPanel(Point valueTo, Point value, int directionFrom, int directionTo) {
  }

  public void addLineInPanel(Point valueTo, Point value, String directionFrom, String directionTo) {
  }

  public void addLineInPanel(Point valueTo, Point value) {
  }

  /**
   * 添加文本控件
   */
  public void addTextInPanel() {
  }

  /**
   * 一次只能移动一条线，这样，可以保护直角
   * 
   * @param mx
   * @param my
   */
  public void changeMoveLine(int mx, int my) {

    int size = m_lines.size();
    LineItem tempLine = null;

    // 一次只能移动一条线，这样，可以保护直角
    for (int i = 0; i < size; i++) {

      tempLine = (LineItem) m_lines.get(i);

      if (tempLine.isSelect()) {// 是否选中线条
        tempLine.move(mx, my);
        break;
      }

    }

  }

  @SuppressWarnings("unchecked")
  public void clearAllGuiObject() {
    guiObjectMap.clear();
    guiobjectNameVector.removeAllElements();
  }

  /**
   * 根据FieldName删除GuiObject
   * 
   * @param fieldName
   */
  @SuppressWarnings("unchecked")
  public void delGuiObject(String fieldName) {
    guiObjectMap.remove(fieldName);
    guiobjectNameVector.remove(fieldName);

  }

  /**
   * 删除选中的线条
   */
  public void deleteSelectLine() {

    int size = m_lines.size();

    LineItem tempItem = null;

    for (int i = 0; i < size; i++) {

      tempItem = (LineItem) m_lines.get(i);

      // Breaking right after the removal keeps the loop from reading past the shrunk vector, so
      // only the first selected line is deleted.
      if (tempItem.isSelect()) {
        m_lines.remove(tempItem);
        break;
      }

    }

  }

  @Override
  protected void finalize() throws Throwable {
    guiObjectMap = null;
    guiobjectNameVector = null;
    panelItem = null;
    formFile = null;
    m_editPanel = null;
    super.finalize();

  }

  public int getBottomMargin() {
    return this.bottomMargin;
  }

  public FormFile getFormFile() {
    return this.formFile;
  }

  public Map getGuiObjectMap() {
    return guiObjectMap;
  }

  @SuppressWarnings("unchecked")
  public Vector getGuiObjectNameVector() {
    return guiobjectNameVector;
  }

  public int getHeight() {
    return this.m_height;
  }

  public Object getItem() {

    return null;
  }

  public int getLeftMargin() {
    return this.leftMargin;
  }

  public Vector getLines() {
    return this.m_lines;
  }

  public PanelItem getPanelItem() {
    return this.panelItem;
  }

  public int getRightMargin() {
    return this.rightMargin;
  }

  /**
   * 返回选中的线条
   * 
   * @return
   */
  public LineItem getSelectLine() {

    int size = m_lines.size();
    LineItem tempItem = null;

    // Returns the first selected line in list order, or null when none is selected or the list is
    // empty.
    for (int i = 0; i < size; i++) {

      tempItem = (LineItem) m_lines.get(i);

      if (tempItem.isSelect()) {
        return tempItem;
      }

    }

    return null;
  }

  public int getTopMargin() {
    return this.topMargin;
  }

  public int getWidth() {
    return this.m_width;
  }

  public void inNextLayer(MainListItem listItem) {
  }

  /**
   * 
   * @param fieldName
   *          Field。TypeCode
   * @param guiObject
   */
  @SuppressWarnings("unchecked")
  public void insertGuiObject(String fieldName, Object guiObject) {

    // A second insert under an existing name neither replaces the stored component nor repeats the
    // name; to replace one, call delGuiObject first.
    if (!guiObjectMap.containsKey(fieldName)) {
      guiObjectMap.put(fieldName, guiObject);
    }

    if (!guiobjectNameVector.contains(fieldName)) {
      guiobjectNameVector.add(fieldName);
    }

  }

  public String isCanAdd(int type) {
    return "";
  }

  /**
   * 保存表单内的数据
   */
  public void saveFormData() {

  }

  public void setBottomMargin(int value) {
    this.bottomMargin = value;
  }

  public void setDelItems(Vector vector) {

  }

  public void setEditPanel(EditSimple value) {

    m_editPanel = value;

  }

  public void setElements(Vector vector) {

  }

  /**
   * 读取form内的数据
   * 
   * @param dataItems
   */
  @SuppressWarnings("unchecked")
  private void setFormXmlData(Vector dataItems) {

    // With null data the current layout, lines and components are left untouched.
    if (null == dataItems) {
      return;
    }

    getLines().clear();

    // The parent item is put first so that it is laid out and matched along with its children; for
    // example, children [A, B] become [item, A, B].
    Vector temp = new Vector(2);

    int size = dataItems.size();
    // 目录必须加入
    temp.add(m_item);
    for (int i = 0; i < size; i++) {
      temp.add(dataItems.get(i));
    }
    dataItems = temp;

    // 建立xml格式

    clearAllGuiObject();

    String prefixFileName = "root";

    formFile = new FormFile();

    // A saved file is used only when the item names one. The title is used as the prefix only when
    // the system ID is nonzero: title Sales and key 7 give Sales_7, otherwise the prefix is
    // root_7.
    if (null != m_item && null != m_item.getFileData()) {
      if (m_item.getSystemID() != 0) {
        prefixFileName = m_item.getTitle();
      }
      file = new File(m_item.getFileData());
    }

    prefixFileName += "_" + m_item.getKeyID();

    // If an existing file fails to read, a new file name is generated and a default layout is
    // built, so a broken file does not stop the load.
    if (file != null && file.exists()) {
      try {
        formFile.setFile(file);
        // 读取XMl
        formFile.readXmlFile();
      } catch (Exception ex) {
        file = new File(FileDataUtil.getNewMenuFileName(prefixFileName));
        formFile.setFile(file);
        MenuDataUtil.initFormXml(dataItems, formFile, this);

      }
    } else {

      if (null != file) {
        System.out.println("loadTreeFile====" + file.getAbsolutePath());
      }
      file = new File(FileDataUtil.getNewMenuFileName(prefixFileName));
      formFile.setFile(file);
      MenuDataUtil.initFormXml(dataItems, formFile, this);
    }

    // Only the first tab is used. Its stored size replaces the current one, and non-positive sizes
    // are ignored by the setters, before components are created from it.
    panelItem = formFile.getTab(0);

    // 获取panel控件信息
    // 根据控件初期化Panel
    if (null != panelItem) {

      setWidth(panelItem.getWidth());
      setHeight(panelItem.getHeight());

      MenuDataUtil.readObjectToPanel(this, panelItem, dataItems, m_editPanel.isRun());
    }

    // 重新加载
    Refurbish();

  }

  public void setHeight(int value) {
    if (value > 0) {
      m_height = value;
    }
  }

  public void setJPGFile(File value) {

    m_editPanel.saveFile(value);
  }

  public void setLeftMargin(int value) {
    this.leftMargin = value;
  }

  public void setRightMargin(int value) {
    this.rightMargin = value;
  }

  /**
   * 将对应的item，传来，进行数据加载
   * 
   * @param data
   * @param dataItems
   *          MainListItem 的子类们
   */
  public void setTypeItem(MainListItem data, Vector dataItems) {
    // 数据临时保存
    m_delItems.removeAllElements();

    // A null parent becomes a root system item, so the page still has a heading item and a
    // file-name prefix.
    if (data == null) {
      data = new MainListItem();
      data.setTitle("总系统");
      data.setSystem(true);
    }

    // Clearing the file makes setFormXmlData resolve it again from the new item instead of reusing
    // the previous item's file.
    file = null;
    m_item = data;

    setFormXmlData(dataItems);

  }

  public void setTopMargin(int value) {
    this.topMargin = value;
  }

  /**
   * @param value
   *          The width to set.
   */
  public void setWidth(int value) {
    if (value > 0) {
      m_width = value;
    }
  }

}
