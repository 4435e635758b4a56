/*
 * Exercises the static checks and helpers in Tools under Robolectric. It reads their effects
 * through Robolectric shadows: toasts, started activities, dialog flags and last known locations.
 */
package com.ralrabex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.example.elecarsandroid.AppTestRunner;
import com.ralrabex.common.base.RalrabexApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ToolsTest {

	@Test
	public void checksPhoneNumbersEmailsAndNumbers() {
		assertTrue(Tools.isMobile("13800138000"));
		assertTrue(Tools.isMobile("18912345678"));
		// Only 11 digits pass; a second digit of 2 fails here where 3 and 8 pass, and 10 or 12
		// digits fail.
		assertFalse(Tools.isMobile("12800138000"));
		assertFalse(Tools.isMobile("1380013800"));
		assertFalse(Tools.isMobile("138001380001"));

		assertTrue(Tools.isEmail("owner_1@example.cn"));
		assertFalse(Tools.isEmail("owner.example.cn"));
		assertFalse(Tools.isEmail("owner@"));

		assertTrue(Tools.isIntNuber("0"));
		assertTrue(Tools.isIntNuber("70"));
		// A leading zero fails unless the number is 0 itself, and empty text fails.
		assertFalse(Tools.isIntNuber("07"));
		assertFalse(Tools.isIntNuber(""));

		// Gives an int rather than a boolean: 0 for null or whitespace-only text, 1 when any other
		// character is present.
		assertEquals(0, Tools.isEmpty(null));
		assertEquals(0, Tools.isEmpty("   "));
		assertEquals(1, Tools.isEmpty(" a "));
	}

	@Test
	public void getUrlEncodesTheJsonIntoData() throws Exception {
		JSONObject json = new JSONObject().put("mobile", "13000000000");
		// The JSON is URL-encoded into one data parameter after the server URL and action name,
		// e.g. {"mobile":"13000000000"} becomes %7B%22mobile%22%3A%2213000000000%22%7D. getURL2
		// does the same on businessUrl.
		assertEquals(RalrabexApplication.serverUrl
				+ "devManage_uLists.do?data=%7B%22mobile%22%3A%2213000000000%22%7D",
				Tools.getURL(json, "devManage_uLists.do"));
		assertEquals(RalrabexApplication.businessUrl + "card.do?data=%7B%22mobile%22%3A%2213000000000%22%7D",
				Tools.getURL2(json, "card.do"));
	}

	@Test
	public void theHelpersWorkAsWritten() {
		Application app = RuntimeEnvironment.getApplication();
		// Twelve decimal digits.
		assertTrue(Tools.randomStr().matches("[0-9]{12}"));

		ProgressDialog dialog = Tools.cereateDialog(app, "稍等", 0);
		dialog.show();
		// For these arguments the two dialog factories differ in whether the dialog can be
		// cancelled.
		assertTrue(shadowOf(dialog).isCancelable());
		assertFalse(shadowOf(Tools.cereateProgressDialog(app, "稍等", 1)).isCancelable());

		Tools.showToast(app, "你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		// Under Robolectric no Wi-Fi is reported, and isWifi shows its own toast when that
		// happens.
		assertFalse(Tools.isWifi(app));
		assertEquals("WIFI网络不可用", ShadowToast.getTextOfLatestToast());

		// An empty number starts no activity; a real one starts ACTION_DIAL with a tel: URI.
		Tools.dial(app, "");
		assertNull(shadowOf(app).getNextStartedActivity());
		Tools.dial(app, "13000000000");
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13000000000", dial.getDataString());

		// The icon is scaled to the platform's app icon size, so a 24 by 24 bitmap comes back that
		// wide.
		int size = (int) app.getResources().getDimension(android.R.dimen.app_icon_size);
		Bitmap icon = Tools.getToastIcon(app, Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888));
		assertEquals(size, icon.getWidth());

		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		network.setLatitude(39.9);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		// With only a network fix that fix is returned; once a GPS fix is set, it takes precedence
		// over the network one.
		assertEquals(39.9, new Tools().getLocation(app).getLatitude(), 0);
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(31.2);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		assertEquals(31.2, new Tools().getLocation(app).getLatitude(), 0);
	}
}
