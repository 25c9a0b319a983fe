package com.braleria.model.ganttOther;

import java.awt.Color;
import java.util.Date;

/**
 * One bar on the chart. The colour is null when GanttModel cannot parse the colour string, and the
 * end may be null.
 */
public class GanttItem {
	private String m_key;

	private Date m_start = null;

	private Date m_end = null;

	private Color m_color = null;

	private String m_text;

	public GanttItem(String key, String text, Date start, Date end, Color color) {
		m_key = key;
		m_text = text;
		m_start = start;
		m_end = end;
		m_color = color;
	}

	/**
	 * 功能：取得颜色
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Color getColor() {
		return m_color;
	}

	/**
	 * 功能：取得结束日期 (可以为null)
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Date getEnd() {
		return m_end;
	}

	/**
	 * 功能：取得行的主键
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public String getKey() {
		return m_key;
	}

	/**
	 * 功能：取得开始日期
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Date getStart() {
		return m_start;
	}

	/**
	 * 功能：取得显示的文本
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public String getText() {
		return m_text;
	}

}
