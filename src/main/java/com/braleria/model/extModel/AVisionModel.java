/*
 * Read-only table of workstations and their client versions. The constructor sets the two column
 * titles and has AOperationLogDB.loadVision add rows through initVision. loadData then hands the
 * collected rows to the table.
 */
package com.braleria.model.extModel;

import com.braleria.DB.utilDB.AOperationLogDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

/**
 * 各工作站的客户端版本(来自操作日志)
 */
public class AVisionModel extends ATableModel {

	private Vector m_rows = new Vector(10);
	private int[] width = { 160, 120 };

	public AVisionModel() {
		Vector titles = new Vector(2);
		titles.add(BundleData.getString("工作站"));
		titles.add(BundleData.getString("版本"));
		setColumnIdentifiers(titles);
		AOperationLogDB.loadVision(this);
	}

	public ITableColumn getTableColumn(int col) {
		return null;
	}

	public int getWidth(int col) {
		// col must be 0 or 1, or the array access throws.
		return width[col];
	}

	public Class getColumnClass(int col) {
		return String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * 增加一行: 工作站, 版本
	 */
	public void initVision(String workstation, String vision) {
		Vector row = new Vector(2);
		row.add(workstation);
		row.add(vision);
		m_rows.add(row);
	}

	/**
	 * 显示已读入的行
	 */
	public void loadData() {
		setData(m_rows);
		// A fresh Vector is started, so rows added afterwards form a new batch and do not change
		// the rows just shown.
		m_rows = new Vector(10);
	}
}
