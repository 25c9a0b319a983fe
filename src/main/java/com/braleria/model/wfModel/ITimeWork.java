/*
 * Lets the workflow items that have a time limit and reminders expose them in a common way: the
 * limit amount, its unit and an on/off flag, plus reminder timing, unit, count and the interval
 * between reminders.
 */
package com.braleria.model.wfModel;

/**
 时间操作接口，当使用时间相关的接口时，必须继承他
 */
public interface ITimeWork
{
	public int getLimitTime();//上限时间

	public int getTimeUnitID();//上限单位

	public int getRewminID();//提示单位

	public int getRemintime();//拖延时间

	public int getRemintimeunitID();//拖延时间单位

	public int getReminCount();//提示次数

	public int getReminGrap();//提示次数间隔时长

	public boolean isLimittime();//是否启用上限时间

	/**
	 * The boolean form switches the time limit on or off; the int form below sets its amount.
	 */
	public void setLimitTime(boolean value);

	public void setLimitTime(int limitTime);

	public void setReminCount(int reminCount);

	public void setReminGrap(int reminGrap);

	public void setRemintime(int remintime);

	public void setRemintimeunitID(int remintimeunitID);

	public void setRewminID(int rewminID);

	public void setTimeUnitID(int timeUnitID);
}
