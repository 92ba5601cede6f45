/*
 * Builds preconfigured pickers from the bigkoo pickerview library: date and hour-minute wheels
 * that retitle themselves as the wheels turn, and two three-column duration pickers. The date and
 * time builders share one styling chain and differ in column mask, range and title format. The
 * mail-flow duration picker uses a custom layout whose callback, MyCustomListener, records the
 * wheel positions and the submit button in static fields; createDurationPicker then wires that
 * button to report the recorded mode and indices. Because those fields are static, every duration
 * picker shares one selection state, and the latest layout built overwrites it.
 */
package com.selnetor.scrm.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.selnetor.scrm.R;

import java.util.ArrayList;
import java.util.Calendar;

/*
 * 时间选取控件工具
 */
public class TimePickUtil {
    /**
     * Index of the mode wheel in the custom duration layout; set to 1 whenever a layout is built
     * and updated each time the mode wheel settles.
     */
    private static int flowMode;
    /**
     * Resting positions of the three option columns, written by their wheel listeners, reset to 0
     * whenever the mode changes, and read when the submit button is pressed.
     */
    private static int firstIndex;
    private static int secondIndex;
    private static int thirdIndex;
    /**
     * Submit button taken from the custom layout; it is held only until createDurationPicker attaches its handler.
     */
    private static Button confirmButton;

    /**
     * 日期选择
     */
    public static TimePickerView createDatePicker(Context context, Calendar minTime, TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        // The mask enables year, month and day only; the caller's minTime is passed in the maxTime
        // slot, so it becomes the initially selected date and the title, while the range start
        // falls back to the 1900 default.
        boolean[] type = {true, true, true, false, false, false};
        return buildDatePicker(context, null, minTime, type, onTimeSelectListener);
    }

    /**
     * 日期选择,可以设置最小时间
     */
    public static TimePickerView createDatePickerInRange(Context context, Calendar minTime, Calendar maxTime, TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        // Here minTime really bounds the range start; maxTime still only sets the initial
        // selection and title, because buildDatePicker always ends the range at 2099.
        boolean[] type = {true, true, true, false, false, false};
        return buildDatePicker(context, minTime, maxTime, type, onTimeSelectListener);
    }

    public static TimePickerView buildDatePicker(Context context, Calendar minTime, Calendar maxTime, boolean[] type,
                                                 TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        // A null lower bound defaults to 1 January 1900 (month 0 is January); only the date fields
        // are set, so the time of day stays at the moment getInstance ran.
        if (minTime == null) {
            minTime = Calendar.getInstance();
            minTime.set(1900, 0, 1);
        }
        // The upper bound is fixed at 31 December 2099 whatever maxTime holds; maxTime only
        // supplies the centre date and the initial title, and it must be non-null because it is
        // read straight away.
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(2099, 11, 31);//最大范围
        // The initial title adds 1 to Calendar.MONTH because Calendar months run 0 to 11, so MONTH
        // 2 is shown as 3. The blank cancel text keeps the cancel slot present but empty.
        TimePickerView pvTime = new TimePickerView.Builder(context, onTimeSelectListener)
            .setType(type)
            .setTitleText(maxTime.get(Calendar.YEAR) + context.getString(R.string.text_pickYear) + (maxTime.get
                (Calendar.MONTH) + 1) + context.getString(R.string.text_pickMonth) + maxTime.get(Calendar
                .DATE) + context.getString(R.string.text_pickDay))
            .setSubmitText(context.getString(R.string.text_confirm))
            .setSubCalSize(18)
            .setTitleSize(20)
            .setCancelText("  ")
            .setOutSideCancelable(true)
            .isCyclic(true)
            .setTitleColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            .setSubmitColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setCancelColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            .setTitleBgColor(ContextCompat.getColor(context, R.color.time_select_title_background))
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setDate(maxTime)//时间中心点
            .setRangDate(minTime, maxCalendar)//最小时间/最大时间
            .setLabel(context.getString(R.string.text_pickYear), context.getString(R.string.text_pickMonth), context.getString
                (R.string.text_pickDay), context.getString(R.string.text_pickHour), context.getString(R.string
                .text_pickMinute),
                context.getString(R.string.text_pickSecond))
            .setDividerColor(0xffcccccc)
            .setDividerType(WheelView.DividerType.FILL)
            .isCenterLabel(false)
            .isDialog(false)
            .build();
        // Back-key cancel is switched off here, while the builder above enabled outside-tap
        // cancel.
        pvTime.setKeyBackCancelable(false);
        // Each wheel change rewrites the title from the values the library passes, so the header
        // follows the wheels instead of keeping the initial text.
        pvTime.setOnItemSelectListener((year, month, day, hour, minute)
            -> updateDateLabel(pvTime, context, year, month, day, hour, minute));
        return pvTime;
    }

    private static void updateDateLabel(TimePickerView pvTime, Context context, int year, int month, int day,
                                        int hour, int minute) {
        // Joins year, month and day, each followed by its localized unit label; hour and minute
        // are ignored, and unlike the initial title no 1 is added to the month.
        String tmpValue = year + context.getString(R.string.text_pickYear) + month + context.getString(R
            .string.text_pickMonth) + day + context
            .getString(R.string
                .text_pickDay);
        pvTime.setTitle(tmpValue);
    }

    /**
     * 时间选择
     */
    public static TimePickerView createTimePicker(Context context, Calendar startTime, TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        // Only hour and minute columns are shown, so the range spans one year; note the order
        // below, where maxCalendar (1 January 1970) is passed as the start and minCalendar (31
        // December 1970) as the end.
        Calendar minCalendar = Calendar.getInstance();
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(1970, 0, 1);//最小范围
        minCalendar.set(1970, 11, 31);//最大范围
        boolean[] type = {false, false, false, true, true, false};
        // The title shows startTime's 24-hour HOUR_OF_DAY and MINUTE unpadded, so 9 hours 5
        // minutes reads as 9 and 5 with their labels; startTime must be non-null since it is read
        // immediately.
        TimePickerView pvTime = new TimePickerView.Builder(context, onTimeSelectListener)
            .setType(type)
            .setTitleText(startTime.get(Calendar.HOUR_OF_DAY) + context.getString(R.string.text_pickHour) + startTime
                .get(Calendar
                    .MINUTE)
                + context.getString(R.string.text_pickMinute))
            .setSubmitText(context.getString(R.string.text_confirm))
            .setSubCalSize(18)
            .setTitleSize(20)
            .setCancelText("  ")
            .setOutSideCancelable(true)
            .isCyclic(true)
            .setTitleColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            .setSubmitColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setCancelColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            .setTitleBgColor(ContextCompat.getColor(context, R.color.time_select_title_background))
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setDate(startTime)//时间中心点
            .setRangDate(maxCalendar, minCalendar)//最小时间/最大时间
            .setLabel(context.getString(R.string.text_pickYear), context.getString(R.string.text_pickMonth), context.getString
                (R.string.text_pickDay), context.getString(R.string.text_pickHour), context.getString(R.string
                .text_pickMinute),
                context.getString(R.string.text_pickSecond))
            .setDividerColor(0xffcccccc)
            .setDividerType(WheelView.DividerType.FILL)
            .isCenterLabel(false)
            .isDialog(false)
            .build();
        pvTime.setKeyBackCancelable(false);
        // Keeps the title in step with the hour and minute wheels; the date arguments are passed
        // along but unused by updateTimeLabel.
        pvTime.setOnItemSelectListener((year, month, day, hour, minute)
            -> updateTimeLabel(pvTime, context, year, month, day, hour, minute));
        return pvTime;
    }

    private static void updateTimeLabel(TimePickerView pvTime, Context context, int year, int month,
                                        int day, int hour, int minute) {
        String tmpValue = hour + context.getString(R.string
            .text_pickHour) + minute + context.getString(R.string.text_pickMinute);
        pvTime.setTitle(tmpValue);
    }

    /**
     * 营销邮件流程时间选择
     */
    public static OptionsPickerView createDurationPicker(Context context, final TimeSelectListener timeSelectListener) {

        final OptionsPickerView pvOptions;
        // The list names do not match their contents: day holds 0 to 23 and hour holds 1 to 365.
        // setPicker below passes hour first, so the columns read 1 to 365 (labelled with
        // mediaDay), then 0 to 23, then 0 to 60.
        ArrayList<Integer> day = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            day.add(i);
        }
        ArrayList<Integer> hour = new ArrayList<>();
        for (int i = 1; i < 366; i++) {
            hour.add(i);
        }
        ArrayList<Integer> minute = new ArrayList<>();
        for (int i = 0; i < 61; i++) {
            minute.add(i);
        }
        // A null select listener is passed because the result is reported from the custom submit
        // button instead; MyCustomListener, registered through setLayoutRes, stores that button
        // and wires the wheels into the static fields.
        pvOptions = new OptionsPickerView.Builder(context, null)
            .setSubmitText(context.getString(R.string.text_confirm))
            .setSubCalSize(18)
            .setTitleSize(20)
            .setCancelText("  ")
            .setOutSideCancelable(true)
            .setCyclic(false, true, true)
            .setTitleColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            .setSubmitColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setCancelColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            .setTitleBgColor(ContextCompat.getColor(context, R.color.time_select_title_background))
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setLabels(context.getString(R.string.mediaDay), "", "")
            .setSelectOptions(1, 0, 0)
            .isDialog(false)
            .setLayoutRes(R.layout.pickerview_custom_options, new MyCustomListener())
            .build();
        // The handler is attached only if the layout callback has stored a button. The report adds
        // 1 to firstIndex because the first column's values start at 1, so index 0 stands for 1
        // and index 4 for 5.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(v -> {
                //返回的分别是三个级别的选中位置
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelected(flowMode, firstIndex + 1, secondIndex, thirdIndex);
                }
                pvOptions.dismiss();
            });
        }
        // Clearing the static reference means a later call cannot attach its handler to this
        // picker's button; each build must supply its own.
        confirmButton = null;

        pvOptions.setPicker(hour, day, minute);
        pvOptions.createDialog();
        return pvOptions;
    }

    /**
     * Layout callback for the duration picker: it finds the mode wheel and the three option
     * wheels, mirrors their positions into TimePickUtil's static fields and hands the submit
     * button to createDurationPicker.
     */
    static class MyCustomListener implements CustomListener {

        @Override
        public void customLayout(final View v) {
            final WheelView wheelTime = v.findViewById(R.id.info);
            TimePickUtil.confirmButton = v.findViewById(R.id.btnSubmit);
            WheelView options1 = v.findViewById(R.id.options1);
            // Each listener ignores its argument and reads getCurrentItem, so the stored value is
            // the wheel's resting index.
            options1.setOnItemSelectedListener(itemsCount -> TimePickUtil.firstIndex = options1.getCurrentItem());
            WheelView options2 = v.findViewById(R.id.options2);
            options2.setOnItemSelectedListener(itemsCount -> TimePickUtil.secondIndex = options2.getCurrentItem());
            WheelView options3 = v.findViewById(R.id.options3);
            options3.setOnItemSelectedListener(itemsCount -> TimePickUtil.thirdIndex = options3.getCurrentItem());

            //添加选择项
            final ArrayList<String> items = new ArrayList<>();
            // Three mode labels in fixed order; their positions 0, 1 and 2 are what flowMode
            // reports.
            items.add(v.getContext().getResources().getString(R.string.market_mail_flow_before));
            items.add(v.getContext().getResources().getString(R.string.market_mail_flow_today));
            items.add(v.getContext().getResources().getString(R.string.market_mail_flow_after));
            wheelTime.setCyclic(false);
            // A minimal adapter over the three strings; indexOf returns -1 for a string not in the
            // list, and a non-String argument fails the cast.
            wheelTime.setAdapter(new WheelAdapter() {
                @Override
                public int getItemsCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int index) {
                    return itemAt(index);
                }

                @Override
                public int indexOf(Object item) {
                    return indexOfItem((String) item);
                }

                public String itemAt(int index) {
                    return items.get(index);
                }

                public int indexOfItem(String item) {
                    return items.indexOf(item);
                }
            });

            // When the mode wheel's argument is 1 (the middle label) the first column is hidden,
            // otherwise shown. Every mode change resets all three columns and their stored indices
            // to 0, so a report never mixes a new mode with values picked under the old one.
            wheelTime.setOnItemSelectedListener(itemsCount -> {
                if (itemsCount == 1) {
                    options1.setVisibility(View.GONE);
                } else {
                    options1.setVisibility(View.VISIBLE);
                }
                options1.setCurrentItem(0);
                options2.setCurrentItem(0);
                options3.setCurrentItem(0);
                firstIndex = 0;
                secondIndex = 0;
                thirdIndex = 0;

                TimePickUtil.flowMode = wheelTime.getCurrentItem();
            });
            // Initial state matches mode 1: middle label selected, first column hidden, all
            // indices 0. These assignments run each time a layout is built and overwrite any
            // earlier picker's values.
            wheelTime.setCurrentItem(1);
            options1.setVisibility(View.GONE);
            options1.setCurrentItem(0);
            options2.setCurrentItem(0);
            options3.setCurrentItem(0);
            TimePickUtil.flowMode = 1;
            TimePickUtil.firstIndex = 0;
            TimePickUtil.secondIndex = 0;
            TimePickUtil.thirdIndex = 0;
        }
    }

    /**
     * 时间选择,时长
     */
    public static OptionsPickerView createOptionsDurationPicker(Context context, OptionsPickerView
        .OnOptionsSelectListener
                                                                    optionsSelectListener) {

        final OptionsPickerView pvDurationOptions;
        // Here the names match the contents: hour 0 to 23, minute 0 to 60 and day 0 to 365, and
        // setPicker passes day, hour, minute so the columns follow the day, hour and minute
        // labels.
        ArrayList<Integer> hour = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hour.add(i);
        }
        ArrayList<Integer> minute = new ArrayList<>();
        for (int i = 0; i < 61; i++) {
            minute.add(i);
        }
        ArrayList<Integer> day = new ArrayList<>();
        for (int i = 0; i < 366; i++) {
            day.add(i);
        }
        // Unlike the mail-flow picker, the choice is reported through the caller's
        // optionsSelectListener, and all three columns wrap around.
        pvDurationOptions = new OptionsPickerView.Builder(context, optionsSelectListener)
            .setSubmitText(context.getString(R.string.text_confirm))
            .setSubCalSize(18)
            .setTitleSize(20)
            .setCancelText("  ")
            .setOutSideCancelable(true)
            .setCyclic(true, true, true)
            .setTitleColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            .setSubmitColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setCancelColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            .setTitleBgColor(ContextCompat.getColor(context, R.color.time_select_title_background))
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setLabels(context.getString(R.string.mediaDay), context.getString(R.string.mediaHour), context.getString(R
                .string.mediaMinute))
            .setSelectOptions(1, 0, 0)
            .isDialog(false)
            .build();
        pvDurationOptions.setPicker(day, hour, minute);
        // The back key does not dismiss this picker.
        pvDurationOptions.setKeyBackCancelable(false);
        pvDurationOptions.createDialog();
        return pvDurationOptions;
    }
}
