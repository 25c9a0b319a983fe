/*
 * Truncates a date to midnight using the default Calendar's time zone, then steps back to the
 * Monday of that week or to the first of the month.
 */
package com.braleria.model.wfRun;

import java.util.Calendar;
import java.util.Date;

/**
 * 取日、周(周一)、月的开始时间(当天零点)
 */
public class DateUtil {
  private static Calendar getDay(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal;
  }

  public static Date getDayBegin(Date date) {
    return getDay(date).getTime();
  }

  public static Date getWeekBegin(Date date) {
    Calendar cal = getDay(date);
    // Sunday (1) goes back 6 days, Monday (2) none.
    cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
    return cal.getTime();
  }

  public static Date getMonthBegin(Date date) {
    Calendar cal = getDay(date);
    // Day 1 keeps the time that getDay already cleared, so the 15th at 14:30 becomes the 1st at
    // 00:00.
    cal.set(Calendar.DAY_OF_MONTH, 1);
    return cal.getTime();
  }
}
