/*
 * A service that refuses binding, since onBind returns null; it can only be started.
 */
package com.ralrabex.yzx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 连接服务，应用启动时开启
 * **/
public class ConnectionService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
