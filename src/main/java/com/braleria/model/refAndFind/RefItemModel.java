package com.braleria.model.refAndFind;

import java.util.Vector;

/**
 * 参考引用: the places that use a reference (where-used), one RefItem a row, as filled by
 * ReferenceDB.getRefCheck.
 */
public class RefItemModel extends Vector {

	public void loadItem(String strType, String location, String sysName, String name,
			String title, String fieldName, String fieldTitle, int type, int idSystem, int idkey) {
		RefItem item = new RefItem();
		item.setStrType(strType);
		item.setRefLocation(location);
		item.setSysName(sysName);
		item.setName(name);
		item.setTitle(title);
		item.setFieldName(fieldName);
		item.setFieldTitle(fieldTitle);
		item.setType(type);
		item.setSystemID(idSystem);
		item.setKeyID(idkey);
		add(item);
	}
}
