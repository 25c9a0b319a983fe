package com.braleria.model.extModel;

import com.braleria.DB.otherDB.BillSquenceDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.iDataSource.IVisit;

import java.util.Vector;

/**
 * 单据编号规则: every au_sequenceno row (BillSquenceItem), loaded once and looked up by bill or by
 * field and system; clearSquenceModel drops the cache after a change.
 */
public class BillSquenceModel {
	private static BillSquenceModel m_squenceModel = null;
	private Vector m_items = new Vector(10);

	public static synchronized BillSquenceModel getMyObject() {
		if (null == m_squenceModel) {
			BillSquenceModel model = new BillSquenceModel();
			BillSquenceDB.loadSquenceModel(model);
			m_squenceModel = model;
		}
		return m_squenceModel;
	}

	public static synchronized void clearSquenceModel() {
		m_squenceModel = null;
	}

	public void initFieldModel(int idkey, int idField, String tableName, String columName,
			String code, boolean isAuto, String prefix, String lnkSign, int dataformat,
			int lngstream, String suffix, String memo, String editColName, int idBill,
			String billName, int idSystem, String condtion) {
		m_items.add(new BillSquenceItem(idkey, idField, tableName, columName, code, isAuto,
				prefix, lnkSign, dataformat, lngstream, suffix, memo, editColName, idBill,
				billName, idSystem, condtion));
	}

	// the rule of a bill (isBill true) or of a field, or null
	private BillSquenceItem getItem(int id, int idSystem, boolean isBill) {
		int size = m_items.size();
		for (int i = 0; i < size; i++) {
			BillSquenceItem item = (BillSquenceItem) m_items.get(i);
			if ((isBill ? item.getBillID() : item.getFieldID()) == id
					&& item.getSystemID() == idSystem) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The numbering rule of a bill, or null.
	 */
	public static BillSquenceItem getBillSquenceItemOld(int idBill, int idSystem) {
		return getMyObject().getItem(idBill, idSystem, true);
	}

	public boolean isAuto(int idField, int idSystem) {
		BillSquenceItem item = getItem(idField, idSystem, false);
		return null != item && item.isAuto();
	}

	/**
	 * A field with a numbering rule takes only codes in the rule's format.
	 */
	public void checkCode(int idField, String code, int idSystem, IVisit visit)
			throws SQLStatementException {
		BillSquenceItem item = getItem(idField, idSystem, false);
		if (null != item) {
			item.checkCode(code, visit);
		}
	}
}
