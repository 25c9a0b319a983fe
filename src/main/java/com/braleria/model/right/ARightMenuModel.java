/*
 * Holds one user's menu rights as a vector of ARightMenuItem, filled through
 * UserRightDB.loadRightMenu, which is handed this model. addField and delField change that vector
 * in memory. delField moves matching items into a separate deletion vector. save then writes every
 * kept item, marks removed items that had been stored as deleted, writes those too, and clears the
 * deletion vector. getMyObject keeps one shared instance, built from a visit's user.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;

import java.util.Vector;

public class ARightMenuModel
{
    /**
     * Item last created by initUserModel; addField and the loops use their own locals.
     */
    private ARightMenuItem field = null;
    /**
     * Items taken out by delField that still need a delete write; save empties it.
     */
    private Vector             fieldDels ;
    private Vector             fields;
    private ARightMenuButModel m_menuButModel = null;
    private AMenuModel   m_menuModel   = null;
    /**
     * Created on the first getMyObject call and returned to every later call, whatever visit those
     * calls pass.
     */
    private static ARightMenuModel m_myObject = null;

    public ARightMenuModel(AMenuModel value)
    {
       fields = new Vector(10);
       fieldDels = new Vector(10);
       m_menuModel = value;
       // Rights load for the menu model's user, group, client and view flag; the button model
       // below uses the same values plus the admin flag.
       UserRightDB.loadRightMenu(this, value.getUserID(), value.getGroupID(), value.getClientID(),m_menuModel.isView());
       m_menuButModel = new ARightMenuButModel(value.getUserID(), 
    		   value.getGroupID(), value.isAdmin(), value.getClientID(),value.isView());
    }
    
    /**
     * Reached only through getMyObject: loads the visit user's rights with group 0, client 0 and
     * view true.
     */
    private ARightMenuModel(IVisit visit) {
       fields = new Vector(10);
       fieldDels = new Vector(10);
    	int idUser =  AhSystemInit.getMy(visit).getUserID();
       UserRightDB.loadRightMenu(this, idUser, 0, 0, true);
    }

    public void addField(int idMenu, int idSystem) {
        // A menu and system pair already present is ignored, so adding twice keeps one item.
        if (!isExist(idMenu, idSystem)) {
            ARightMenuItem field = new ARightMenuItem();
            field.setMenuID(idMenu);
            field.setSystemID(idSystem);
            field.setGroupID(m_menuModel.getGroupID());
            field.setUserID(m_menuModel.getUserID());
            field.setCompanyID(m_menuModel.getClientID());
            fields.add(field);
        }
    }

    /**
     * Collects every match first and removes afterwards, so the scan over fields never sees its
     * indices shift mid-loop.
     */
    public void delField(int idMenu, int idSystem) {
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            ARightMenuItem field = (ARightMenuItem) fields.get(i);
            if (field.getMenuID() == idMenu && field.getSystemID() == idSystem) {
                fieldDels.add(field);
            }
        }
        size = fieldDels.size();
        for (int i = 0; i < size; i++) {
            ARightMenuItem field = (ARightMenuItem) fieldDels.get(i);
            fields.remove(field);
        }
    }

    protected void finalize() throws Throwable
    {
       field = null;
       fieldDels =null;
       fields = null;
       m_menuButModel = null;
       super.finalize();
    }

    public ARightMenuButModel getButModel() {
        return m_menuButModel;
    }

    public Vector getFields() {
        return fields;
    }
    
   public static ARightMenuModel getMyObject(IVisit visit){
	   if(null == m_myObject){
		   m_myObject = new ARightMenuModel(visit);
	   }
	   return m_myObject;
   }

    /**
     * Appends without the isExist check, so repeated keys give repeated items.
     */
    public void initUserModel(int idKey, int idMenu, int idSystem, int idUser,
                              int idGroup, int idCompany) {
        field = new ARightMenuItem(idKey, idSystem, idMenu, idUser, idGroup, idCompany);
        fields.add(field);
    }

    public boolean isExist(int idMenu, int idSystem) {
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            ARightMenuItem field = (ARightMenuItem) fields.get(i);
            if (field.getMenuID() == idMenu &&
                field.getSystemID() == idSystem) {
                return true;
            }
        }
        return false;
    }

    public void save() throws Exception{
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            ARightMenuItem field = (ARightMenuItem) fields.get(i);
            field.save();
        }

        size = fieldDels.size();
        for (int i = 0; i < size; i++) {
            ARightMenuItem field = (ARightMenuItem) fieldDels.get(i);
            // state 0: never stored; otherwise mark as deleted (2) and save
            if (field.getState() != 0) {
                field.setState(2);
                field.save();
            }
        }
        // Cleared so a later save does not write the same deletions again.
        fieldDels.removeAllElements();
    }

}
