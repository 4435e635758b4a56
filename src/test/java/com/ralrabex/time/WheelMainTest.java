/*
 * Builds the time-picker layout and drives its wheels as a user would. It checks that the day
 * wheel's upper bound follows the month and year, and that getTime formats the pick as yyyy-MM-dd
 * HH:mm:ss. It also covers a date-only picker and JudgeDate.isDate.
 */
package com.ralrabex.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.example.elecarsandroid.AppTestRunner;
import com.example.elecarsandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(AppTestRunner.class)
public class WheelMainTest {

	/**
	 * Inflated with no parent, so no layout params from a container apply.
	 */
	private static View picker() {
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timepicker, null);
	}

	/** A wheel turned by the user, which tells its listener. */
	private static void turn(View view, int id, int value) {
		// NumberPicker.setValue does not notify its OnValueChangeListener, so the private
		// setValueInternal is called with notify set to true, the way a user's scroll notifies.
		ReflectionHelpers.callInstanceMethod(view.findViewById(id), "setValueInternal",
				ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
	}

	@Test
	public void theDayWheelKeepsToTheMonthAndGetTimeFormatsThePick() {
		View view = picker();
		WheelMain wheel = new WheelMain(view, true);
		// The month argument is zero-based (0 is January, hence 31 days), while the month wheel
		// holds 1 to 12.
		wheel.initDateTimePicker(2024, 0, 31, 9, 5);
		NumberPicker day = view.findViewById(R.id.day);
		assertEquals(31, day.getMaxValue());

		turn(view, R.id.month, 2);
		// Turning the month wheel to 2 in leap year 2024 gives 29 days, and the day held at 31
		// drops to 29.
		assertEquals(29, day.getMaxValue());
		assertEquals("2024-02-29 09:05:00", wheel.getTime());
		turn(view, R.id.year, 2023);
		// Turning the year to 2023 makes February 28 days long, and the day follows down from 29
		// to 28.
		assertEquals(28, day.getMaxValue());
		assertEquals("2023-02-28 09:05:00", wheel.getTime());

		View dateOnly = picker();
		WheelMain date = new WheelMain(dateOnly, false);
		// Month 5 is June; without the time wheels the hour wheel is gone and getTime ends in
		// 00:00:00.
		date.initDateTimePicker(2023, 5, 1);
		assertEquals(View.GONE, dateOnly.findViewById(R.id.hour).getVisibility());
		assertEquals("2023-06-01 00:00:00", date.getTime());
	}

	@Test
	public void isDateAcceptsOnlyTextOfThePattern() {
		// Text with extra trailing seconds still passes a minute-level pattern, while a different
		// layout or empty text fails.
		assertTrue(JudgeDate.isDate("2026-12-01 07:55:00", "yyyy-MM-dd HH:mm"));
		assertFalse(JudgeDate.isDate("12/01/2026", "yyyy-MM-dd HH:mm"));
		assertFalse(JudgeDate.isDate("", "yyyy-MM-dd HH:mm"));
	}
}
