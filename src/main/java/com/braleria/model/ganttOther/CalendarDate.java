/*
 * Groups the calendar items of one date and derives that date's display data from them: the item
 * texts joined line by line, the first usable color, and each item's row vector. Items are only
 * ever appended, and setExist marks items as deleted instead of removing them.
 */
package com.braleria.model.ganttOther;

import com.braleria.model.panel.Util;

import java.awt.Color;
import java.util.Date;
import java.util.Vector;

public class CalendarDate {
	private Date m_date = null;

	private Vector m_items = new Vector(2); /* 对象类型为: CalendarItem类 */

	/**
	 * 功能：CalendarDate 构造类
	 * 参数：Date value 日期
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public CalendarDate(Date value) {
		m_date = value;
	}

	/**
	 * 功能：加入一条日历事项 CalendarItem类
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public void addItem(CalendarItem item) {
		m_items.add(item);
	}

	public Color getColor() {
		return Util.getColor(getStrColor());
	}

	/**
	 * Each text is added after a newline, so items "A" and "B" give "A\nB". No separator is added
	 * while the result is still empty, so an empty first text followed by "B" gives just "B".
	 */
	public String getContext() {
		String m_Context = "";

		int size = m_items.size();
		for (int i = 0; i < size; i++) {
			CalendarItem item = (CalendarItem) m_items.get(i);
			if (m_Context.length() == 0) {
				m_Context = item.toString();
			} else {
				m_Context = new StringBuffer(m_Context).append("\n").append(
						item.toString()).toString();
			}
		}

		return m_Context;
	}

	/**
	 * 功能：取得本日期内的所有行数据
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Vector getDatas() {
		Vector datas = new Vector(2);

		int size = m_items.size();
		for (int i = 0; i < size; i++) {
			CalendarItem item = (CalendarItem) m_items.get(i);
			datas.add(item.getRows());
		}

		return datas;
	}

	public Date getDate() {
		return m_date;
	}

	public Vector getItems() {
		return m_items;
	}

	public String getStrColor() {
		String m_strColor = "";

		int size = m_items.size();
		for (int i = 0; i < size; i++) {
			CalendarItem item = (CalendarItem) m_items.get(i);
			// Skips empty strings and the text "null", which String.valueOf gives for a null color
			// cell; if no item has a color the result is "".
			if (item.getStrColor().length() > 0 && !item.getStrColor().equalsIgnoreCase("null")) {
				m_strColor = item.getStrColor();
				break;
			}
		}

		return m_strColor;
	}

	public void setExist(Vector datas) {
		int size = m_items.size();
		for (int i = 0; i < size; i++) {
			CalendarItem item = (CalendarItem) m_items.get(i);
			// CalendarItem does not override equals, so this compares object identity; any item
			// not in datas gets state 2 but stays in the list.
			if (!datas.contains(item)) {
				item.delete();
			}
		}
	}
}
