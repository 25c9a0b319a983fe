package com.braleria.model.baseModel;

import com.braleria.model.dataModel.AhTable;

import pv.jfcx.PVTableModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The joins of a data source's FROM text, one TableLnkItem row each, beside its first (main) table.
 */
public class TableLnkModel extends PVTableModel {

	private static final Pattern TABLE = Pattern.compile("(FROM|JOIN)\\s+(\\S+)\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern JOIN = Pattern.compile(
			"((LEFT|RIGHT|INNER|FULL)\\s+)?JOIN\\s+(\\S+)\\s+(\\w+)\\s+ON\\s+(\\w+)\\.(\\w+)\\s*=\\s*(\\w+)\\.(\\w+)",
			Pattern.CASE_INSENSITIVE);

	private ADataSourceModel m_dataSource = null;

	private AhTable m_fristTable = null;

	public TableLnkModel(ADataSourceModel dataSource) {
		super();
		m_dataSource = dataSource;
	}

	public void setFristTable(AhTable table) {
		m_fristTable = table;
	}

	/**
	 * "FROM A a JOIN B b ON a.id=b.aid" gives one row: a.id (table A) joined to b.aid (table B).
	 */
	public void setFormWhere(String formWhere) {
		getDataVector().removeAllElements();
		if (null != formWhere) {
			Map tables = new HashMap(10);
			Matcher m = TABLE.matcher(formWhere);
			while (m.find()) {
				tables.put(m.group(3).toUpperCase(), m.group(2));
			}
			m = JOIN.matcher(formWhere);
			while (m.find()) {
				TableLnkItem item = new TableLnkItem();
				if (null != m.group(2)) {
					item.setLnkType(new StringBuffer(" ").append(m.group(2).toUpperCase()).append(" JOIN ").toString());
				}
				item.setTable2Name(m.group(3));
				item.setTable2Asias(m.group(4));
				item.setTable1Asias(m.group(5));
				item.setTable1Field(m.group(6));
				item.setTable1Name(String.valueOf(tables.get(m.group(5).toUpperCase())));
				item.setTable2Field(m.group(8));
				((Vector) getDataVector()).add(item);
			}
		}
		fireTableDataChanged();
	}
}
