package com.braleria.model.ganttOther;

import com.braleria.model.panel.Util;

import java.awt.Color;
import java.util.Date;
import java.util.Vector;

public class CalendarItem {
	private int m_alarm = 0; /* 提前多少间隔提示 */

	private int m_keyCol = -1; /* 当前表关键字列 */

	private int m_lenMinute = 60; /* 分钟 */

	private Vector m_rows = null; /* 行数据 */

	/**
	 * New items (no-arg constructor) start at 0, row-backed ones at 3. The setters move only 3 to
	 * 1, so new items stay new and deleted items stay deleted.
	 */
	private int m_state = 3; /* 0:新增 1:修改 2:删除 3:已存在 */

	private int text_COL = -1; /* 日历备注列 */

	private int date_COL = -1; /* 日历日期列 */

	private int color_COL = -1; /* 日历颜色列 */

	/**
	 * 功能：CalendarItem构造类
	 * 参数：int lenMinute
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public CalendarItem(int lenMinute, int alarm, Vector rows, int keyCol,
			int textCOL, int dateCOL, int colorCOL) {
		text_COL = textCOL;
		date_COL = dateCOL;
		color_COL = colorCOL;
		m_lenMinute = lenMinute;
		m_alarm = alarm;
		m_rows = rows;
		m_keyCol = keyCol;
	}

	/**
	 * 功能：CalendarItem构造类
	 * 参数：Vector rows 行数据
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public CalendarItem(Vector rows, int keyCol, int textCOL, int dateCOL,
			int colorCOL) {
		text_COL = textCOL;
		date_COL = dateCOL;
		color_COL = colorCOL;
		m_rows = rows;
		m_keyCol = keyCol;
	}

	/**
	 * 功能：CalendarItem构造类
	 * 参数：无
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public CalendarItem() {
		m_state = 0;
	}

	/**
	 * 功能：删除本条日历记录。
	 * 参数：无
	 * 返回：
	 * 说明：只将状态m_state标记为删除。
	 * 未完：
	 */
	public void delete() {
		m_state = 2;
	}

	/**
	 * 功能：提前多少间隔提示
	 * 参数：无
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public int getAlarm() {
		return m_alarm;
	}

	/**
	 * 功能：取得日历背景色
	 * 参数：无
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Color getColor() {
		// String.valueOf turns a null cell into the text "null", hence that check.
		String value = String.valueOf(m_rows.get(color_COL));
		if (value == null || value.equalsIgnoreCase("null")) {
			value = "";
		}

		return Util.getColor(value);
	}

	/**
	 * 功能：取得日历备注
	 * 参数：无
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public String getContext() {
		return String.valueOf(m_rows.get(text_COL));
	}

	/**
	 * 功能：取得日历日期
	 * 参数：无
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Date getDate() {
		return (Date) m_rows.get(date_COL);
	}

	/**
	 * 功能：取得当前行关键字的值
	 * 参数：无
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public int getKeyValue() {
		if (m_keyCol > -1) {
			Object obj = m_rows.get(m_keyCol);
			try {
				return Integer.parseInt(obj.toString());
			} catch (Exception ex) {
				return 0;
			}
		}

		return 0;
	}

	/**
	 * 功能：本事项持续多少分钟
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public int getLenMinute() {
		return m_lenMinute;
	}

	/**
	 * 功能：取得所有的行数据
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Vector getRows() {
		return m_rows;
	}

	/**
	 * 功能：取得当前数据的状态
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public int getState() {
		return m_state;
	}

	/**
	 * 功能：取得颜色的字符串值
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public String getStrColor() {
		return String.valueOf(m_rows.get(color_COL));
	}

	/**
	 * Alarm and length live in fields, not in the row, so only the state change reaches the row
	 * data.
	 */
	public void setAlarm(int value) {
		if (m_alarm != value) {
			if (m_state == 3) {
				m_state = 1;
			}
			m_alarm = value;
		}
	}

	/**
	 * A null colour is stored as white. The row only changes when the colour string differs.
	 */
	public void setColor(Color value) {
		if (value == null) {
			value = Color.white;
		}

		String strColor = Util.getColor(value);
		if (!String.valueOf(m_rows.get(color_COL)).equals(strColor)) {
			if (m_state == 3) {
				m_state = 1;
			}
			m_rows.set(color_COL, strColor);
		}
	}

	public void setDate(Date value) {
		// Compares by millisecond time. Both null counts as no change, so the state stays as it
		// is.
		if ((m_rows.get(date_COL) == null && value != null)
				|| (m_rows.get(date_COL) != null && (value == null
						|| ((Date) m_rows.get(date_COL)).getTime() != value.getTime()))) {
			if (m_state == 3) {
				m_state = 1;
			}

			m_rows.set(date_COL, value);
		}
	}

	/**
	 * 功能：本事项持续多少分钟（分钟数）
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public void setLen(int value) {
		if (m_lenMinute != value) {
			if (m_state == 3) {
				m_state = 1;
			}
			m_lenMinute = value;
		}
	}

	public void setRows(Vector rows) {
		m_rows = rows;
	}

	/**
	 * The compare ignores case, so a change only in case is neither stored nor marks the item
	 * modified.
	 */
	public void setText(String value) {
		if (!String.valueOf(m_rows.get(text_COL)).equalsIgnoreCase(value)) {
			if (m_state == 3) {
				m_state = 1;
			}
			m_rows.set(text_COL, value);
		}
	}

	public String toString() {
		return String.valueOf(m_rows.get(text_COL));
	}

}
