/*
 * Contract for a single form window that also receives property-change events. It exposes form,
 * menu and help IDs, the owning window, its status panel, table display and waiting indicator, and
 * a way to set the table model.
 */
package com.braleria.model.panel;

import java.awt.Window;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableModel;

/*
    单一窗体接口, 标准接口
 */
public interface IForm
        extends PropertyChangeListener {

    //检查是否为List控件(排除含有_ml)的控件名的List控件
    boolean checkListExit(int columnIndex, int id);

    //清除等待状态
    void clearWaiting();

    void dispose();

    String getFormID();

    String getHelpCtxID();

    IWindow getIWindow();

    int getMenuID();

    Window getMyWindow();

    StatusPanel getStatusPanel();

    ITableDisplay getTablePanel();

    Waiting getWaiting();

    //检查是否为List控件
    boolean isList();

    //设置窗体ID,非系统状态
    void setFormID(String ID, boolean reSetTitle);

    void setHelpCtxID(String string);

    void setMenuID(int menuID);

    void setModel(TableModel tableModel);

}
