/*
 * Checkbox table of links between one parameter type, a TypeInfoItem, and its info values. It
 * holds no rows until setTypeItem clears the list, loads it through InfoDB.loadModel using that
 * item's type, company, user and key, and passes the vector to setData. Only the checkbox column
 * is editable: setValueAt sets the link's flag and marks it edited, and saveItem asks each link to
 * save, which decides from the flag and link ID whether to write. The type given to the
 * constructor only changes the third column's header.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.InfoDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.ITableModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * 参数类型与信息项目关联的表格模型
 */
public class InfoLnkModel extends ATableModel implements ITableModel {


    /**
     * Boolean for the checkbox column, String for name and value.
     */
    private Class[] classModel;
    protected PropertyChangeSupport m_propertyEnable;
    static Class objectClass;
    static Class stringClass;
    /**
     * Class caches shared by all instances and filled on first use.
     */
    static Class booleanClass;

    private int[] width;
    private String[] titles;
    /**
     * getColumnName compares this with TypeInfoModel's SMS, MAIL and ZXMESSAGE; it does not affect
     * which rows are loaded.
     */
    private String m_type = "";
    /**
     * Set only by setTypeItem. Its key, type, company and user choose which links are loaded.
     */
    private TypeInfoItem typeItem = null;

    /**
     * Scratch reference, overwritten by initFieldModel, getValueAt and setValueAt.
     */
    private InfoLnkItem field = null;
    private Vector fields = new Vector(10);

    public InfoLnkModel(String value) {
        classModel = new Class[] {
            booleanClass == null ? (booleanClass =
                                      classForName("java.lang.Boolean")) :
            booleanClass,
            stringClass == null
            ? (stringClass = classForName("java.lang.String"))
            : stringClass,
            stringClass == null
            ? (stringClass = classForName("java.lang.String"))
            : stringClass};
        titles = new String[] {
            BundleData.getSetString("选择"), BundleData.getSetString("名称") ,
                    BundleData.getSetString("值")};
        width = new int[] {
            80, 100, 150};
        m_propertyEnable = new PropertyChangeSupport(this);
        m_type = value;
    }

    public synchronized void addUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.addPropertyChangeListener(l);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected void finalize() throws Throwable {
        field = null;
        fields = null;
        m_propertyEnable = null;
        width = null;
        classModel = null;
        titles = null;
        super.finalize();
    }

    /**
     * Negative indexes and indexes above the column count get Object; column 0 reports Boolean, so
     * a Swing table can draw it as a checkbox.
     */
    public Class getColumnClass(int col) {
        return (col >= 0 && col <= width.length) ? classModel[col] :
                objectClass == null
                ? (objectClass = classForName("java.lang.Object"))
                : objectClass;
    }

    public int getColumnCount() {
        return (null == fields) ? 0 : width.length;
    }

    public String getColumnName(int col) {
         // Column 2's header follows m_type: "S", "M" and "Z" get fixed headers, and any other
         // type uses the bundled title. Those three headers are literals and do not go through
         // BundleData.
         if (col >= 0 && col <= width.length) {
             if (col == 2)
             {
            if (TypeInfoModel.SMS.equals(m_type)){
                   return "手机号";
            }else if (TypeInfoModel.MAIL.equals(m_type)){
                   return "邮箱地址";
            }else if (TypeInfoModel.ZXMESSAGE.equals(m_type)){
                   return "在线用户名称";
            }else{
               return titles[col];
            }
         }else
            return titles[col];
        }
        return "";
    }

    public ITableColumn getTableColumn(int i) {
        return null;
    }

    /**
     * 得到表格某个单元格的值
     * @param row 行
     * @param col 列
     * @return Object
     */
    public Object getValueAt(int row, int col) {
        // Rows outside 0..size-1 give null.
        if ((row < 0) || (row > fields.size() - 1)) {
            return null;
        }
        Object obj = fields.get(row);
        if (obj instanceof InfoLnkItem) {
            field = ( (InfoLnkItem) obj);
            if (0 == col) {
                // Wrapped as a Boolean to match getColumnClass(0).
                return new Boolean(field.isExists());
            } else if (1 == col) {
                return field.getName();
            } else if (2 == col) {
                return field.getInfoValue();
            }
        }
        return null;
    }

    /**
     * 得到列宽
     * @param col 列
     * @return int
     */
    public int getWidth(int col) {
        return (col < 0 || col > width.length) ? 0 : width[col];
    }

    /**
     * 添加一行
     * @param idLnk int
     * @param idtypeKey int
     * @param idInfoValue int
     * @param exists boolean
     * @param Name String
     * @param infoValue String
     */
    public void initFieldModel(int idLnk,int idtypeKey,int idInfoValue,boolean exists,String Name,String infoValue) {
        // Appends a row without firing an event; setTypeItem calls setData once loading is done.
        field = new InfoLnkItem(idLnk, idtypeKey, idInfoValue, exists,
                                Name, infoValue);
        fields.add(field);
    }


    /**
     * 表格的单个单元格是否可以编辑
     * @param rowIndex 行
     * @param columnIndex 列
     * @return boolean
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the checkbox column is editable, so a table editor only sends column 0 to
        // setValueAt.
        if (columnIndex == 0)
         return true;
         else
        return false;
    }

    public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.removePropertyChangeListener(l);

    }

    /**
     * 更新数据
     * @throws Exception
     */
    public void saveItem() throws Exception {
        // Links save in list order; an exception stops the loop, and earlier links have already
        // been written.
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            InfoLnkItem field = (InfoLnkItem) fields.get(i);
            field.save();
        }

    }

    /**
     * Any value that is not a TypeInfoItem, null included, is ignored and the current rows stay.
     */
    public void setTypeItem(Object value) {
        if (value instanceof TypeInfoItem) {
            this.typeItem = (TypeInfoItem)value;
            // Clearing first stops rows from the previous type from remaining; unsaved checkbox
            // changes are dropped with them.
            fields.clear();
            InfoDB.loadModel(this,typeItem.getType(),typeItem.getCompanyID(),typeItem.getUserID(),typeItem.getKeyID());
            setData(fields);
        }
    }


    /**
     * 设置表格某个单元格的值
     * @param value Object 值
     * @param row int 行
     * @param col int 列
     */
    public final void setValueAt(Object value, int row, int col) {
        if ((row < 0) || (row > fields.size() - 1)) {
            return;
        }
        Object obj = fields.get(row);
        if (obj instanceof InfoLnkItem) {
            field = ( (InfoLnkItem) obj);
            // A stored row goes to state 1; InfoLnkItem.setState keeps a state-0 row at 0.
            if (field.getState() == 3) {
                field.setState(1);
            }
            if (0 == col) {
                // Column 0 values must be Boolean: any other type throws ClassCastException, and
                // null throws NullPointerException.
                field.setExists(((Boolean)value).booleanValue());
            }
        }
        fireTableCellUpdated(row, col);
        // Old value 1 and new value 2 differ, so listeners always receive the event.
        m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
    }

}
