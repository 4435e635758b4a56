/*
 * Tests the position-at-a-time tab. Each test opens MainActivity as the experience user, waits for
 * the real-time tab to settle, then switches to the second tab. The tests cover the time picker
 * feeding the search, markers and their info windows, a closed screen ignoring later locations, an
 * empty selection, and a refresh handing its list to the real-time tab. They also cover a failed
 * request's toast. Screens are reached through their static instance fields, which is why close()
 * tears MainActivity down after each test.
 */
package com.example.elecarsandroid;

import static com.example.elecarsandroid.Screens.click;
import static com.example.elecarsandroid.Screens.idleUntil;
import static com.example.elecarsandroid.Screens.map;
import static com.example.elecarsandroid.Screens.markers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.ralrabex.common.base.RalrabexApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The position-at-a-time screen, the second tab. */
@RunWith(AppTestRunner.class)
public class MonitorPositionTest {

	/**
	 * Set by open(); close() reads it, so every test calls open() first.
	 */
	private ActivityController<MainActivity> main;

	@After
	public void close() {
		// aClosedScreenTakesNoMoreFixes destroys the activity itself, so it is destroyed here only
		// while still alive.
		if (!main.get().isDestroyed()) {
			main.pause().stop().destroy();
		}
	}

	private MonitorPositionActivity open() {
		main = Screens.start(RalrabexApplication.experienceUser);
		// Waits for the first tab's device list and first poll, so the second tab opens after the
		// first has settled.
		Screens.real();
		// Index 1 is the tab added second; the screen it starts is then reached through its static
		// instance.
		main.get().getTabHost().setCurrentTab(1);
		return MonitorPositionActivity.instance;
	}

	private static NumberPicker wheel(AlertDialog dialog, int id) {
		return (NumberPicker) dialog.findViewById(id);
	}

	@Test
	public void searchDrawsTheCarsWhereTheyWereAtThePickedTime() throws Exception {
		MonitorPositionActivity position = open();
		Button timeBtn = position.findViewById(R.id.timeBtn);
		Calendar shown = Calendar.getInstance();
		// The button shows the currently chosen time, and the wheels must open on it.
		shown.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeBtn.getText().toString()));

		timeBtn.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shown.get(Calendar.YEAR), wheel(picker, R.id.year).getValue());
		// The month wheel is 1-based, hence MONTH + 1.
		assertEquals(shown.get(Calendar.MONTH) + 1, wheel(picker, R.id.month).getValue());
		assertEquals(shown.get(Calendar.MINUTE), wheel(picker, R.id.min).getValue());
		wheel(picker, R.id.year).setValue(2026);
		wheel(picker, R.id.month).setValue(12);
		wheel(picker, R.id.day).setValue(1);
		wheel(picker, R.id.hour).setValue(7);
		wheel(picker, R.id.min).setValue(55);
		// Confirming writes the wheels back to the button with seconds fixed at 00; idling runs
		// the posted work first.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-12-01 07:55:00", timeBtn.getText().toString());

		click(position, R.id.position_menu_btn);
		click(position, R.id.position_search_btn);
		BaiduMap map = map(position);
		// This search time yields a single car marker, and the map centres on it.
		idleUntil(() -> markers(map).size() == 1);
		assertEquals(39.895, markers(map).get(0).getPosition().latitude, 1e-9);
		assertEquals(116.36, map.getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void aTappedMarkerShowsItsCarAndThenItsAddress() throws Exception {
		// A location set before opening adds the phone's own marker, the first in overlay order,
		// so four markers appear instead of three.
		Screens.setFix(39.91, 116.40);
		MonitorPositionActivity position = open();
		click(position, R.id.position_menu_btn);
		click(position, R.id.position_search_btn);
		BaiduMap map = map(position);
		idleUntil(() -> markers(map).size() == 4);
		assertTrue(map.performMarkerClick(markers(map).get(0))); // the phone's own marker
		assertNull(map.getInfoWindow());
		// Set after opening because it reaches into the screen's geocoder field.
		Screens.setAddress(position, "北京市东城区");

		// The car's window shows the name at once, but the address only after the geocoder
		// answers, hence the wait.
		assertTrue(map.performMarkerClick(markers(map).get(3)));
		View window = map.getInfoWindow().getBitmapDescriptor().getView();
		TextView name = window.findViewById(R.id.real_map_devName_tv);
		assertEquals("设备名称：小绿", name.getText().toString());
		TextView place = window.findViewById(R.id.real_map_position_tv);
		idleUntil(() -> place.getText().toString().equals("当前位置：北京市东城区"));
		map.getInfoWindow().performClick();
		assertNull(map.getInfoWindow());

		// The entry with no location draws no marker, so marker 1 after the phone's own is car 0.
		// The old window's TextView now shows it, so the screen reuses a single window view.
		Screens.redrawBehindACarWithoutAFix(position, 0);
		map.performMarkerClick(markers(map).get(1));
		assertEquals("设备名称：小蓝", name.getText().toString());
	}

	@Test
	public void aClosedScreenTakesNoMoreFixes() {
		MonitorPositionActivity position = open();
		click(position, R.id.position_menu_btn);
		click(position, R.id.position_search_btn);
		BaiduMap map = map(position);
		idleUntil(() -> markers(map).size() == 3);
		// Destroying MainActivity ends its tabs. A location set afterwards plus two minutes of
		// looper time must add no marker.
		main.pause().stop().destroy();
		Screens.setFix(39.91, 116.40);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(3, markers(map).size());
	}

	@Test
	public void searchWithNothingCheckedSendsNothing() {
		MonitorPositionActivity position = open();
		click(position, R.id.position_menu_btn);
		// The all box starts checked, so one click unchecks every car; the search then only toasts
		// and draws nothing.
		click(position, R.id.position_all_cb);
		click(position, R.id.position_search_btn);
		assertEquals("请选择要查询的车辆", ShadowToast.getTextOfLatestToast());
		assertTrue(markers(map(position)).isEmpty());
	}

	@Test
	public void refreshHandsTheNewListToTheRealTimeScreen() throws Exception {
		MonitorPositionActivity position = open();
		// Cleared first so the wait sees only the value the refresh writes.
		MonitorRealActivity.instance.resultsJsonArray = null;
		click(position, R.id.position_refresh_btn);
		idleUntil(() -> MonitorRealActivity.instance.resultsJsonArray != null);
		JSONArray handed = new JSONArray(MonitorRealActivity.instance.resultsJsonArray);
		// The handed list has three cars, and the last one arrives marked isCheck true.
		assertEquals(3, handed.length());
		assertTrue(handed.getJSONObject(2).getBoolean("isCheck"));
	}

	@Test
	public void aFailedSearchShowsTheRequestError() {
		MonitorPositionActivity position = open();
		click(position, R.id.position_menu_btn);
		((Button) position.findViewById(R.id.timeBtn)).setText("not a time");
		click(position, R.id.position_search_btn);
		idleUntil(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
