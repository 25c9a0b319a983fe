/*
 * Read-only two-column table of client companies, showing name and short name. The constructor has
 * CompanyDB.loadAllClient append every company through initClientDef, then passes the filled list
 * to setData.
 */
package com.braleria.model.define;

import com.braleria.DB.otherDB.CompanyDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Date;
import java.util.Vector;

/**
 * 客户许可登记：所有有效的登记单位
 */
public class ClientDefModel extends ATableModel {
	private Vector fields = new Vector(10);
	private int[] width = new int[] {160, 100};
	private String[] titles = new String[] {BundleData.getSetString("名称"), BundleData.getSetString("简称")};

	public ClientDefModel() {
		// Loading comes before setData, so the list is already full when the table receives it.
		CompanyDB.loadAllClient(this);
		setData(fields);
	}

	public int getColumnCount() {
		return width.length;
	}

	public String getColumnName(int col) {
		// Indexes outside 0 and 1 get an empty title instead of an exception.
		if (col >= 0 && col < width.length)
			return titles[col];
		return "";
	}

	public ClientDef getField(int index) {
		return (ClientDef) fields.get(index);
	}

	public ITableColumn getTableColumn(int col) {
		return null;
	}

	/**
	 * Out-of-range rows and columns other than 0 and 1 give null.
	 */
	public Object getValueAt(int row, int col) {
		if (row < 0 || row >= fields.size())
			return null;
		if (0 == col)
			return getField(row).getName();
		if (1 == col)
			return getField(row).getShortName();
		return null;
	}

	public int getWidth(int col) {
		if (col >= 0 && col < width.length)
			return width[col];
		return 0;
	}

	public void initClientDef(String Name, String ShortName, String address, String Tel, String fax,
			String Email, String postAddress, Date StartDateTime, String principal, String mobile, int idkey,
			int idTypeCompany, String typeCompany, int lngWorkstation, boolean isHaveDesign,
			boolean isNeedDesign, boolean isProject) {
		fields.add(new ClientDef(Name, ShortName, address, Tel, fax, Email, postAddress, StartDateTime,
				principal, mobile, idkey, idTypeCompany, typeCompany, lngWorkstation, isHaveDesign,
				isNeedDesign, isProject));
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
