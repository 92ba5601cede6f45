/*
 * Stand-in for NCalendar 2.x (com.necer.ncalendar): OnClickMonthCalendarListener, told the day tapped on a month
 * calendar. (The app uses no calendar view, only the listener types.)
 */
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnClickMonthCalendarListener {
    void onClickMonthCalendar(DateTime dateTime);
}
