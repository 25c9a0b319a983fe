/*
 * A read-only two-column table (user, group) of user-group links, loaded through UserDB by user,
 * group and company IDs and then handed to the base model. initUserModel appends the rows as
 * AUserGroup items. setCurGroup and setCurUser later rewrite every row so that it points at one
 * given group or user.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.UserDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

/**
 * 一个用户、组或公司的用户组关联
 */
public class AUserGroupModel extends ATableModel
{
    private Vector fields = new Vector(10); //所有关联
    private int[] width = new int[] {120, 120};
    private String[] titles = new String[] {BundleData.getSetString("用户"), BundleData.getSetString("组")};

    public AUserGroupModel(int idUser, int idGroup, String userName, String groupName, int idCompanyIn,
                           String companyName, int idCompany)
    {
        UserDB.loadAllUserGroup(this, idUser, idGroup, idCompanyIn, idCompany);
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

    public AUserGroup getField(int index)
    {
        // There is no bounds check here: an index outside the list makes Vector.get throw
        // ArrayIndexOutOfBoundsException, which is why getValueAt tests the row first.
        return (AUserGroup) fields.get(index);
    }

    public ITableColumn getTableColumn(int col)
    {
        return null;
    }

    public Object getValueAt(int row, int col)
    {
        if (row < 0 || row >= fields.size())
            return null;
        if (0 == col)
            return getField(row).getUserName();
        if (1 == col)
            return getField(row).getGroupName();
        return null;
    }

    public int getWidth(int col)
    {
        if (col >= 0 && col < width.length)
            return width[col];
        return 0;
    }

    public void initUserModel(int idKey, String UserName, String GroupName, int idUser, int idGroup,
                              int idCompany, String companyName, int curCompanyID)
    {
        // Rows keep the order in which they were added, and each one stores the current company ID
        // it was given.
        fields.add(new AUserGroup(idKey, UserName, GroupName, idUser, idGroup, idCompany, companyName,
                curCompanyID));
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    /**
     * 关联行取组保存后的ID与名称
     */
    public void setCurGroup(AGroupItem group)
    {
        // Every row is overwritten without looking at the group it held, so the model should
        // contain only the links of that one group when this is called.
        for (int i = 0; i < fields.size(); i++)
        {
            getField(i).setGroupID(group.getKeyID());
            getField(i).setGroupName(group.getName());
        }
    }

    /**
     * 关联行取用户保存后的ID与名称
     */
    public void setCurUser(AUserItem user)
    {
        // Each row takes the user's key and name, whatever it held before.
        for (int i = 0; i < fields.size(); i++)
        {
            getField(i).setUserID(user.getKeyID());
            getField(i).setUserName(user.getName());
        }
    }
}
