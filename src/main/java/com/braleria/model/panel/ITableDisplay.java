/*
 * Contract for a table view backed by a JPVTable. It covers getting and setting the model (with a
 * flag for new data), current and previously selected row and column, selected rows and data, the
 * data source, the owning window, locked columns, the popup menu and stopping an active cell edit.
 * cloneMe returns another display of the same type.
 */
package com.braleria.model.panel;

import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.iDataSource.IRunDataSource;

import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.table.TableModel;

import pv.jfcx.JPVTable;

/*
    表格显示接口
    显示数据, 自定义表格类型
 */
public interface ITableDisplay {

    void addTablePropertyListener(PropertyChangeListener listener);

    ITableDisplay cloneMe();

    //取得当前工作表格正在的行
    int getCurRow();

    //取总记录
    TableModel getModel();

    String getName();

    //取行数
    int getRowSize();

    //取得已选中的数据
    AhTableModel getSelectData();

    //取得已经选中行的
    Vector getSelectRow();

    int getSelectedColumnOld();

    //旧的已选中的行
    int getSelectedRowOld();

    //取得工作表格
    JPVTable getTable();

    //设置最新的数据源
    void setCurDataSource(IRunDataSource source);

    //设置当前的列表窗口
    void setIWindow(IWindow window);

    //设置锁定列
    void setLockedColumns(int value);

    void setModel(TableModel tableModel, boolean isNew);

    void setName(String bookmark);

    void setPopupMenu(JPopupMenu popupMenu_);

    //停止表格编辑
    void stopEditor(boolean isLostFocus);
}
