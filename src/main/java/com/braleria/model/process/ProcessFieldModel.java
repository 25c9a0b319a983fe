package com.braleria.model.process;

import pv.jfcx.PVTableModel;

import java.util.Vector;

/**
 * 处理参数设置: the designer table over a process's ProcessField rows.
 */
public class ProcessFieldModel extends PVTableModel {
	private int m_idProcess = 0;
	private int m_idSystem = 0;

	public ProcessFieldModel(int idProcess, int idSystem) {
		super();
		m_idProcess = idProcess;
		m_idSystem = idSystem;
	}

	/**
	 * Shares the vector, so the process and this model see the same fields.
	 */
	public void setFields(Vector fields) {
		setData(fields);
	}
}
