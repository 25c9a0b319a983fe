/*
 * Keeps an editing canvas's list of all placed elements, its current selection and five clipboard
 * slots, on a panel with no layout manager. setUserPanelData stores the panel data and pulls its
 * objects in name order through loadGuiObject, which shifts each one by 10 pixels and appends it
 * to allElement. loadPanelElement later adds those elements as Swing children through loadElement.
 * Selection changes go through selectVector; addSelectObject and clearSelectedElements also push
 * the selection back to the panel data with setElements. Edit mode, the lock flag and
 * newObjectType decide when addSelectObject records a selection and when the pending type is
 * reset.
 */
package com.braleria.model.panel;

import com.braleria.model.baseGui.AJScrollPane;
import com.braleria.model.baseGui.FPanel;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public class GuiPanel extends FPanel {

    /**
     * Index of the clipboard slot that getClipBoard and setClipBoardContent both use; it starts at
     * slot 0.
     */
    private int activeClipboard = 0;

    //所有的画布元素
    protected Vector allElement = new Vector(10);
    //交换区
    private Vector[] clipboards;
    //编辑区当前可用的节点对象(指针)
    protected IEditElement m_curObj;
    //是否在编辑模式下
    protected boolean m_isEdit = false;
    //编辑区当前的类型
    protected int newObjectType;
    //编辑区同一操作的最后一个点坐标
    protected Point end_mouse;
    //新建对象的起点坐标
    protected Point newObjectOrigin;
    //编辑区保护
    protected boolean m_isLock;
    //编辑区选中的元素
    private Vector selectVector;
    //用户编辑面板数据
    protected MenuDataSimple m_userPanelData;

    /**
     * Starts locked with no pending new-object type. The null layout means every child is placed
     * by its own bounds, which is why loadElement copies bounds onto the scroll panes it wraps
     * around elements.
     */
    public GuiPanel() {
        m_curObj = null;
        newObjectType = 0;
        end_mouse = new Point(0, 0);
        newObjectOrigin = new Point(0, 0);
        m_isLock = true;

        setLayout(null);
        setOpaque(false);
        selectVector = new Vector(10);

        //创建交换区
        clipboards = new Vector[5];
        for (int i = 0; i < 5; i++) {
            clipboards[i] = new Vector(10);
        }
    }

    /**
     * Removing before inserting leaves the object, if it was held once, as a single entry at the
     * end of both the element list and the selection, so it ends up selected and last.
     */
    public void UpdateGui(Object guiObject) {
        delGui(guiObject);
        insertGui(guiObject);
    }

    /**
     * The current object is always updated. It joins the selection only in edit mode with no
     * pending new-object type, and repeated calls append the same object again.
     */
    public void addSelectObject(IEditElement object) {
        m_curObj = object;
        if (m_isEdit && newObjectType == 0) {
            selectVector.add(object);
            if (null != m_userPanelData) {
                this.m_userPanelData.setElements(selectVector);
            }
        }
    }

    /**
     * Only a locked panel drops the pending new-object type here; the two mouse points are left as
     * they are.
     */
    public void clearSelectedElements() {
        if (m_isLock) {
            newObjectType = 0;
        }

        selectVector.removeAllElements();
        if (null != m_userPanelData) {
            this.m_userPanelData.setElements(selectVector);
        }
    }

    private void delGui(Object guiObject) {
        allElement.remove(guiObject);
        selectVector.remove(guiObject);
    }

    /**
     * Removes each selected element from the canvas lists and, by its name, from the panel data.
     * This needs m_userPanelData to be set whenever the selection is non-empty.
     */
    public void deleteSelectedElements() {
        // 删除选中元素
        Vector selected = new Vector(selectVector);
        // Loops over a copy because delGui shrinks selectVector. Over the live vector [A, B],
        // removing A would shift B to index 0, and the loop would stop at index 1 with B still
        // selected.
        for (int i = 0; i < selected.size(); i++) {
            IEditElement element = (IEditElement) selected.get(i);
            delGui(element);
            m_userPanelData.delGuiObject(element.getName());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        clipboards = null;
        selectVector = null;
        allElement = null;
        m_userPanelData = null;
        super.finalize();
    }

    public int getActiveClipboard() {
        return activeClipboard;
    }

    /**
     * gets viewer's current active clipboard vector
     *
     * @return Vector
     */
    public Vector getClipBoard() {
        // Returns the slot's live vector, so a caller that changes it changes the clipboard
        // itself.
        int index = this.getActiveClipboard();
        return clipboards[index];
    }

    @Override
    public String getImageName() {
        return "GuiPanel";
    }

    public MenuDataSimple getPanelData() {
        return m_userPanelData;
    }

    /**
     * 获取选中元素
     *
     * @return 选中元素集合
     */
    public Vector getSelectElement() {
        // Returns the live selection vector; changes made through it alter the selection without
        // telling the panel data.
        return selectVector;
    }

    /**
     * Appends to both lists with no duplicate check, so a newly inserted object is also selected.
     */
    public void insertGui(Object guiObject) {
        allElement.add(guiObject);
        selectVector.add(guiObject);
    }

    /**
     * Appends each object in the panel data's name order, so allElement keeps that order; nothing
     * already in allElement is removed.
     */
    private void loadDemoGuiObject() {
        // 将编辑所用结构内的元素对象，装入绘图Map
        Map map = m_userPanelData.getGuiObjectMap();
        Vector NameVector = m_userPanelData.getGuiObjectNameVector();
        int size = NameVector.size();
        for (int i = 0; i < size; i++) {
            loadGuiObject((IEditElement) map.get(NameVector.get(i)));
        }
    }

    public void loadElement(Object object) {
        // Null objects and objects that are not JComponents are ignored.
        if (null == object) {
            return;
        }
        JComponent component = null;
        if (!((object instanceof JComponent) || (object instanceof JPanel))) {
            return;
        }
        if (object instanceof JTree) {
            JTree tree = (JTree) object;
            // 要求：Tree只能放入JScrollPane中
            JScrollPane jScrollPane = new AJScrollPane();
            // With a null layout, the scroll pane must take the tree's bounds to appear where the
            // tree was placed.
            jScrollPane.setBounds(tree.getBounds());
            jScrollPane.getViewport().add(tree, null);
            add(jScrollPane);
        } else if (object instanceof MenuGuiElement) {
            component = (JComponent) object;
            add(component);
        } else if (object instanceof iWfItem) {
            component = (JComponent) object;
            add(component);
        } else if (object instanceof JPanel) {
            component = (JComponent) object;
            JScrollPane jScrollPane = new AJScrollPane();
            jScrollPane.setBounds(component.getBounds());
            jScrollPane.add(component);
            // An AWT component has only one parent, so after this add the panel sits inside the
            // viewport.
            jScrollPane.getViewport().add(component, null);
            add(jScrollPane);
        } else {
            component = (JComponent) object;
            add(component);
        }

    }

    public void loadGuiObject(IEditElement object) {
        // Shifts the element 10 pixels right and down and keeps its size: bounds (0, 0, 100, 20)
        // become (10, 10, 100, 20). Each call shifts again, so loading the same element twice
        // moves it 20 pixels.
        Rectangle rect = object.getBounds();
        rect.setBounds(new Double(rect.getX() + 10).intValue(),
                new Double(rect.getY() + 10).intValue(),
                new Double(rect.getWidth()).intValue(),
                new Double(rect.getHeight()).intValue());
        object.setBounds(rect);
        allElement.add(object);
    }

    public void loadPanelElement() {
        int size = allElement.size();
        for (int i = 0; i < size; i++) {
            loadElement(allElement.get(i));
        }
    }

    public void removeSelectObject(IEditElement object) {
        // Removes only the first occurrence and, unlike addSelectObject, does not push the
        // selection to the panel data.
        selectVector.remove(object);
    }

    public void selectAllElements() {
        // Outside edit mode the selection is left untouched.
        if (m_isEdit == false) {
            return;
        }
        int size = allElement.size();
        // Replaces the selection with every element in canvas order; the panel data is not told of
        // the change.
        selectVector.removeAllElements();
        for (int i = 0; i < size; i++) {
            selectVector.add(allElement.get(i));
        }
    }

    public void setActiveClipboard(int index) {
    }

    /**
     * Sets current active clipboard's content
     *
     * @param v the specified Vector of serilizable objects to be copied
     *          into clipboard
     */
    public void setClipBoardContent(Vector v) {
        int index = this.getActiveClipboard();
        // Stores the given vector itself in the slot, so later changes to v show up in the
        // clipboard.
        clipboards[index] = v;
    }

    protected void setDelValue() {
        // Gathers the model items of selected MenuGuiElement entries that have a model. Other
        // selected elements are skipped, and an empty vector is still passed on.
        Vector delItems = new Vector(2);
        int size = selectVector.size();
        for (int i = 0; i < size; i++) {
            IEditElement element = (IEditElement) selectVector.get(i);
            if (element instanceof MenuGuiElement) {
                MenuGuiElement ele = (MenuGuiElement) element;
                if (null != ele.getModel()) {
                    delItems.add(ele.getModel().getItem());
                }
            }
        }
        m_userPanelData.setDelItems(delItems);
    }

    /**
     * 是否可编辑
     *
     * @param value
     */
    public void setEdit(boolean value) {
        m_isEdit = value;
        // Leaving edit mode also clears the pending new-object type and both mouse points;
        // entering it keeps the current type.
        if (!m_isEdit) {
            setTypeLine(0);
        }
    }

    /**
     * 编辑区是否锁住,一直操作同一类型的元素
     *
     * @param value
     */
    public void setLock(boolean value) {
        m_isLock = value;
    }

    public void setTypeLine(int value) {
        newObjectType = value;
        // Creates fresh Point objects rather than resetting the old ones, so references handed out
        // earlier keep their values.
        end_mouse = new Point(0, 0);
        newObjectOrigin = new Point(0, 0);
    }

    public void setUserPanelData(MenuDataSimple panelData) {
        m_userPanelData = panelData;
        // loadDemoGuiObject reads m_userPanelData, so the field must be assigned first; a null
        // argument fails there.
        loadDemoGuiObject();
    }

}
