/*
 * Captures the default display's metrics once, on construction; getHeight returns that pixel
 * height.
 */
package com.ralrabex.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 * **/
public class ScreenInfo {

	private final DisplayMetrics dm = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public int getHeight() {
		return dm.heightPixels;
	}
}
