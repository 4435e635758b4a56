/*
 * Tests the real-time tab as the experience user sees it: device rows, searches drawing one marker
 * per car, the sliding menu and its sizes, and marker windows with geocoded addresses. They also
 * cover lines to the phone's location, map controls and zoom limits, refresh and list comparison,
 * the polling loop, broadcasts, no-network handling, and pause and resume. open() returns only
 * once the first device list and poll have arrived. close() destroys MainActivity unconditionally,
 * so every test must set main.
 */
package com.example.elecarsandroid;

import static com.example.elecarsandroid.Screens.click;
import static com.example.elecarsandroid.Screens.idleUntil;
import static com.example.elecarsandroid.Screens.map;
import static com.example.elecarsandroid.Screens.markers;
import static com.example.elecarsandroid.Screens.row;
import static com.example.elecarsandroid.Screens.setFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.view.CustomProgressDialog;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The real-time monitor, the first tab, as the experience user sees it. */
@RunWith(AppTestRunner.class)
public class MonitorRealTest {

	/**
	 * Assigned in every test, directly or through open().
	 */
	private ActivityController<MainActivity> main;

	@After
	public void close() {
		main.pause().stop().destroy();
	}

	private MonitorRealActivity open() {
		main = Screens.start(RalrabexApplication.experienceUser);
		return Screens.real();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * count includes the phone's own marker when a location is set.
	 */
	private static BaiduMap searched(MonitorRealActivity real, int count) {
		click(real, R.id.real_search_btn);
		BaiduMap map = map(real);
		idleUntil(() -> markers(map).size() == count);
		return map;
	}

	@Test
	public void loadsTheDeviceRowsAndDrawsTheSearchedCars() {
		MonitorRealActivity real = open();
		// The first fetch's loading dialog is a CustomProgressDialog and has closed by the time
		// open() returns.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof CustomProgressDialog);
		assertFalse(loading.isShowing());

		ListView list = real.findViewById(R.id.realDevList);
		// Rows come from the screen's own adapter: the status shows online or offline, and a
		// followed car gets a suffix on its name.
		assertEquals("小蓝", text(row(list, 0), R.id.devNameTv));
		assertEquals("(在线)", text(row(list, 0), R.id.devStatusTv));
		assertEquals("小白[关注]", text(row(list, 1), R.id.devNameTv));
		assertEquals("(离线)", text(row(list, 1), R.id.devStatusTv));

		// Three cars give three markers, and the map centres on the first car's latitude.
		BaiduMap map = searched(real, 3);
		assertEquals(39.921, markers(map).get(0).getPosition().latitude, 1e-9);
		assertEquals(116.45, markers(map).get(2).getPosition().longitude, 1e-9);
		assertEquals(39.921, map.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void theMenuOpensToItsRowsAndItsBoxesSelectCars() throws Exception {
		MonitorRealActivity real = open();
		View menu = real.findViewById(R.id.real_menu_linear);
		click(real, R.id.real_menu_btn);
		// Runs the opening animation to its end before the height is read.
		Screens.animate();
		assertEquals(310, menu.getLayoutParams().height); // 6.2 rows of 50 px for three cars

		ListView list = real.findViewById(R.id.realDevList);
		CheckBox all = real.findViewById(R.id.real_all_cb);
		// Unchecking one row clears that item's isCheck and unchecks the all box; clicking all
		// then rechecks every item.
		row(list, 0).findViewById(R.id.devMenuCb).performClick();
		assertFalse(real.items.get(0).getBoolean("isCheck"));
		assertFalse(all.isChecked());
		all.performClick();
		assertTrue(real.items.get(0).getBoolean("isCheck"));

		BaiduMap map = searched(real, 3);
		// The search closes the menu, animating its height back to 0.
		Screens.animate();
		assertEquals(0, menu.getLayoutParams().height);
		// Tapping row 2 recentres the map on car 2.
		row(list, 2).performClick();
		assertEquals(39.935, map.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void saveDevSizesTheOpenMenuForItsRows() throws Exception {
		MonitorRealActivity real = open();
		View menu = real.findViewById(R.id.real_menu_linear);
		View list = real.findViewById(R.id.realDevList);
		click(real, R.id.real_menu_btn);
		// Each triple is {cars, menu height, list height}. Two cars give 260 and 100. Five cars
		// stop the list at three rows, 150, with a menu of 310. No cars give a menu of 210, with
		// the list at 150.
		int[][] sizes = {{2, 260, 100}, {5, 310, 150}, {0, 210, 150}};
		for (int[] size : sizes) {
			JSONArray cars = new JSONArray();
			for (int i = 0; i < size[0]; i++) {
				cars.put(new JSONObject().put("devId", "" + i).put("name", "车" + i).put("onLine", "0")
						.put("status", "").put("type", "0"));
			}
			// SaveDev resizes the menu that is already open, with no further click.
			real.SaveDev(cars);
			Screens.animate();
			assertEquals(size[1], menu.getLayoutParams().height);
			assertEquals(size[2], list.getLayoutParams().height);
		}
		// After the empty list, the no-device text shows and the all-box row is hidden.
		assertEquals(View.VISIBLE, real.findViewById(R.id.backToastTv).getVisibility());
		assertEquals(View.GONE, real.findViewById(R.id.real_all_relative).getVisibility());
	}

	@Test
	public void searchNeedsACheckedCarAndADevice() {
		MonitorRealActivity real = open();
		// The all box starts checked, so this click unchecks every car, and the search only toasts
		// without opening a dialog.
		click(real, R.id.real_all_cb);
		click(real, R.id.real_search_btn);
		assertEquals("请选择要监控的车辆", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		main.pause().stop().destroy();

		// For this user the screen reports no devices on load, and the search repeats that toast
		// instead of requesting.
		main = Screens.start("13900000009");
		MonitorRealActivity empty = MonitorRealActivity.instance;
		idleUntil(() -> "暂无设备".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so the next assertion sees only the toast from the search click.
		ShadowToast.reset();
		click(empty, R.id.real_search_btn);
		assertEquals("暂无设备", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.backToastTv).getVisibility());
	}

	@Test
	public void aTappedMarkerShowsItsCarAndThenItsAddress() throws Exception {
		MonitorRealActivity real = open();
		BaiduMap map = searched(real, 3);
		// Set after searched() so the screen's geocoder exists; every point now resolves to this
		// address.
		Screens.setAddress(real, "北京市西城区");

		// Every field of the window fills at once except the address, which waits for the
		// geocoder.
		assertTrue(map.performMarkerClick(markers(map).get(1)));
		View window = map.getInfoWindow().getBitmapDescriptor().getView();
		assertEquals("设备名称：小白", text(window, R.id.real_map_devName_tv));
		assertEquals("车牌号：京B67890", text(window, R.id.real_map_carNum_tv));
		assertEquals("当前速度：0 km/h", text(window, R.id.real_map_vel_tv));
		assertEquals("状态：停止", text(window, R.id.real_map_status_tv));
		assertEquals("定位时间：2026-12-01 07:50:00", text(window, R.id.real_map_reportTime_tv));
		idleUntil(() -> text(window, R.id.real_map_position_tv).equals("当前位置：北京市西城区"));

		map.getInfoWindow().performClick();
		assertNull(map.getInfoWindow());

		// With no phone location here, marker 0 is car 2 alone. The first window's TextView now
		// shows that car, so the window view is reused.
		Screens.redrawBehindACarWithoutAFix(real, 2);
		map.performMarkerClick(markers(map).get(0));
		assertEquals("设备名称：小绿", text(window, R.id.real_map_devName_tv));
	}

	@Test
	public void theLineBoxJoinsEachCarToMyPosition() {
		// Set before opening so the phone's marker is drawn, making four markers.
		setFix(39.91, 116.40);
		MonitorRealActivity real = open();
		BaiduMap map = searched(real, 4);
		CheckBox line = real.findViewById(R.id.real_position_cb);
		// Checking the box draws one polyline per car, three here, each with the phone's location
		// as its second point, and tints the box text.
		line.performClick();
		int lines = 0;
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Polyline) {
				lines++;
				assertEquals(39.91, ((Polyline) overlay).getPoints().get(1).latitude, 1e-9);
			}
		}
		assertEquals(3, lines);
		assertEquals(real.getResources().getColor(R.color.tabhost_btn_gl_color), line.getCurrentTextColor());
	}

	@Test
	public void theLineBoxWaitsForCarData() {
		// With no active network before the screen starts, no car data arrives, yet the box must
		// still check.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main = Screens.start(RalrabexApplication.experienceUser);
		CheckBox line = MonitorRealActivity.instance.findViewById(R.id.real_position_cb);
		line.performClick();
		assertTrue(line.isChecked());
	}

	@Test
	public void theMapControlsToggleAndStopAtTheZoomLimits() {
		MonitorRealActivity real = open();
		BaiduMap map = map(real);
		View trafficIv = real.findViewById(R.id.trafficIv);
		// Traffic toggles on and off, its icon swapping between the lit and plain drawables.
		click(real, R.id.trafficLinear);
		assertTrue(map.isTrafficEnabled());
		assertEquals(R.drawable.traffic_gl, shadowOf(trafficIv.getBackground()).getCreatedFromResId());
		click(real, R.id.trafficLinear);
		assertFalse(map.isTrafficEnabled());
		assertEquals(R.drawable.traffic, shadowOf(trafficIv.getBackground()).getCreatedFromResId());

		View general = real.findViewById(R.id.generalBtn);
		// The type button switches to satellite and back to normal.
		general.performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
		assertEquals(R.drawable.general_bg, shadowOf(general.getBackground()).getCreatedFromResId());
		general.performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());

		// From the zoom of 17 that open() waits for, four zoom-ins reach 21 with no toast; a fifth
		// is refused with the maximum-level toast.
		for (int i = 0; i < 4; i++) {
			click(real, R.id.zoomInBtn);
		}
		assertEquals(21f, map.getMapStatus().zoom, 0f);
		assertNull(ShadowToast.getTextOfLatestToast());
		click(real, R.id.zoomInBtn);
		assertEquals("已放大到最大级别", ShadowToast.getTextOfLatestToast());
		// Eighteen zoom-outs go from 21 to 3; the nineteenth is refused with the minimum-level
		// toast and the zoom stays at 3.
		for (int i = 0; i < 18; i++) {
			click(real, R.id.zoomOutBtn);
		}
		click(real, R.id.zoomOutBtn);
		assertEquals(3f, map.getMapStatus().zoom, 0f);
		assertEquals("已缩小到最小级别", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshRebuildsTheListOnlyWhenItChanged() throws Exception {
		MonitorRealActivity real = open();
		// Car 0 is unchecked before refreshing, to show whether the refresh keeps that choice.
		row((ListView) real.findViewById(R.id.realDevList), 0).findViewById(R.id.devMenuCb).performClick();
		click(real, R.id.real_refresh_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// An unchanged list leaves the items alone, so car 0 stays unchecked.
		idleUntil(() -> !dialog.isShowing());
		assertFalse(real.items.get(0).getBoolean("isCheck"));

		// A changed status makes the lists differ, so the items are rebuilt: every car is checked
		// again and the new status is taken.
		JSONArray changed = new JSONArray(real.resultsJsonArray);
		changed.getJSONObject(1).put("status", "行驶");
		real.ComparisonDev(changed);
		assertTrue(real.items.get(0).getBoolean("isCheck"));
		assertEquals("行驶", real.items.get(1).getString("status"));
	}

	@Test
	public void theLoopRefetchesTheDeviceListEachTimeItsCounterWrapsAndEndsWithItsScreen() throws Exception {
		// A first screen is started and destroyed so that the thread count at the end can prove
		// its loop has stopped.
		Screens.start(RalrabexApplication.experienceUser).pause().stop().destroy();
		MonitorRealActivity real = open();
		// Puts the counter at its wrap point, so the loop's next pass refetches the device list.
		ReflectionHelpers.setField(real, "devRefreshCount", 30);
		// Shrinks the list to one car, so the refetch shows up as a return to three.
		real.SaveDev(new JSONArray().put(new JSONArray(real.resultsJsonArray).get(0)));
		assertEquals(1, real.items.size());
		Thread.sleep(8000); // the loop's next pass, 8 s after the one that opened the screen
		idleUntil(() -> real.items.size() == 3);
		assertEquals("小绿", real.items.get(2).getString("name"));
		// Exactly one thread of a class nested in MonitorRealActivity remains: the second screen's
		// loop.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getEnclosingClass() == MonitorRealActivity.class).count());
	}

	@Test
	public void aLocationFixAddsMyMarker() {
		MonitorRealActivity real = open();
		BaiduMap map = searched(real, 3);
		// The location reaches the map only as looper time passes. After two minutes, the phone's
		// marker comes first, with its own icon.
		setFix(39.91, 116.40);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(4, markers(map).size());
		Marker mine = markers(map).get(0);
		assertEquals(R.drawable.mylocation, mine.getIcon().getResourceId());
		assertEquals(116.40, mine.getPosition().longitude, 1e-9);
	}

	@Test
	public void aNetworkErrorBroadcastShowsItsToast() {
		MonitorRealActivity real = open();
		// The screen answers this action string with a toast that the map cannot load.
		real.sendBroadcast(new Intent("network error"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络出错，地图无法加载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoNetworkNoRequestGoesOut() {
		MonitorRealActivity real = open();
		Dialog before = ShadowDialog.getLatestDialog();
		// Without an active network, refresh toasts and returns before opening a dialog, so the
		// latest dialog is still the earlier one.
		shadowOf((ConnectivityManager) real.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		click(real, R.id.real_refresh_btn);
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void pauseStopsRedrawsAndClosesTheMenuUntilResume() throws Exception {
		MonitorRealActivity real = open();
		BaiduMap map = searched(real, 3);
		View menu = real.findViewById(R.id.real_menu_linear);
		click(real, R.id.real_menu_btn);
		Screens.animate();
		Marker drawn = markers(map).get(0);

		// Pausing closes the menu and moves the map view off to the left. A request made while
		// paused must not redraw, shown by the first marker staying the same object through 25
		// idle passes.
		main.pause();
		Screens.animate();
		assertEquals(0, menu.getLayoutParams().height);
		assertTrue(real.realMapView.getX() < 0);
		real.RequestRealData();
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertSame(drawn, markers(map).get(0));

		// Resuming puts the map back at x 0, and the next request replaces the markers.
		main.resume();
		assertEquals(0f, real.realMapView.getX(), 0f);
		real.RequestRealData();
		idleUntil(() -> markers(map).get(0) != drawn);
		assertNotSame(drawn, markers(map).get(0));
	}
}
