/*
 * Collects the attachments of one record. The constructor records the bill, form, system and
 * record key, then hands itself to AttachmentDB.loadAttachmentList, which adds rows through
 * initFieldModel. The getters give the keys and the rows by index.
 */
package com.braleria.model.extOther;

import com.braleria.DB.otherDB.AttachmentDB;

import java.util.Vector;

/**
 * 附件: the AttachmentItem rows of one record (bill, form, system and record key), loaded by
 * AttachmentDB.
 */
public class AttachmentModel {
	private int m_idBill = 0;
	private int m_idForm = 0;
	private int m_idSystem = 0;
	private int m_idRefKey = 0;
	private Vector fields = new Vector(10);

	public AttachmentModel(int idBill, int idForm, int idSystem, int refKeyID) {
		m_idBill = idBill;
		m_idForm = idForm;
		m_idSystem = idSystem;
		m_idRefKey = refKeyID;
		// The four keys are assigned before this call, so the loader receives a model that already
		// carries them.
		AttachmentDB.loadAttachmentList(this);
	}

	public void initFieldModel(int idkey, int idSystem, int idBill, int idForm, int refKeyID,
			String fileUrl, String fileName, int fileSize, String code, String title,
			String Keywords, String memo, int lngOrder, int typeFile) {
		// Each row keeps the keys passed with it; they are not checked against the model's own
		// keys.
		fields.add(new AttachmentItem(idkey, idSystem, idBill, idForm, refKeyID, fileUrl,
				fileName, fileSize, code, title, Keywords, memo, lngOrder, typeFile));
	}

	public int getRowCount() {
		return fields.size();
	}

	public AttachmentItem getField(int index) {
		return (AttachmentItem) fields.get(index);
	}

	public int getBillID() {
		return m_idBill;
	}

	public int getFormID() {
		return m_idForm;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public int getRefKeyID() {
		return m_idRefKey;
	}
}
