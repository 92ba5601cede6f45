/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): TimePickerView, a date/time picker (WheelTime's
 * wheels) in a BasePickerView dialog; submit hands the chosen Date to the OnTimeSelectListener. Custom layouts
 * name their wheels year, month, day, hour, min, second.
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

    /** Told the wheel values after each change. */
    public void setOnItemSelectListener(WheelTime.onItemSelectListener listener) {
        wheelTime.setOnItemSelectListener(listener);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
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

        /** Which of year, month, day, hour, minute, second show. */
        public Builder setType(boolean[] type) {
            if (type != null) {
                this.type = type;
            }
            return this;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        /** Submit/cancel text size (sp). */
        public Builder setSubCalSize(int size) {
            style.buttonSize = size;
            return this;
        }

        /** Title text size (sp). */
        public Builder setTitleSize(int size) {
            style.titleSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outsideCancelable = cancelable;
            return this;
        }

        /** The wheels wrap around. */
        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        /** Background of the wheels. */
        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        public Builder setDividerType(WheelView.DividerType type) {
            style.dividerType = type;
            return this;
        }

        /** The date shown first. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.start = startDate;
            this.end = endDate;
            return this;
        }

        /** The unit after each wheel's current value. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Labels on the current item only (always so here). */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** Shown centred instead of at the bottom (always a bottom dialog here). */
        public Builder isDialog(boolean dialog) {
            return this;
        }

        /** A custom layout, handed to listener when inflated. */
        public Builder setLayoutRes(int layoutRes, CustomListener listener) {
            style.layoutRes = layoutRes;
            style.customListener = listener;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
