/*
 * A read-only table of users for one company, showing account and name. The constructor fills it
 * by passing this model to UserDB.loadAllUser. initUserModel turns the 37 arguments of each loaded
 * row into an AUserItem and appends it. getFields exposes the live vector. moveUser drops a user
 * by key and fires a single change event.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.UserDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Date;
import java.util.Vector;

/**
 * 一个公司的有效用户(公司为0时为全部用户)
 */
public class AUserModel extends ATableModel
{
    private Vector fields = new Vector(10); //所有用户
    private int m_idCompany = 0;
    /**
     * getCondition returns this value; it starts as the empty string and nothing in this class
     * assigns it again.
     */
    private String m_condition = "";
    private int[] width = new int[] {100, 120};
    private String[] titles = new String[] {BundleData.getSetString("帐号"), BundleData.getSetString("姓名")};

    public AUserModel(int idCompany)
    {
        // The company is assigned before loadAllUser runs, since the loader receives this model
        // and getCompanyID reads this field.
        m_idCompany = idCompany;
        UserDB.loadAllUser(this);
        // setData is called after the load, so it receives the vector with every loaded row
        // already in it.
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

    /**
     * 附加的查询条件
     */
    public String getCondition()
    {
        return m_condition;
    }

    public Vector getFields()
    {
        // This is the live list, not a copy: adding or removing through it changes what getValueAt
        // returns, without firing any change event.
        return fields;
    }

    public ITableColumn getTableColumn(int col)
    {
        return null;
    }

    public Object getValueAt(int row, int col)
    {
        if (row < 0 || row >= fields.size())
            return null;
        AUserItem item = (AUserItem) fields.get(row);
        if (0 == col)
            return item.getAccount();
        if (1 == col)
            return item.getName();
        return null;
    }

    public int getWidth(int col)
    {
        if (col >= 0 && col < width.length)
            return width[col];
        return 0;
    }

    public void initUserModel(int idKey, String name, String Account, String password, int lngPWCount,
                              boolean isAdmin, boolean isSuspend, Date PWDate, boolean isNet, String Machine,
                              Date InDate, Date OutDate, int idEmployee, int idlevel, String levelName,
                              int idlngGroup, String lngGroupName, String netAddress, boolean isWeb,
                              String WebLock, String msdn, String Email, int lngGroup, int LngLevel,
                              int idBusiness, String businessName, int companyID, String companyName,
                              String email_pwd, String company_email, String company_email_pwd,
                              String companyUrlCode, String employeeName, String typeCode, String mobile,
                              String qq, boolean isSingle)
    {
        // The arguments are passed to AUserItem in the order they arrive, so a new column must go
        // in the same position in both signatures.
        fields.add(new AUserItem(idKey, name, Account, password, lngPWCount, isAdmin, isSuspend, PWDate,
                isNet, Machine, InDate, OutDate, idEmployee, idlevel, levelName, idlngGroup, lngGroupName,
                netAddress, isWeb, WebLock, msdn, Email, lngGroup, LngLevel, idBusiness, businessName,
                companyID, companyName, email_pwd, company_email, company_email_pwd, companyUrlCode,
                employeeName, typeCode, mobile, qq, isSingle));
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    /**
     * 移出该用户(已关联到组的用户不再列出)
     */
    public void moveUser(int idUser)
    {
        // The loop stops at the first matching key; an ID that is not in the list changes nothing
        // and fires no event.
        for (int i = 0; i < fields.size(); i++)
        {
            if (((AUserItem) fields.get(i)).getKeyID() == idUser)
            {
                fields.remove(i);
                fireTableDataChanged();
                return;
            }
        }
    }
}
