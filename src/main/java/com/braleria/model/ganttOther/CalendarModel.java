/*
 * Builds a calendar model from two-dimensional row data and a field list. Each row becomes a
 * CalendarItem that reads its text, date, color and key through column indexes found by field
 * type. Items are grouped under one CalendarDate per calendar day. Only when the date field
 * includes a time are the length and alarm columns read.
 */
package com.braleria.model.ganttOther;

import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.listModel.ListField;

import java.util.Date;
import java.util.Vector;

public class CalendarModel {
	private Vector m_datas; /* 对象类型为:CalendarDate类 */

	private Vector m_fields = new Vector(2); /* 对象类型为:ListField类 */

	private Vector m_olddatas = new Vector(2); /* 原始行数据 */

	private boolean m_isDateTime = false; /* 是否含有时间 */

	public CalendarModel() {
		m_fields = new Vector(2);
		m_datas = new Vector(2);
		m_isDateTime = false;
	}

	/**
	 * 功能：
	 * 参数：Vector datas:二维行数据 Vector fields:字段列表
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public CalendarModel(Vector datas, Vector fields) {
		m_fields = new Vector(2);
		m_datas = new Vector(2);
		m_isDateTime = false;
		m_fields = fields;
		m_olddatas = datas;

		// The fields must be set before this call, because every column index is looked up in
		// them.
		initModel();
	}

	/**
	 * 功能：根据输入日期新建并返回 CalendarDate类
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public CalendarDate addNew(Date date) {
		// Appends without checking for an entry on the same day; getDateItem then keeps returning
		// the earlier entry.
		CalendarDate item = new CalendarDate(date);
		m_datas.add(item);

		return item;
	}

	public void addRows(Vector row, CalendarDate itemDate) {
		int date_COL = getFieldCol(ModelConstant.CALENDAR_DATE_COL);
		int text_COL = getFieldCol(ModelConstant.CALENDAR_TEXT_COL);
		int color_COL = getFieldCol(ModelConstant.CALENDAR_COLOR_COL);
		int keyCol = getKeyCol();

		// This constructor keeps the default 60-minute length and zero alarm, and the item starts
		// in state 3 like loaded rows.
		CalendarItem item = new CalendarItem(row, keyCol, text_COL, date_COL,
				color_COL);
		itemDate.addItem(item);

	}

	/**
	 * 功能：取得CalendarDate类列表
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public Vector getDatas() {
		return m_datas;
	}

	/**
	 * 功能：取得某一天日历事件或备忘
	 * 参数：Date key 取得日历的关键字
	 * 返回：返回一个对象类型为: CalendarDate类。也可能是返回null
	 * 说明：
	 * 未完：
	 */
	public CalendarDate getDateItem(Date key) {
		int size = m_datas.size();
		for (int i = 0; i < size; i++) {
			CalendarDate item = (CalendarDate) m_datas.get(i);
			// Compares day of month, month and year with the Date getters, which use the default
			// time zone, so the time of day is ignored; the first matching entry wins.
			if (item.getDate().getDate() == key.getDate()
					&& item.getDate().getYear() == key.getYear()
					&& item.getDate().getMonth() == key.getMonth()) {
				return item;
			}
		}

		return null;
	}

	/**
	 * 功能：在字段列表中找出某一类型的字段在哪一列上
	 * 参数：int type：字段类型
	 * 返回：在m_field列表中的位置Index
	 * 说明：
	 * 未完：
	 */
	private int getFieldCol(int type) {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			ListField field = (ListField) m_fields.get(i);
			if (field.getGanttType() == type) {
				// Side effect: finding a date column whose display type is DateTime switches the
				// whole model to timed mode.
				if (type == ModelConstant.CALENDAR_DATE_COL) {
					if (EditType.DateTime == field.getDisplayType()) {
						m_isDateTime = true;
					}
				}

				return i;
			}
		}

		return -1;
	}

	/**
	 * 功能：取所有字段中的所标注是关键字段的Index位置
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	private int getKeyCol() {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			ListField field = (ListField) m_fields.get(i);
			if (field.isKey()) {
				return i;
			}

		}

		return -1;
	}

	private void initModel() {
		int size = m_olddatas.size();
		// The date lookup runs first and sets m_isDateTime, which the branch below reads.
		int date_COL = getFieldCol(ModelConstant.CALENDAR_DATE_COL);
		int text_COL = getFieldCol(ModelConstant.CALENDAR_TEXT_COL);
		int color_COL = getFieldCol(ModelConstant.CALENDAR_COLOR_COL);

		CalendarDate itemDate;
		for (int i = 0; i < size; i++) {
			Vector row = (Vector) m_olddatas.get(i);

			if (row != null) {
				Date date = (Date) row.get(date_COL);

				// Rows at 9:00 and at 14:00 on the same day end up in one CalendarDate.
				itemDate = getDateItem(date);

				if (itemDate == null) {
					itemDate = new CalendarDate(date);
					m_datas.add(itemDate);
				}

				// 行的ID字段
				int keyCol = getKeyCol();

				if (m_isDateTime) {
					int len_COL = getFieldCol(ModelConstant.CALENDAR_LEN_COL);
					int alarm_COL = getFieldCol(ModelConstant.CALENDAR_ALARM_COL);

					// The length and alarm cells are parsed as int from their string form; in
					// untimed mode items keep the defaults.
					int len = Integer.parseInt(String.valueOf(row.get(len_COL)));
					int alarm = Integer.parseInt(String.valueOf(row
							.get(alarm_COL)));

					CalendarItem item = new CalendarItem(len, alarm, row,
							keyCol, text_COL, date_COL, color_COL);

					itemDate.addItem(item);
				} else {
					CalendarItem item = new CalendarItem(row, keyCol, text_COL,
							date_COL, color_COL);

					itemDate.addItem(item);
				}
			}
		}
	}

	/**
	 * 功能： 是否含有时间
	 * 参数：
	 * 返回：
	 * 说明：
	 * 未完：
	 */
	public boolean isDateTime() {
		return m_isDateTime;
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
		m_datas.removeAllElements();
		initModel();
	}
}
