/*
 * One page of client companies shown as a read-only code-and-name table. The constructor asks
 * ClientDB.loadAllClient for the records between from and to that meet the condition, scoped by
 * fromCompanyID, and then hands the rows to the base model. m_dataCount holds the total number of
 * matches, set through setDataCount. That total is kept apart from the page rows in fields.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.ClientDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Date;
import java.util.Vector;

/**
 * 客户(公司)的一页记录
 */
public class ClientModel extends ATableModel {
	private Vector fields = new Vector(10); //本页的客户
	/**
	 * This total differs from fields.size() whenever the result spans several pages. For example,
	 * 250 matches read 50 at a time leave 50 rows in fields and 250 here.
	 */
	private int m_dataCount = 0; //符合条件的记录总数
	private int[] width = new int[] {80, 160};
	private String[] titles = new String[] {BundleData.getSetString("编码"), BundleData.getSetString("名称")};

	/**
	 * @param fromCompanyID 可见关联公司ID，0为全部
	 * @param condition 查询条件
	 * @param from 起始记录
	 * @param to 结束记录
	 */
	public ClientModel(int fromCompanyID, String condition, int from, int to) {
		ClientDB.loadAllClient(this, fromCompanyID, condition, from, to);
		setData(fields);
	}

	public int getColumnCount() {
		return width.length;
	}

	public String getColumnName(int col) {
		if (col >= 0 && col < width.length)
			return titles[col];
		return "";
	}

	public ClientItem getField(int index) {
		// Vector.get throws for an index outside the current page, so callers must stay below the
		// number of rows loaded.
		return (ClientItem) fields.get(index);
	}

	public ITableColumn getTableColumn(int col) {
		return null;
	}

	public Object getValueAt(int row, int col) {
		if (row < 0 || row >= fields.size())
			return null;
		// Column 0 is the code and column 1 the name, in the same order as titles; any other
		// column gives null.
		if (0 == col)
			return getField(row).getCode();
		if (1 == col)
			return getField(row).getName();
		return null;
	}

	public int getWidth(int col) {
		if (col >= 0 && col < width.length)
			return width[col];
		return 0;
	}

	public void initClientModel(int idKey, String Name, String ShortName, int lngWorkstation, int lngClass,
			String smallIcon, Date startDateTime, Date recentlyDateTime, int typeCompanyID, String typeCompany,
			String memo, String code, String Tel, String tax, String address, String post, String principal,
			String mobile, String url, String intro, String urlcode, int comany_type_id, String company_type,
			int regional_id, String regional, String regional_1, String regional_2, String Regional_code,
			boolean isActive, String fullRegional, int formCompanyID, String Account, String Email,
			String EmailPWD, String pwd, String userDef0, String userDef1, String userDef2, String userDef3,
			String userDef4, String userDef5, String userDef6, String userDef7, String userDef8,
			String userDef9, String userDef10, String userDef11, String userDef12, String userDef13,
			String userDef14) {
		// All fifty arguments pass straight to ClientItem in order, and nothing is checked or
		// defaulted here.
		fields.add(new ClientItem(idKey, Name, ShortName, lngWorkstation, lngClass, smallIcon, startDateTime,
				recentlyDateTime, typeCompanyID, typeCompany, memo, code, Tel, tax, address, post, principal,
				mobile, url, intro, urlcode, comany_type_id, company_type, regional_id, regional, regional_1,
				regional_2, Regional_code, isActive, fullRegional, formCompanyID, Account, Email, EmailPWD, pwd,
				userDef0, userDef1, userDef2, userDef3, userDef4, userDef5, userDef6, userDef7, userDef8,
				userDef9, userDef10, userDef11, userDef12, userDef13, userDef14));
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setDataCount(int value) {
		m_dataCount = value;
	}
}
