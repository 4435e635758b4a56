package com.example.elecarsandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.ralrabex.common.base.RalrabexApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Opens the app as its start does and waits on its answers, for the tests. */
public final class Screens {

	private Screens() {
	}

	/** MainActivity opened by the experience user, as a login would leave the Application. */
	static ActivityController<MainActivity> start(String mobile) {
		RalrabexApplication.gAppContext.username = mobile;
		RalrabexApplication.gAppContext.userId = mobile;
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The real-time tab once its device list and first poll have arrived. */
	static MonitorRealActivity real() {
		final BaiduMap map = map(MonitorRealActivity.instance);
		idleUntil(() -> MonitorRealActivity.instance.items.size() > 0 && map.getMapStatus().zoom == 17f);
		return MonitorRealActivity.instance;
	}

	public static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("no answer in time");
	}

	/** Lets a running menu animation finish. */
	static void animate() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	static BaiduMap map(Activity screen) {
		return ((MapView) screen.findViewById(screen instanceof MonitorRealActivity
				? R.id.realMapView : R.id.positionMapview)).getMap();
	}

	static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	/** Row i of a device list, made by the screen's own adapter. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The address the screen's geocoder finds for any point from now on. */
	static void setAddress(Activity screen, String line) {
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, line);
		GeoCoder geoCoder = ReflectionHelpers.getField(screen, "mSearch");
		shadowOf(geoCoder.getGeocoder()).setFromLocation(Collections.singletonList(address));
	}

	/** The phone's last known fix from now on. */
	static void setFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Draws the screen's last answer again as car i alone, behind a car that has no fix yet. */
	static void redrawBehindACarWithoutAFix(Activity screen, int i) throws JSONException {
		JSONArray answer = ReflectionHelpers.getField(screen, "realJsonList");
		ReflectionHelpers.setField(screen, "realJsonList",
				new JSONArray().put(new JSONObject().put("devId", "5")).put(answer.get(i)));
		ReflectionHelpers.callInstanceMethod(screen, "LoadOverlay");
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}
}
