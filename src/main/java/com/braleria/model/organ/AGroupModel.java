/*
 * A read-only two-column table (name, code) of groups for one company, filled once in the
 * constructor by UserDB. isGroup decides whether plain groups or company groups are loaded. Every
 * row added through initUserModel is stamped with this model's company as its current company.
 * moveGroup takes a row out of the list by key and fires one change event.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.UserDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

/**
 * 一个公司可见的组(isGroup为真)或公司组(isGroup为假)
 */
public class AGroupModel extends ATableModel
{
    private Vector fields = new Vector(10); //所有组
    private int m_idCompany = 0;
    private int[] width = new int[] {120, 80};
    private String[] titles = new String[] {BundleData.getSetString("名称"), BundleData.getSetString("编码")};

    public AGroupModel(int idCompany, boolean isGroup)
    {
        // The company is assigned before the load because initUserModel copies it into each row it
        // adds.
        m_idCompany = idCompany;
        if (isGroup)
            UserDB.loadAllGroup(this);
        else
            UserDB.loadAllCompanyGroup(this);
        setData(fields);
    }

    public int getColumnCount()
    {
        return width.length;
    }

    public String getColumnName(int col)
    {
        if (col >= 0 && col < width.length)
            return titles[col];
        return "";
    }

    public int getCompanyID()
    {
        return m_idCompany;
    }

    public ITableColumn getTableColumn(int col)
    {
        return null;
    }

    public Object getValueAt(int row, int col)
    {
        if (row < 0 || row >= fields.size())
            return null;
        AGroupItem item = (AGroupItem) fields.get(row);
        if (0 == col)
            return item.getName();
        if (1 == col)
            return item.getCode();
        return null;
    }

    public int getWidth(int col)
    {
        if (col >= 0 && col < width.length)
            return width[col];
        return 0;
    }

    /**
     * 组所属公司为idCompany，当前公司为本模型的公司
     */
    public void initUserModel(int idKey, String name, String code, String Memo, int typeGroup, String netIP,
                              boolean isGroup, int idCompany)
    {
        AGroupItem item = new AGroupItem(idKey, name, code, Memo, typeGroup, netIP, isGroup);
        // The row keeps both the owning company (idCompany) and the viewing company (m_idCompany),
        // and the two can differ.
        item.setCompanyID(idCompany);
        item.setCurCompanyID(m_idCompany);
        fields.add(item);
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    /**
     * 移出该组(已关联的组不再列出)
     */
    public void moveGroup(int idGroup)
    {
        // Only the first row with a matching key is removed, and one change event is fired; an
        // unknown ID leaves the table unchanged and fires nothing.
        for (int i = 0; i < fields.size(); i++)
        {
            if (((AGroupItem) fields.get(i)).getKeyID() == idGroup)
            {
                fields.remove(i);
                fireTableDataChanged();
                return;
            }
        }
    }
}
