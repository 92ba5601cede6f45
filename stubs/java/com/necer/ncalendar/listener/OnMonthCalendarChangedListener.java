/*
 * Stand-in for NCalendar 2.x (com.necer.ncalendar): OnMonthCalendarChangedListener, told the day selected after a
 * month calendar changes page. (The app uses no calendar view, only the listener types.)
 */
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnMonthCalendarChangedListener {
    void onMonthCalendarChanged(DateTime dateTime);
}
