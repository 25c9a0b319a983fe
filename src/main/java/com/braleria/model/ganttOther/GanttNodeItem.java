package com.braleria.model.ganttOther;

import java.awt.Color;
import java.util.Date;
import java.util.Vector;

/**
 * 每一个节点行的对象。该节点下可能会有很多日历时间表。
 */
public class GanttNodeItem {
	/**
	 * Bars for this node: its own rows' bars plus those of every descendant row, or a single bar
	 * for a numbered child.
	 */
	private Vector m_datas = new Vector(2); /* GanttItem类 */

	private String m_key = "";

	private String m_text = ""; /* 显示文本 */

	/**
	 * Length of the parent's code; getTreeNodes compares it with the parent code length.
	 */
	private int m_upplen = 0;

	private int m_idkey = 0;

	/**
	 * Index in the source rows of the row that created this node.
	 */
	private int m_rowNum = -1;

	/**
	 * 功能：本类的构造类
	 * 参数：String key：关键字列内容 String Text:文本列内容 int upplen:层次 int keyID 关键字值
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public GanttNodeItem(String key, String text, int upplen, int keyID, int rownum) {
		m_key = key;
		m_text = text;
		m_upplen = upplen;
		m_idkey = keyID;
		m_rowNum=rownum;
	}

	/**
	 * 功能：在本节点下加入一个时间安排实例
	 * 参数：String key, Color color:颜色 Date start:开始日期 Date end：结束日期 String text ： 显示
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public void addItem(String key, String text, Date start, Date end,
			Color color) {
		m_datas.add(new GanttItem(key, text, start, end, color));
	}

	/**
	 * 功能： 取得某一个具体的行
	 * 参数：index "索引"
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public GanttItem getItem(int index) {
		if (index < m_datas.size() && index >= 0) {
			return (GanttItem) m_datas.get(index);
		} else {
			return null;
		}
	}

	/**
	 * 功能：取得本行的 关键ID值
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public int getKeyID() {
		return m_idkey;
	}

	/**
	 * 功能：获取行索引
	 */
	public int getRowNum() {
		return m_rowNum;
	}

	/**
	 * 功能：计算这一个时间安排实例在本节点下的编号，即是时间安排实例的个数。
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public int getSize() {
		return m_datas.size();
	}

	public String getText() {
		return m_text;
	}

	public String getTypeCode() {
		return m_key;
	}

	public int getUpperLen() {
		return m_upplen;
	}

	/**
	 * GanttModel looks nodes up by this code, so changing it moves the node in the tree and
	 * changes which rows attach to it.
	 */
	public void setTypeCode(String value) {
		m_key = value;
	}

	public String toString() {
		return m_text;
	}

}
