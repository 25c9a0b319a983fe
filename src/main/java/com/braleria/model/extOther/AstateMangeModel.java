/*
 * Loads the state rows of one form and bill in one system. The constructor stores the three keys
 * before it hands itself to StateMangeDB.loadStateMange, so the keys are already set when the
 * loader gets the model. The loader adds rows through initFieldModel, and callers read them by
 * index.
 */
package com.braleria.model.extOther;

import com.braleria.DB.extend.StateMangeDB;

import java.util.Vector;

/**
 * 状态管理: the AstateMangeItem rows of one form and bill in one system, loaded by StateMangeDB.
 */
public class AstateMangeModel {
	private int m_idForm = 0;
	private int m_idBill = 0;
	private int m_idSystem = 0;
	private Vector fields = new Vector(10);

	public AstateMangeModel(int idForm, int idBill, int idSystem, boolean isBill) {
		m_idForm = idForm;
		m_idBill = idBill;
		m_idSystem = idSystem;
		// isBill is only passed on to the loader and is not stored.
		StateMangeDB.loadStateMange(this, isBill);
	}

	public void initFieldModel(int idkey, int idForm, int idBill, String Name, String title,
			String stateValue, String memo, String updateCol, String updatevalue,
			String EnableExpress, String billName, String FormName, boolean isMoveOut,
			boolean isBill, int idSystem, String content) {
		// Rows are appended in the order the loader supplies them, with no duplicate check and no
		// comparison against the model's keys.
		fields.add(new AstateMangeItem(idkey, idForm, idBill, Name, title, stateValue, memo,
				updateCol, updatevalue, EnableExpress, billName, FormName, isMoveOut, isBill,
				idSystem, content));
	}

	public int getRowCount() {
		return fields.size();
	}

	public AstateMangeItem getField(int index) {
		return (AstateMangeItem) fields.get(index);
	}

	public int getFormID() {
		return m_idForm;
	}

	public int getBillID() {
		return m_idBill;
	}

	public int getSystemID() {
		return m_idSystem;
	}
}
