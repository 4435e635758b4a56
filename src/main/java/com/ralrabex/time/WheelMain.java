/*
 * Drives five NumberPicker wheels from a given view to pick a date and, when hasTime is set, a
 * time. initDateTimePicker must run before getTime. It sets each wheel's range, start value and
 * label, caps the day wheel to the month's length, and recaps it whenever the year or month
 * changes.
 */
package com.ralrabex.time;

import android.view.View;
import android.widget.NumberPicker;

import com.example.elecarsandroid.R;

import java.util.Calendar;

/**
 * 时间选择器：年、月、日、时、分五个滚轮
 * **/
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private NumberPicker wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private boolean hasTime;

	/**
	 * These are read when initDateTimePicker builds the formatters, so set them before that call.
	 */
	public String yearTitle = "", monthTitle = "", dayTitle = "",
			hoursTitle = "", minuteTitle = "";
	public int screenheight;

	public WheelMain(View view, boolean hasTime) {
		this.hasTime = hasTime;
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
		wv_hours = (NumberPicker) view.findViewById(R.id.hour);
		wv_mins = (NumberPicker) view.findViewById(R.id.min);
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	// month 从0开始，与Calendar一致
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		initWheel(wv_year, START_YEAR, END_YEAR, year, yearTitle);
		initWheel(wv_month, 1, 12, month + 1, monthTitle);
		// The range starts at 1 to 31 so any day is accepted; updateDays then lowers the top, so
		// day 31 in April drops to 30.
		initWheel(wv_day, 1, 31, day, dayTitle);
		initWheel(wv_hours, 0, 23, h, hoursTitle);
		initWheel(wv_mins, 0, 59, m, minuteTitle);
		updateDays();

		// 年或月改变时，日的范围跟着改变
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wv_year.setOnValueChangedListener(listener);
		wv_month.setOnValueChangedListener(listener);

		// Hidden wheels keep their values, but getTime uses 0 for them.
		if (!hasTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	private void initWheel(NumberPicker wheel, int min, int max, int value,
			final String title) {
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
		wheel.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format("%02d", value) + title;
			}
		});
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Wheel month 2 becomes Calendar month 1, February, so the cap is 28, or 29 in a leap
		// year.
		calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getTime() {
		return String.format("%04d-%02d-%02d %02d:%02d:00", wv_year.getValue(),
				wv_month.getValue(), wv_day.getValue(),
				hasTime ? wv_hours.getValue() : 0, hasTime ? wv_mins.getValue() : 0);
	}
}
