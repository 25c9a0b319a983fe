/*
 * Swing list model over a Vector of items that it keeps by reference. A null vector counts as
 * empty. setItems swaps in a whole new vector and tells listeners the old rows were removed and
 * the new ones added, while MenuItemUpdated reports a change to one row.
 */
package com.braleria.model.mainModel;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * <p>Description: 包含了主界面信息的列表model</p>
 *
 **/

public class MainListModel
    extends AbstractListModel {
  private Vector mainListItems = null;

  public MainListModel() {

  }
  /**
   * MenuItemUpdated
   *
   * @param index int
   */
  public void MenuItemUpdated(int index) {
    fireContentsChanged(this, index, index);
  }

  protected void finalize() throws Throwable {
    mainListItems = null;
    super.finalize();
  }
  /**
   * getElementAt
   *
   * @param index int
   * @return Object
   */
  public Object getElementAt(int index) {
    // Returns null rather than throwing when no vector is set or the index is past the end.
    if (null != mainListItems && index < this.getSize()) {
      return mainListItems.get(index);
    }
    return null;

  }
  /**
   * 得到菜单信息
   *
   * @return Vector
   */
  public Vector getMainMenuLists() {
    return mainListItems;
  }
  /**
   * 得到大小
   *
   * @return int
   */
  public int getSize() {
    if (null == mainListItems) {
      return 0;
    }
    return mainListItems.size();
  }

  /**
   * 设置系统级别菜单表
   *
   * @param value Vector
   */
  public void setItems(Vector value) {
    // The old size is read before the swap so the removal event covers the old rows. For example,
    // 3 old and 5 new items fire removed 0..2, then added 0..4.
    int oldSize = getSize();
    mainListItems = value;
    int newSize = getSize();
    if (oldSize > 0) {
      fireIntervalRemoved(this, 0, oldSize - 1);
    }
    if (newSize > 0) {
      fireIntervalAdded(this, 0, newSize - 1);
    }
  }

}
