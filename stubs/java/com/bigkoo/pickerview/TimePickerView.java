/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): TimePickerView, a date/time picker (WheelTime's
 * wheels) in a BasePickerView dialog; submit hands the chosen Date to the OnTimeSelectListener. Custom layouts
 * name their wheels year, month, day, hour, min, second. One-letter members are the names the app calls; each
 * comment gives the meaning.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener timeSelectListener;
    private final WheelTime wheelTime;

    private TimePickerView(Builder builder) {
        super(builder.context);
        timeSelectListener = builder.listener;
        WheelView[] wheels = buildContent(builder.style, new String[]{"year", "month", "day", "hour", "min", "second"});
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setCyclic(builder.cyclic);
            if (builder.labels != null) {
                wheels[i].setLabel(builder.labels[i]);
            }
        }
        wheelTime = new WheelTime(wheels, builder.type);
        wheelTime.setRange(builder.start, builder.end);
        wheelTime.setPicker(builder.date != null ? builder.date : Calendar.getInstance());
    }

    @Override
    protected void onSubmit() {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(wheelTime.getTime(), clickView);
        }
    }

    /** setKeyBackCancelable */
    public void a(boolean isCancelable) {
        setKeyBackCancelable(isCancelable);
    }

    /** setOnItemSelectListener: told the wheel values after each change. */
    public void a(WheelTime.onItemSelectListener listener) {
        wheelTime.setOnItemSelectListener(listener);
    }

    /** setTitle */
    public void a(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** show(v): v is handed back to onTimeSelect */
    public void a(View v) {
        show(v);
    }

    /** show(withAnim) */
    public void b(boolean withAnim) {
        show(withAnim);
    }

    /** dismiss */
    public void g() {
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final Style style = new Style();
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date, start, end;
        private String[] labels;
        private boolean cyclic;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** setType: which of year, month, day, hour, minute, second show */
        public Builder a(boolean[] type) {
            if (type != null) {
                this.type = type;
            }
            return this;
        }

        /** setTitleText */
        public Builder b(String text) {
            style.titleText = text;
            return this;
        }

        /** setSubmitText */
        public Builder a(String text) {
            style.submitText = text;
            return this;
        }

        /** setCancelText */
        public Builder c(String text) {
            style.cancelText = text;
            return this;
        }

        /** setSubCalSize: submit/cancel text size (sp) */
        public Builder g(int size) {
            style.buttonSize = size;
            return this;
        }

        /** setTitleSize (sp) */
        public Builder f(int size) {
            style.titleSize = size;
            return this;
        }

        /** setOutSideCancelable */
        public Builder c(boolean cancelable) {
            style.outsideCancelable = cancelable;
            return this;
        }

        /** isCyclic: the wheels wrap around */
        public Builder b(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** setSubmitColor */
        public Builder a(int color) {
            style.submitColor = color;
            return this;
        }

        /** setCancelColor */
        public Builder b(int color) {
            style.cancelColor = color;
            return this;
        }

        /** setBgColor (wheels) */
        public Builder c(int color) {
            style.bgColor = color;
            return this;
        }

        /** setTitleBgColor */
        public Builder d(int color) {
            style.titleBgColor = color;
            return this;
        }

        /** setTitleColor */
        public Builder e(int color) {
            style.titleColor = color;
            return this;
        }

        /** setDividerColor */
        public Builder h(int color) {
            style.dividerColor = color;
            return this;
        }

        /** setDividerType */
        public Builder a(WheelView.DividerType type) {
            style.dividerType = type;
            return this;
        }

        /** setDate: the date shown first */
        public Builder a(Calendar date) {
            this.date = date;
            return this;
        }

        /** setRangDate */
        public Builder a(Calendar startDate, Calendar endDate) {
            this.start = startDate;
            this.end = endDate;
            return this;
        }

        /** setLabel: the unit after each wheel's current value */
        public Builder a(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** isCenterLabel: labels on the current item only (always so here) */
        public Builder d(boolean centerLabel) {
            return this;
        }

        /** isDialog: shown centred instead of at the bottom (always a bottom dialog here) */
        public Builder a(boolean dialog) {
            return this;
        }

        /** setLayoutRes: a custom layout, handed to listener when inflated */
        public Builder a(int layoutRes, CustomListener listener) {
            style.layoutRes = layoutRes;
            style.customListener = listener;
            return this;
        }

        /** build */
        public TimePickerView a() {
            return new TimePickerView(this);
        }
    }
}
