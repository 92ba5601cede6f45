/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): WheelTime, the six wheels of a TimePickerView
 * (year, month, day, hour, minute, second; each shown or not by type[]), kept within the range and the month's
 * days; it reports every change to its onItemSelectListener (month 1-12).
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.Date;

public class WheelTime {

    /** Told the wheel values after each change (month 1-12). */
    public interface onItemSelectListener {
        void onItemSelected(int year, int month, int day, int hour, int minute);
    }

    /** Told the half-day period chosen (1 forenoon, 2 afternoon). */
    public interface OnHalfDaySelectListener {
        void onHalfDaySelected(int period);
    }

    private final WheelView[] wheels;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private onItemSelectListener listener;
    /** wheel value = first[i] + index */
    private final int[] first = new int[6];

    public WheelTime(WheelView[] wheels, boolean[] type) {
        this.wheels = wheels;
        start.set(1900, 0, 1, 0, 0, 0);
        end.set(2100, 11, 31, 23, 59, 59);
        for (int i = 0; i < 6; i++) {
            final int column = i;
            wheels[i].setVisibility(type == null || type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setOnItemSelectedListener(index -> onWheelChanged(column));
        }
    }

    public void setRange(Calendar startDate, Calendar endDate) {
        if (startDate != null) {
            start.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            end.setTimeInMillis(endDate.getTimeInMillis());
        }
    }

    public void setOnItemSelectListener(onItemSelectListener listener) {
        this.listener = listener;
    }

    /** Shows date, each field kept within the range. */
    public void setPicker(Calendar date) {
        int[] values = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        rebuild(values);
    }

    public Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int[] v = values();
        c.set(v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
        return c.getTime();
    }

    private int[] values() {
        int[] v = new int[6];
        for (int i = 0; i < 6; i++) {
            v[i] = first[i] + wheels[i].getCurrentItem();
        }
        return v;
    }

    private void onWheelChanged(int column) {
        rebuild(values());
        if (listener != null) {
            int[] v = values();
            listener.onItemSelected(v[0], v[1], v[2], v[3], v[4]);
        }
    }

    /** Fills each wheel with the values allowed given the ones before it, and selects values (clamped). */
    private void rebuild(int[] values) {
        int[] lo = {start.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] hi = {end.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        int[] startFields = {start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH)};
        int[] endFields = {end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH)};
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            if (i == 2) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1] - 1, 1);
                hi[2] = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            if (i < 3) {
                if (atStart) {
                    lo[i] = Math.max(lo[i], startFields[i]);
                }
                if (atEnd) {
                    hi[i] = Math.min(hi[i], endFields[i]);
                }
            }
            if (hi[i] < lo[i]) {
                hi[i] = lo[i];
            }
            values[i] = Math.max(lo[i], Math.min(values[i], hi[i]));
            if (i < 3) {
                atStart = atStart && values[i] == startFields[i];
                atEnd = atEnd && values[i] == endFields[i];
            }
            first[i] = lo[i];
            wheels[i].setAdapter(new Numbers(lo[i], hi[i]));
            wheels[i].setCurrentItem(values[i] - lo[i]);
        }
    }

    /** The numbers from..to, two digits from the month on. */
    private static final class Numbers implements WheelAdapter {
        private final int from, to;

        Numbers(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public int getItemsCount() {
            return to - from + 1;
        }

        @Override
        public Object getItem(int index) {
            int value = from + index;
            return from > 31 ? String.valueOf(value) : String.format(java.util.Locale.US, "%02d", value);
        }

        @Override
        public int indexOf(Object item) {
            try {
                return Integer.parseInt(item.toString()) - from;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
