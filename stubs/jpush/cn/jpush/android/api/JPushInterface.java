package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push-service SDK, which cannot be had here. init() only lets the Application
 * start; no push messages arrive.
 */
public class JPushInterface {

	public static void init(Context context) {
	}
}
