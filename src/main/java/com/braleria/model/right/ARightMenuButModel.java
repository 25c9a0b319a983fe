/*
 * Holds the button grants of one user, group and company. The constructor has UserRightDB load
 * stored rows, which come back through initUserModel. addField and delField edit the list in
 * memory, with removals queued in fieldDels, and save writes both. getMyObject returns one
 * instance per user, kept on the AUserItem taken from the visit or from AhSystemInit.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import java.util.Vector;

public class ARightMenuButModel
{

	private Vector fields = new Vector(10);
	/**
	 * Items removed by delField, waiting to be written by save; emptied only at the end of save.
	 */
	private Vector fieldDels = new Vector(2);
	private ARightMenuButItem field = null;
	private int m_idUser = 0;
	private int m_idGroup = 0;
	private int m_idCompany = 0;

	protected void finalize() throws Throwable
	{
		field = null;
		fields = null;
		super.finalize();
	}

	public Vector getFields()
	{
		return fields;
	}

	public static ARightMenuButModel getMyObject(IVisit visit)
	{
		return getUserRightObj( visit);
	}

	private static ARightMenuButModel getUserRightObj(IVisit visit) {
		int userID =0 ;
		boolean isAdmin = false;
		int idCompany = 0;
		AUserItem userItem = null;
		// Ids come from the visit when one is given, otherwise from AhSystemInit.
		if(null != (visit))
		{
			userID = visit.getUserID();
			idCompany = visit.getClientID();
			if (null != visit.getUserItem()) {
				isAdmin = visit.getUserItem().isAdmin();
			}
			userItem =  visit.getUserItem();
		}else
		{
		   userID = AhSystemInit.getMy(null).getUserID();
		    idCompany = AhSystemInit.getMy(null).getCompanyID();
			isAdmin = AhSystemInit.getMy(null).isAdmin();
			userItem = AhSystemInit.getMy(null).getUserItem();
		}
		ARightMenuButModel m_userRightModel = null;
		// The model is cached on the user item and built once with group 0 and view mode on. With
		// no user item, null is returned.
		if(null != userItem)
		{
			m_userRightModel = userItem.getRightMenuButModel();
		}
		if (null == m_userRightModel && null != userItem) {
			m_userRightModel = new ARightMenuButModel(userID, 0, isAdmin,
					idCompany, true);
			userItem.setRightMenuButModel(m_userRightModel);
		}
		return m_userRightModel;
	}

	public ARightMenuButModel(int userID, int groupID, boolean isAdmin,
			int idCompany, boolean isView)
	{
		m_idUser = userID;
		m_idGroup = groupID;
		m_idCompany = idCompany;
		// Loading runs in the constructor; each stored row arrives through initUserModel.
		UserRightDB.loadUserMenuButs(this, m_idUser, m_idGroup, m_idCompany,
				isView);
	}

	public void initUserModel(int idKey, int idSystem, int idMenu, int idBut)
	{
		field = new ARightMenuButItem(idKey, idSystem, idMenu, idBut,
				m_idUser, m_idGroup, m_idCompany);
		fields.add(field);
	}

	public void addField(int idMenu, int idBut, int idSystem)
	{
		// A grant with the same menu, button and system is not added twice; a new grant keeps
		// state 0.
		if (isExist(idMenu, idBut, idSystem)) return;
		ARightMenuButItem field = new ARightMenuButItem();
		field.setMenuID(idMenu);
		field.setGroupID(m_idGroup);
		field.setUserID(m_idUser);
		field.setCompanyID(m_idCompany);
		field.setSystemID(idSystem);
		field.setButID(idBut);
		fields.add(field);
	}

	public void delField(int idMenu, int idBut, int idSystem)
	{
		int size = fields.size();
		// All matches are collected first and removed afterwards, so removing does not shift the
		// indexes being scanned.
		for (int i = 0; i < size; i++)
		{
			ARightMenuButItem field = (ARightMenuButItem) fields.get(i);
			if (field.getMenuID() == idMenu && field.getButID() == idBut
					&& field.getSystemID() == idSystem)
			{
				fieldDels.add(field);
			}
		}
		size = fieldDels.size();
		for (int i = 0; i < size; i++)
		{
			ARightMenuButItem field = (ARightMenuButItem) fieldDels.get(i);
			fields.remove(field);
		}
	}

	public boolean isExist(int idMenu, int idBut, int idSystem)
	{
		int size = fields.size();
		if (size == 0) return false;
		for (int i = 0; i < size; i++)
		{
			ARightMenuButItem field = (ARightMenuButItem) fields.get(i);
			if (field.getMenuID() == idMenu && field.getButID() == idBut
					&& field.getSystemID() == idSystem) return true;
		}
		return false;
	}

	public void save() throws Exception
	{
		// Every remaining grant is saved, including loaded ones in state 3.
		int size = fields.size();
		for (int i = 0; i < size; i++)
		{
			ARightMenuButItem field = (ARightMenuButItem) fields.get(i);
			field.save();
		}
		size = fieldDels.size();
		for (int i = 0; i < size; i++)
		{
			ARightMenuButItem field = (ARightMenuButItem) fieldDels.get(i);
			// A removed grant that was never stored (state 0) is just dropped; any other is set to
			// state 2 and saved. For example, a loaded grant then removed is saved with state 2,
			// while one added and removed before saving is skipped.
			if(field.getState()!=0)
			{
				field.setState(2);
				field.save();
			}
		}
		// Cleared only after every save succeeds, so after an exception the queued removals remain
		// for the next save.
		fieldDels.removeAllElements();
	}
}
