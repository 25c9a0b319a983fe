/*
 * Holds one print-count record for a bill, keyed by bill type and bill ID, and persists it through
 * PrinterControlDB. The constructor sets both IDs before asking PrinterControlDB to load the
 * stored record into this object. setCount writes the new count back at once through save.
 */
package com.braleria.model.extModel;

import com.braleria.DB.extend.PrinterControlDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class PrinterLog {
	private int m_idkey = 0;
	private int m_idbill; // 流水ID
	private int m_count; // 数量
	private int m_state; // 所处状态
	private int m_idSystem;
	private int m_typeBill = 0;

	public PrinterLog(int typeBill, int idBill) {
		m_idbill = 0; // 流水ID
		m_count = 0; // 数量
		m_state = 0; // 所处状态
		m_idSystem = 0;
		this.setBillID(idBill);
		this.setTypeBill(typeBill);
		PrinterControlDB.loadPrinterLogMange(this);
	}

	public int getBillID() {
		return m_idbill;
	}

	public int getKey() {
		return m_idkey;
	}

	public int getState() {
		return m_state;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public int getTypeBill() {
		return m_typeBill;
	}

	/** 获取打印总数 **/
	public int getcount() {
		return m_count;
	}

	public void initFieldModel(int idkey, int typeBill, int idbill, int count,
			int idSystem) {
		m_idSystem = idSystem;
		m_idkey = idkey;
		m_typeBill = typeBill;
		m_idbill = idbill;
		m_count = count;
	}

	/**
	 * The state is chosen from the key: 0 while m_idkey is still 0, otherwise 1. If saveField
	 * throws, the state stays at that 0 or 1 and the same exception is passed on. After a
	 * successful write, a 0 or 1 becomes 3.
	 */
	public void save() throws SQLStatementException {
		try {
			if (this.m_idkey == 0) {
				this.m_state = 0;
			} else {
				this.m_state = 1;
			}
			PrinterControlDB.saveField(this);
			if ((this.m_state == 1)
					|| (this.m_state == 0)) {
				this.m_state = 3;
			}
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	public void setBillID(int value) {
		m_idbill = value;
	}

	/**
	 * Every count change is saved immediately, so a SQLStatementException here leaves m_count
	 * already changed in memory.
	 */
	public void setCount(int value) throws SQLStatementException {
		m_count = value;
		save();
	}

	public void setKey(int value) {
		m_idkey = value;
	}

	public void setState(int value) {
		if ((this.m_state != 0) || (value == 3)) { // 状态为0时只接受置为3
			this.m_state = value;
		}
	}

	public void setSystemID(int value) {
		m_idSystem = value;
	}

	public void setTypeBill(int value) {
		m_typeBill = value;
	}

}
