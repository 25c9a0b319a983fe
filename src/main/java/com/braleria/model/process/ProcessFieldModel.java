package com.braleria.model.process;

import pv.jfcx.PVTableModel;

import java.util.Vector;

/**
 * 处理参数设置: the designer table over one process's ProcessField rows.
 */
public class ProcessFieldModel extends PVTableModel {

	public ProcessFieldModel(int idProcess, int idSystem) {
		super();
	}

	/**
	 * Shares the vector, so the process and this model see the same fields.
	 */
	public void setFields(Vector fields) {
		setData(fields);
	}
}
