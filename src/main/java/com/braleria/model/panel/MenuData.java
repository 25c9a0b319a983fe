/*
 * Holds one user-editable panel: a name-to-object map with a parallel ordered name vector, the
 * panel size (760 by 540 by default) and its margins. setTypeItem picks the item, then
 * setFormXmlData loads that item's XML form file or builds a new one. It then sizes the panel from
 * the file's first tab, draws the tab's objects onto the edit panel, and calls Refurbish to hand
 * this data back to the edit panel and repaint. Several hooks have empty bodies here and do
 * nothing unless a subclass overrides them.
 */
package com.braleria.model.panel;

import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.model.formItems.FormFile;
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

/*

   1. MenuData 一个单独的面板数据对象（用户可编辑的面板）;
   2. 保存了画布上属于自己的元素;
   3. 构造器 MenuData(JFrame frame) 当前默认的界面;

 */

public class MenuData
        extends MenuDataSimple {

    //面板高度
    protected int m_height = 540;
    //所在框架
    protected IFrame m_frame = null;
    //面板宽度
    protected int m_width = 760;


    /**
     * Creates neither the collections nor an edit panel here.
     */
    public MenuData() {
    }

    /**
     * 以默认的框架界面初始化面板数据
     *
     * @param frame 初始化默认的框架Frame界面,为null时新建
     */
    public MenuData(JFrame frame) {
        guiObjectMap = new HashMap<>(50);
        guiobjectNameVector = new Vector<>(50);
        m_editPanel = new EditSimple(0);
        m_editPanel.setSize(m_width, m_height);
        if (null == frame) {
            frame = new JFrame();
        }
        // The content pane is cast to JPanel and given a BorderLayout, so the edit panel added
        // without a constraint fills the centre.
        JPanel curPanel = (JPanel) frame.getContentPane();
        curPanel.setLayout(new BorderLayout());
        curPanel.add(m_editPanel);
        // With null this call returns at once, so no form is loaded until setTypeItem supplies
        // data.
        this.setFormXmlData(null);
    }

    /**
     * 以框架面板初始化面板数据,以备在新内部框架窗体时用
     *
     * @param frame 框架面板界面
     */
    public MenuData(IFrame frame) {
        // This constructor creates no edit panel. One has to be in place, for example through
        // setEditPanel, before a form is loaded, because setFormXmlData and Refurbish use it.
        guiObjectMap = new HashMap<>(50);
        guiobjectNameVector = new Vector<>(50);
        // This is the only place m_frame is set, and inNextLayer depends on it.
        this.m_frame = frame;
        this.setFormXmlData(null);
    }

    //刷新编辑面板
    public void Refurbish() {
        // Drops the edit panel's old data before handing it this object again, then marks the
        // document dirty and repaints; m_editPanel must be non-null.
        m_editPanel.deletePanelData();
        m_editPanel.setPanelData(this);
        m_editPanel.setIsDocDirty(true);
        m_editPanel.repaint();
    }

    //在面板中增加图片, 公开(根据不同子类)
    @Override
    public void addImageInPanel() {
    }

    public void addLine2InPanel(Point start, Point end, int dir, int end_dir) {
    }

    public void addLineInPanel(Point start, Point end) {
    }

    //在面板中增加文本, 公开(根据不同子类)
    @Override
    public void addTextInPanel() {
    }

    public void clearAllGuiObject() {
        // The map and the name vector are cleared together so they stay in step.
        guiObjectMap.clear();
        guiobjectNameVector.removeAllElements();
    }

    public void delGuiObject(String name) {
        // Removes the name from both the map and the ordered vector; a name that is not present is
        // ignored.
        guiObjectMap.remove(name);
        guiobjectNameVector.remove(name);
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
        return bottomMargin;
    }

    public FormFile getFormFile() {
        return formFile;
    }

    public Map getGuiObjectMap() {
        return guiObjectMap;
    }

    public Vector getGuiObjectNameVector() {
        return guiobjectNameVector;
    }

    public int getHeight() {
        return this.m_height;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public PanelItem getPanelItem() {
        return panelItem;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getWidth() {
        return this.m_width;
    }

    /**
     * 在上级面板，选择某项条目后，显示当前界面内容(面板切换)
     *
     * @param itemTmp 当前的条目
     */
    public void inNextLayer(MainListItem itemTmp) {
        // Compares by identity, not equals, and tells the frame only when a different item object
        // arrives. It needs m_frame, which only the IFrame constructor sets.
        if (itemTmp != m_item) {
            //如果新传入的值，与当前的不相同，则需要设置
            m_frame.setSelectItem(itemTmp);
        }
    }

    public void insertGuiObject(String name, Object guiObject) {
        // The first insert wins: after insertGuiObject("a", x) and then insertGuiObject("a", y),
        // the map still holds x and "a" appears once in the order.
        if (!guiObjectMap.containsKey(name)) {
            guiObjectMap.put(name, guiObject);
        }
        if (!guiobjectNameVector.contains(name)) {
            guiobjectNameVector.add(name);
        }
    }

    /**
     * 是否可以添加指定的索引
     * 使用方式进行重写
     *
     * @param index
     * @return 空串表示可以添加
     */
    public String isCanAdd(int index) {
        return "";
    }

    //保存当前面板编辑数据, 公开(根据不同子类)
    public void saveFormData() {
    }


    public void setBottomMargin(int value) {
        bottomMargin = value;
    }

    public void setDelItems(Vector value) {
    }

    @Override
    public void setEditPanel(EditSimple editPanel) {
        this.m_editPanel = editPanel;
    }

    //根据所选择对象实现不同的功能属性设置, 公开(根据不同子类)
    public void setElements(Vector value) {
    }

    //给面板赋Xml值
    private void setFormXmlData(Vector datas2) {
        // Null data means nothing to load; the current objects and file stay as they are.
        if (null == datas2) {
            return;
        }

        getLines().clear();

        // The current item goes first, followed by the caller's entries; this list is what
        // initFormXml and readObjectToPanel receive.
        Vector datas = new Vector<>(2);
        int size = datas2.size();
        datas.add(m_item);
        for (int i = 0; i < size; i++) {
            datas.add(datas2.get(i));
        }

        this.clearAllGuiObject();

        String title = "root";

        //得到此面板的XML数据文件
        this.formFile = new FormFile(); //建立元数据对象

        // Only an item with file data gets a file path here; otherwise file keeps its prior value,
        // which setTypeItem resets to null. The title becomes the item's own title only when its
        // system ID is non-zero.
        if (null != m_item && null != m_item.getFileData()) {
            if (m_item.getSystemID() != 0) {
                title = m_item.getTitle();
            }
            file = new File(m_item.getFileData());
        }

        // Appends the item's key ID: a title "Orders" with key 12 gives "Orders_12", and a system
        // ID of 0 gives "root_12". m_item is non-null here because only setTypeItem reaches this
        // point with data.
        title = new StringBuffer(title).append("_").append(m_item.getKeyID()).toString();
        if (file != null && file.exists()) {
            // Any failure while reading the existing file switches to a fresh file named from the
            // title and fills it with default form XML.
            try {
                formFile.setFile(file);
                formFile.readXmlFile();
            } catch (Exception e) {
                file = new File(FileDataUtil.getNewMenuFileName(title));
                formFile.setFile(file);
                //读取失败时，生成新的面板数据
                MenuDataUtil.initFormXml(datas, formFile, this);
            }
        } else {
            //文件不存在时，生成新的面板数据文件
            if (file != null) {
                System.out.println(new StringBuffer("loadTreeFile====").append(file.getAbsolutePath()));
            }
            // A missing file, or no file at all, gets a newly named file filled with default form
            // XML.
            file = new File(FileDataUtil.getNewMenuFileName(title));
            formFile.setFile(file);
            MenuDataUtil.initFormXml(datas, formFile, this);
        }

        // Only the first tab sizes and fills the panel; a tab width of 0 leaves the earlier value,
        // for example 760. Without a first tab no objects are drawn, but Refurbish still runs.
        panelItem = formFile.getTab(0);
        if (null != panelItem) {
            this.setWidth(panelItem.getWidth());
            this.setHeight(panelItem.getHeight());
            MenuDataUtil.readObjectToPanel(this, panelItem, datas, m_editPanel.isRun()); //绘制到jpanel
        }

        Refurbish();
    }

    /**
     * 设置面板高度,只接受正值
     *
     * @param height int
     */
    public void setHeight(int height) {
        if (height > 0) {
            m_height = height;
        }
    }

    public void setLeftMargin(int value) {
        leftMargin = value;
    }

    public void setRightMargin(int value) {
        rightMargin = value;
    }

    public void setTopMargin(int value) {
        topMargin = value;
    }

    //工作树上选中传递过来值，装入对应的面板数据
    public void setTypeItem(MainListItem itemTmp, Vector data) {
        // Pending deletions from the previous item are discarded before switching.
        m_delItems.removeAllElements();
        if (itemTmp == null) {
            itemTmp = new MainListItem();
            itemTmp.setTitle("总系统");
            itemTmp.setSystem(true);
        }
        // Clearing file first keeps the previous item's file from being reused when the new item
        // has no file data. m_item must be set before setFormXmlData reads it, and with null data
        // nothing is reloaded.
        this.file = null;
        this.m_item = itemTmp;
        this.setFormXmlData(data);
    }

    /**
     * 设置面板宽度,只接受正值
     *
     * @param width int
     */
    public void setWidth(int width) {
        if (width > 0) {
            m_width = width;
        }
    }

}
