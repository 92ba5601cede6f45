/*
 * Drives one TimePickerView with a custom layout whose header text shows the current choice. The
 * constructor turns a mode from 1 to 5 into a column mask and seeds the selected fields from the
 * current time; wheel moves and month-calendar clicks update those fields, and the submit button
 * reports them with a half-day period to the OnDateSelectedListener. The header view is looked up
 * in customLayout, so callbacks that write it rely on that layout having been built. A
 * morning-only variant shows a fixed morning label with a line that slides when the header or a
 * calendar day is clicked.
 */
package com.selnetor.scrm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.utils.DisplayUtil;
import com.bigkoo.pickerview.view.WheelTime;
import com.selnetor.scrm.R;
import com.necer.ncalendar.listener.OnClickMonthCalendarListener;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Acts as its own listener for clicks, the custom layout, half-day choice, wheel moves and the
 * month calendar, so one instance holds all the selection state.
 */
public class TimeSelectHelper implements View.OnClickListener, TimePickerView
	        .OnTimeSelectListener, CustomListener, WheelTime.OnHalfDaySelectListener,
        WheelTime.onItemSelectListener, OnClickMonthCalendarListener, OnMonthCalendarChangedListener {


	private TimePickerView picker;
	private TextView dateText;
	private Calendar calendar;
	private OnDateSelectedListener dateSelectedListener;
	private Context context;
	/**
	 * Selects both the column mask in the constructor and the header format in formatDate and
	 * customLayout.
	 */
	private int mode;
	private boolean[] enabledColumns;
	/**
	 * Month is stored 1-based (Calendar.MONTH + 1) wherever it is taken from a Calendar here.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private int selectedHour;
	private int selectedMinute;
	/**
	 * Half-day choice: set to 1 by animateIn, or to whatever onHalfDaySelected passes; confirm
	 * maps 0 and 1 to 1 and anything else to 2.
	 */
	private int period;
	private View lineView;
	private boolean morningOnly;


	public interface OnDateSelectedListener {
		void onDateSelected(int year, int month, int day, int hour, int minute, int period);
	}

	public TimeSelectHelper(int mode, Context context, boolean morringOnly, OnDateSelectedListener dateSelectedListener) {
		this.morningOnly = morringOnly;
		this.mode = mode;
		calendar = Calendar.getInstance();
		// A mode outside 1 to 5 leaves enabledColumns null when it reaches setType.
		switch (mode) {
			case 1://年月日 隐藏 时分秒
				enabledColumns = new boolean[]{true, true, true, false, false, false};
				break;
			case 2://年月 隐藏 日 时分秒
				enabledColumns = new boolean[]{true, true, false, false, false, false};
				break;
			case 3://年  隐藏 月日 时分秒
				enabledColumns = new boolean[]{true, false, false, false, false, false};
				break;
			case 4: // 年月日 时分
				enabledColumns = new boolean[]{true, true, true, true, true, false};
				break;
			case 5: // 时分
				enabledColumns = new boolean[]{false, false, false, true, true, false};
				break;
		}

		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH) + 1;
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
		selectedMinute = calendar.get(Calendar.MINUTE);
		initPicker(context, dateSelectedListener);
	}

	private void initPicker(Context context, OnDateSelectedListener dateSelectedListener) {
		// Only the first non-null listener is kept, and the picker is built once; setLayoutRes
		// registers this instance as the layout callback.
		if (this.dateSelectedListener == null)
			this.dateSelectedListener = dateSelectedListener;
		calendar = Calendar.getInstance();
		this.context = context;

		//时间选择器 ，自定义布局

		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		// Months are zero-based: month 0 is January and month 11 is December.
		startCalendar.set(1950, 0, 1);
		// The range ends on 30 December 2050, not the 31st.
		endCalendar.set(2050, 11, 30);


		if (picker == null) {
			picker = new TimePickerView.Builder(context, this)
				.isCyclic(true)
				.setSubCalSize(20)
				.setDate(calendar)
				.setRangDate(startCalendar, endCalendar)
				.setLayoutRes(R.layout.pickerview_layout, this)
				.setType(enabledColumns)
				.isCenterLabel(false)
				.setDividerColor(0xffcccccc)
				.setDividerType(WheelView.DividerType.FILL)
				.build();
			picker.setOnItemSelectListener(this);

		}
	}

	public void show() {
		if (picker != null) {
			picker.show(dateText);
		}
	}


	@Override
	public void onItemSelected(int selectedYear, int selectedMonth, int selectedDay,
	                           int selectedHour, int selectedMinute)
	{
		// Rewrites the header from the wheel values and records them for confirm; the month is
		// stored as the wheel reports it.
		String myDate=formatDate(selectedYear,selectedMonth,selectedDay,selectedHour,selectedMinute);
		dateText.setText(myDate);
		this.selectedYear = selectedYear;
		this.selectedMonth = selectedMonth;
		this.selectedDay = selectedDay;
		this.selectedHour = selectedHour;
		this.selectedMinute = selectedMinute;
	}

	private String formatDate(int selectedYear, int selectedMonth, int selectedDay,
	                          int selectedHour, int selectedMinute) {
		String newYear;
		String newMonth;
		String newDay;
		String newHour;
		String newMinute;
		// Zero year, month or day becomes empty, and month, day, hour and minute below 10 get a
		// leading zero. Example: month 3, day 5, hour 9, minute 7 in mode 4 give year-03-05
		// 09:07, with two spaces after the day; mode 1 keeps those two trailing spaces.
		newYear = selectedYear == 0 ? "" : String.valueOf(selectedYear);
		newMonth = selectedMonth == 0 ? "" : (selectedMonth < 10 ? "0" +
			String.valueOf(selectedMonth)
			: String.valueOf(selectedMonth));
		newDay = (selectedDay == 0 ? "" : (selectedDay < 10 ? "0" +
				selectedDay
			: String.valueOf(selectedDay))) + "  ";
		newHour = (selectedHour < 10 ? "0" +
			String.valueOf(selectedHour)
			: String.valueOf(selectedHour)) + ":";
		newMinute = selectedMinute < 10 ? "0" +
			selectedMinute
			: String.valueOf(selectedMinute);
		String myDate = "";
		// Any mode outside 1 to 5 yields the empty string.
		switch (mode) {
			case 1:
				myDate = newYear + "-" + newMonth + "-" + newDay;
				break;
			case 2:
				myDate = newYear + "-" + newMonth;
				break;
			case 3:
				myDate = newYear;
				break;
			case 4:
				myDate = newYear + "-" + newMonth + "-" + newDay + newHour + newMinute;
				break;
			case 5:
				myDate = newHour + newMinute;
				break;
		}
		return myDate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_time:
				// Header clicks arrive only in morning-only mode, the one branch that sets
				// lineView and registers this listener; the line slides from its left edge to its
				// width plus 25 dp.
				animateIn(lineView.getLeft(), lineView.getWidth() + DisplayUtil.dip2px(context, 25.0F));
				break;
			case R.id.btnSubmit:
				confirm();
				break;
		}
	}

	/**
	 * 确定日期选择
	 */
	private void confirm() {
		if (picker != null) {
			picker.dismiss();
		}
		// Needs a listener from construction; hour and minute are reported even in date-only
		// modes, holding the construction time unless a wheel changed them.
		dateSelectedListener.onDateSelected(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute,
			period == 0 || period == 1 ? 1 : 2);
	}

	/**
	 * 日期选择滑块移动
	 *
	 * @param from 起始位置
	 * @param to   终点位置
	 */
	private void animateIn(int from, int to) {
		// Moving the slider selects morning, matching the header label.
		if (period != 1) {
			// Sets morning whatever the previous period was and shows the forenoon label;
			// setFillAfter keeps the line at its end position after the 200 ms slide.
			period = 1;
		}
		dateText.setText(R.string.forenoon);
		TranslateAnimation translate = new TranslateAnimation(from, to, 0, 0);
		translate.setFillAfter(true);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		translate.setDuration(200);
		lineView.startAnimation(translate);
		translate.setAnimationListener(new AnimListener());
	}

	private class AnimListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	@Override
	public void onTimeSelect(Date date, View v) {

	}

	@Override
	public void onClickMonthCalendar(DateTime dateTime) {
		// Copies the clicked day into the selection; hour and minute keep their previous values,
		// and animateIn then switches the header to the morning label.
		calendar.setTimeInMillis(dateTime.getMillis());
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH) + 1;
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		// 滑块移动
		animateIn(lineView.getLeft(), lineView.getWidth() + DisplayUtil.dip2px(context, 25.0F));
	}

	@Override
	public void onMonthCalendarChanged(DateTime dateTime) {
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void customLayout(View v) {
		dateText = v.findViewById(R.id.tv_time);
		v.findViewById(R.id.btnSubmit).setOnClickListener(this);

		// Formats the current time with two-digit padding to seed the header; these locals shadow
		// the fields of the same names and leave them unchanged.
		final String selectedYear = String.valueOf(calendar.get(Calendar.YEAR));
		final String selectedMonth = calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : String.valueOf(calendar.get(Calendar.MONTH) + 1);
		final String selectedDay = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		final String selectedHour = calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + calendar.get(Calendar.HOUR_OF_DAY) : String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		final String selectedMinute = calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : String.valueOf(calendar.get(Calendar.MINUTE));
		// Morning-only mode ignores mode and shows a fixed label, takes the sliding line from
		// another module's resources, and makes the header clickable so onClick can slide it.
		if (morningOnly) {
			dateText.setText(R.string.text_morring);
			lineView = v.findViewById(com.selnetor.im.R.id.line);
			dateText.setOnClickListener(this);
		} else {
			switch (mode) {
				case 1:
					dateText.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay);
					break;
				case 2:
					dateText.setText(selectedYear + "-" + selectedMonth);
					break;
				case 3:
					dateText.setText(selectedYear);
					break;
				case 4:
					dateText.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay + "  " + selectedHour
						+ ":" + selectedMinute);
					break;
				case 5:
					dateText.setText(selectedHour + ":" + selectedMinute);
					break;
			}
		}
	}


	@Override
	public void onHalfDaySelected(int period) {
		// Stores the period for confirm; 1 shows the morning text, any other value the afternoon
		// text.
		this.period = period;
		dateText.setText(this.period == 1 ? "上午" : "下午");
	}
}
