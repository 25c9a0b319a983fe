/*
 * Holds the parameter rows of one company in one setting mode. The constructor hands itself to
 * SystemParaDB, which calls initFieldModel once per row; rows are appended in the order they
 * arrive. loadSystem fills a separate list of control types. Callers then walk the rows by index
 * with getRowCount and getField.
 */
package com.braleria.model.extModel;

import com.braleria.DB.extend.SystemParaDB;
import com.braleria.model.other.SimpleItem;

import java.util.Vector;

/**
 * 系统参数: the SystemParameterItem rows of one company (company 0 holds the defaults), loaded by
 * SystemParaDB; loadSystem takes the control types that SystemParaDB.loadSystemsContrl lists.
 */
public class SystemParameterModel {
	private Vector fields = new Vector(10);
	private Vector m_controlTypes = new Vector(10);

	/**
	 * The field initializers run before this body, so both vectors exist when the loader calls
	 * back into initFieldModel or loadSystem.
	 */
	public SystemParameterModel(boolean isSetting, int idCompany, int userID) {
		SystemParaDB.loadParameterModel(this, isSetting, idCompany, userID);
	}

	public void initFieldModel(int idkey, int idSystem, String SystemName, boolean isFrom,
			int dataType, String memo, String Name, String title, String value,
			boolean isUserSetting, int typeID, String TypeName, boolean isSQL, boolean isReport,
			int idCompany, boolean isNew, String editLogic) {
		fields.add(new SystemParameterItem(idkey, idSystem, SystemName, isFrom, dataType, memo,
				Name, title, value, isUserSetting, typeID, TypeName, isSQL, isReport, idCompany,
				isNew, editLogic));
	}

	public void loadSystem(int idCtlType, String name, int idSystem, String systemName) {
		// idSystem is not kept; only the type key, system name and name go into the item.
		m_controlTypes.add(new SimpleItem(idCtlType, systemName, name));
	}

	public int getRowCount() {
		return fields.size();
	}

	public SystemParameterItem getField(int index) {
		// Valid indexes run from 0 to getRowCount()-1 in load order; any other index makes
		// Vector.get throw ArrayIndexOutOfBoundsException.
		return (SystemParameterItem) fields.get(index);
	}
}
