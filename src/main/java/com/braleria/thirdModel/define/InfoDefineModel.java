/*
 * Holds notification definitions in memory, filled by InfoDefineDB through the callbacks
 * initFieldModel, loadButs, loadTitles and loadInfoType. The constructors fill the definition
 * list, setItemValue refills the button and title lists for one menu, and saveItem writes
 * definitions back according to their state.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.InfoDefineDB;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 信息定义(at_infodefine): the notifications that a menu's buttons and the workflow's activities send.
 */
public class InfoDefineModel
{
    /** 全部公司的定义 */
    public InfoDefineModel()
    {
        InfoDefineDB.loadModel(this);
    }

    /** 一个公司的定义 */
    public InfoDefineModel(int idCompany)
    {
        InfoDefineDB.loadModel(this, idCompany);
    }

    public void initFieldModel(int idKey, int idSystem, int idMenu, int idBut, int idCompany, String butTitle,
                               String typeInfo, String accepts, String context, String memo, int idType,
                               boolean isHaveAnnex, int idWorkFlow, int idActivity, String condition,
                               int idBillAdd, int idSystemAdd, String billTitleAdd)
    {
        fields.add(new InfoDefineItem(idKey, idSystem, idMenu, idBut, idCompany, butTitle, typeInfo, accepts,
                context, memo, idType, isHaveAnnex, idWorkFlow, idActivity, condition, idBillAdd, idSystemAdd,
                billTitleAdd));
    }

    public Vector getAllFields()
    {
        return fields;
    }

    /**
     * 指向一个菜单: its buttons and the titles of its fields are read again.
     */
    public void setItemValue(int idSystem, int idType, int idMenu)
    {
        // Both lists are cleared first because loadButs and loadTitles only append.
        buts.clear();
        titles.clear();
        InfoDefineDB.loadButs(this, idSystem, idMenu);
        InfoDefineDB.loadFields(this, idSystem, idMenu);
    }

    public void loadButs(int idBut, String title)
    {
        // Each button is kept as a pair: its id as an Integer, then its title.
        buts.add(new Object[] {new Integer(idBut), title});
    }

    public void loadTitles(String title)
    {
        titles.add(title);
    }

    public void loadInfoType(String type, String title)
    {
        // Titles are grouped by type. The first title of a type creates that type's list, and
        // later titles are appended to it.
        Vector values = (Vector) infoTypes.get(type);
        if (null == values)
        {
            values = new Vector(2);
            infoTypes.put(type, values);
        }
        values.add(title);
    }

    /**
     * 保存: every changed definition is written; deleted ones leave the model.
     */
    public void saveItem() throws Exception
    {
        // Runs backwards so that removing an item does not shift the items still to be visited.
        for (int i = fields.size() - 1; i >= 0; i--)
        {
            InfoDefineItem item = (InfoDefineItem) fields.get(i);
            // Items with a state above 2 are skipped. The state is taken before save(), and only
            // items that had state 2 when saved are removed from the list.
            if (item.getState() > 2)
                continue;
            int state = item.getState();
            item.save();
            if (state == 2)
                fields.remove(i);
        }
    }

    private Vector fields = new Vector(10);
    private Vector buts = new Vector(2);
    private Vector titles = new Vector(2);
    private Map infoTypes = new HashMap();
}
