/*
 * Table model of the link rows between one tab list set, reached through m_parent, and one target
 * list. It also keeps the field names the rows can pick from. The constructor loads, through
 * MultFormDB, the links, the source list's fields, the target list's fields and the target's find
 * fields, in that order. initItemAll, loadAllField and loadFindField each add one entry to the
 * link rows or to one of the name lists.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.MultFormDB;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

/**
 * Table model over the AListMultLnkItem rows that link one tab list set (the parent) to one
 * target list, with the field and find-field names the rows can choose from.
 */
public class AListMultLnkModel extends ATableModel {

	private AListmultlModel m_parent = null;

	private int m_idSystemTo = 0;

	private int m_idListTo = 0;

	private Vector fields = new Vector(10);

	/** source list fields, target list fields and target find fields: {id, name} pairs */
	private Vector m_sourceFields = new Vector(10);

	private Vector m_targetFields = new Vector(10);

	private Vector m_findFields = new Vector(10);

	public AListMultLnkModel(AListmultlModel parent, int idSystemTo, int idListTo) {
		// Parent and target ids are set before any load, because getListID and getSystemID read
		// the parent and loadAllField compares against the target ids.
		m_parent = parent;
		m_idSystemTo = idSystemTo;
		m_idListTo = idListTo;
		MultFormDB.loadMultLnk(this);
		MultFormDB.loadMultFields(this, getSystemID(), getListID());
		MultFormDB.loadMultFields(this, idSystemTo, idListTo);
		MultFormDB.loadFindFields(this, idListTo, idSystemTo);
	}

	public void initItemAll(int idKey, int idList, int idTargetList, String sourceListTitle, String TargetListTitle,
			int idListFieldSource, String listFieldNameSource, int idListFieldTo, String listFieldNameTo,
			int idFindField, String FindField, int idSystem, int idSystemTo, int idlistFrom, String content) {
		fields.add(new AListMultLnkItem(idKey, idList, idTargetList, sourceListTitle, TargetListTitle,
				idListFieldSource, listFieldNameSource, idListFieldTo, listFieldNameTo, idFindField, FindField,
				idSystem, idSystemTo, idlistFrom, content));
	}

	public void loadAllField(int idKey, String name, int idList, int idSystem) {
		Object[] field = { new Integer(idKey), name };
		// A field whose list and system both equal the target's goes to the target list, and any
		// other goes to the source list. If source and target are the same list, every field lands
		// in the target list.
		if (idList == m_idListTo && idSystem == m_idSystemTo) {
			m_targetFields.add(field);
		} else {
			m_sourceFields.add(field);
		}
	}

	public void loadFindField(int idKey, String name, int idList, int idSystem) {
		// idList and idSystem are not checked here, so every find field is kept.
		Object[] field = { new Integer(idKey), name };
		m_findFields.add(field);
	}

	public AListMultLnkItem getField(int index) {
		return (AListMultLnkItem) fields.get(index);
	}

	public int getListID() {
		return m_parent.getListID();
	}

	public int getSystemID() {
		return m_parent.getSystemID();
	}

	public int getListTo() {
		return m_idListTo;
	}

	public int getSystemTo() {
		return m_idSystemTo;
	}

	public int getRowCount() {
		if (null == fields) {
			return 0;
		}
		return fields.size();
	}

	public ITableColumn getTableColumn(int i) {
		return null;
	}

	public int getWidth(int col) {
		return 0;
	}
}
