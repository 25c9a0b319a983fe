/*
 * Turns two-dimensional row data into a flat list of GanttNodeItem nodes, each holding GanttItem
 * time bars, and tracks the earliest start and the latest end. initModel creates one node per
 * distinct code and adds numbered child nodes when a code has several timed rows in a row.
 * setNodeDatas then attaches each row's bar to every node whose code is a prefix of the row's
 * code. getTreeNodes reads the flat list as a tree, using code prefixes and the stored parent
 * length.
 */
package com.braleria.model.ganttOther;

import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.listModel.ListField;
import com.braleria.model.panel.Util;

import java.awt.Color;
import java.util.Date;
import java.util.Vector;

/**
 * 该类描述： 甘特图的数据模型，由二维行数据生成节点行列表。
 */
public class GanttModel {
	private Vector m_datas = null;

	private Vector m_fields = new Vector(2);

	private Vector m_olddatas = new Vector(2);

	private String m_name = "";

	private String m_title = "";

	private ListField m_layerField = null;

	private Date m_start = null;

	private Date m_end = null;

	/**
	 * 功能： GanttModel 构造类
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public GanttModel(Vector datas, Vector fields, String name, String title) {
		m_datas = new Vector(2);

		m_fields = fields;
		m_olddatas = datas;
		m_name = name;
		m_title = title;

		initModel();
	}

	/**
	 * 功能： 取得所有数据行
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Vector getAllObject() {
		return m_datas;
	}

	/**
	 * 功能：处理数据库中的颜色字符串。
	 * 参数：colorStr：颜色字符串
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	private Color getColor(String colorStr) {
		Color result = null;

		// A null string gives a null color, and any exception from Util.getColor also leaves null.
		if (null != colorStr) {
			String color = colorStr.toString();
			try {
				result = Util.getColor(color);
			} catch (Exception ex) {
			}
		}

		return result;
	}

	/**
	 * 功能： 取得所有数据中最后时间
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Date getEnd() {
		return m_end;
	}

	/**
	 * 功能：在字段列表中找出字段在某一列上
	 * 参数：int type
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	private int getFieldCol(int type) {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			ListField field = (ListField) m_fields.get(i);

			// With type -1 this returns the first field that is marked key or has gantt type -1.
			if (field.isKey() && type == -1/* 不传递类型默认返回的是主键行 */) {
				return i;
			} else if (field.getGanttType() == type) {
				// Remembers the code field for getMyLen, so initModel must look up GANTT_KEY_COL
				// before its first getMyLen call.
				if (type == ModelConstant.GANTT_KEY_COL) {
					m_layerField = field;
				}

				return i;
			}
		}

		return -1;
	}

	/**
	 * 功能：从数据库中取得该 Code 上级代码的层次
	 * 参数：String code
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	private int getMyLen(String code) {
		int m_upperLen = 0;

		m_upperLen = AhColumnLayerRules.getMyLen(
				m_layerField.getEditFieldID(), code, m_layerField
						.getSystemEditID());

		return m_upperLen;
	}

	/**
	 * 功能：取得本对象的名称
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * 功能：通过类型代码key 在列表中取得该类型行
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	private GanttNodeItem getNodeItem(String key) {
		int size = m_datas.size();
		for (int i = 0; i < size; i++) {
			GanttNodeItem item = (GanttNodeItem) m_datas.get(i);

			if (item.getTypeCode().equalsIgnoreCase(key)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * 功能：在列表中取得类型代码是key前缀的所有行
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	private Vector getNodes(String key) {
		int size = m_datas.size();
		Vector temp = new Vector(2);
		for (int i = 0; i < size; i++) {
			GanttNodeItem item = (GanttNodeItem) m_datas.get(i);

			// Matches nodes whose code is a prefix of key: for "0102" that means "0102" and "01"
			// if present, but not a child "010201".
			if (key.startsWith(item.getTypeCode())) {
				temp.add(item);
			}
		}

		return temp;
	}

	/**
	 * 功能： 取得所有数据中最前时间
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Date getStart() {
		return m_start;
	}

	/**
	 * 功能：本事物的标题
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public String getTitle() {
		return m_title;
	}

	public Vector getTreeNodes(GanttNodeItem upperObject) {
		String code = "";

		if ((null == m_datas) || m_datas.size() == 0) {
			return null;
		}

		Vector typeReports = new Vector(2);

		int size = m_datas.size();

		if (null != upperObject) {
			code = upperObject.getTypeCode();
		}

		int len = code.length();
		for (int i = 0; i < size; i++) {
			GanttNodeItem row = (GanttNodeItem) m_datas.get(i);

			// 取上级代码为code的直接下级行
			if (row.getUpperLen() == len
					&& row.getTypeCode().substring(0, len).equalsIgnoreCase(
							code)) {
				typeReports.add(row);
			}
		}

		return typeReports;
	}

	private void initModel() {

		int size = m_olddatas.size();

		int text_COL = getFieldCol(ModelConstant.GANTT_TEXT_COL);

		int key_COL = getFieldCol(ModelConstant.GANTT_KEY_COL);

		int start_COL = getFieldCol(ModelConstant.GANTT_START_COL);

		int end_COL = getFieldCol(ModelConstant.GANTT_END_COL);

		int color_COL = getFieldCol(ModelConstant.GANTT_COLOR_COL);

		int keyValue_COL = getFieldCol(-1);

		int keyID = -1;
		int tempCount = 0;
		GanttNodeItem tempNode = null;
		GanttNodeItem tempItem = null;

		for (int i = 0; i < size; i++) {
			Vector row = (Vector) m_olddatas.get(i);

			String key = String.valueOf(row.get(key_COL));
			String title = String.valueOf(row.get(text_COL));

			keyID = Integer.parseInt(row.get(keyValue_COL).toString());

			GanttNodeItem item = getNodeItem(key);

			if (item == null) {
				// If getMyLen returns 2 for "0102", the parent length is 2, and getTreeNodes lists
				// the node under "01".
				int len = getMyLen(key);
				len = key.length() - len;

				item = new GanttNodeItem(key, title, len, keyID, i);

				m_datas.add(item);
			}

			Date start = (Date) row.get(start_COL);
			Date end = (Date) row.get(end_COL);
			String colorStr = (String) row.get(color_COL);

			Color color = getColor(colorStr);

			// The counter restarts whenever the code maps to a different node than on the previous
			// row.
			if (item != tempItem) {
				tempCount = 0;

				tempItem = item;
			}

			// 有开始时间结束时间
			if (start != null && end != null) {
				tempCount++;
				int len = key.length();
				String temp = String.valueOf(tempCount);
				// Pads the count to two digits: 1 gives "01" and 12 stays "12". The suffix is
				// added to both the code and the title.
				temp = new StringBuffer("00".substring(0, 2 - temp.length()))
						.append(temp).toString();

				key = new StringBuffer(key).append(temp).toString();
				String childTitle = new StringBuffer(title).append(temp).toString();

				// A child node gets the parent code's length as its parent length, so it sits
				// directly under that node.
				item = new GanttNodeItem(key, childTitle, len, keyID, i);

				item.addItem(key, childTitle, start, end, color);

				// The first child is held back and added only when a second timed row arrives. A
				// code with one timed row therefore gets no child node.
				if (tempCount == 1) {
					tempNode = item; // 暂存第一个，出现第二个时再放进去
				} else if (tempCount == 2) {
					// 先放第一个
					m_datas.add(tempNode);
					m_datas.add(item);
				} else {
					m_datas.add(item);
				}
			}

			// Keeps the earliest non-null start: for starts null, t2, t1 with t1 before t2, the
			// result is t1. The same holds for the latest end.
			if (m_start != null) {
				if (start != null && m_start.getTime() > start.getTime()) {
					m_start = start;
				}
			} else {
				m_start = start;
			}

			if (m_end != null) {
				if (null != end && m_end.getTime() < end.getTime()) {
					m_end = end;
				}
			} else {
				m_end = end;
			}
		}

		setNodeDatas();
	}

	/**
	 * 功能：重新刷新数据
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public void loadData(Vector datas) {
		m_olddatas = datas;
		// The same vector is cleared, so a caller holding getAllObject's result sees the rebuilt
		// list.
		m_datas.removeAllElements();

		m_start = null;
		m_end = null;

		initModel();
	}

	/**
	 * 功能：给指定行加入明细档期数据
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	private void setNodeDatas() {
		int size = m_olddatas.size();

		int text_COL = getFieldCol(ModelConstant.GANTT_TEXT_COL);
		int key_COL = getFieldCol(ModelConstant.GANTT_KEY_COL);
		int start_COL = getFieldCol(ModelConstant.GANTT_START_COL);
		int end_COL = getFieldCol(ModelConstant.GANTT_END_COL);
		int color_COL = getFieldCol(ModelConstant.GANTT_COLOR_COL);

		for (int i = 0; i < size; i++) {
			Vector row = (Vector) m_olddatas.get(i);

			String key = String.valueOf(row.get(key_COL));
			String title = String.valueOf(row.get(text_COL));

			Date start = (Date) row.get(start_COL);
			Date end = (Date) row.get(end_COL);
			String colorStr = (String) row.get(color_COL);

			Color color = getColor(colorStr);

			Vector nodes = getNodes(key);
			int count = nodes.size();
			for (int j = 0; j < count; j++) {
				GanttNodeItem item = (GanttNodeItem) nodes.get(j);

				// Rows without a start or end are attached too, with null dates.
				item.addItem(key, title, start, end, color);
			}
		}
	}
}
