package com.example.elecarsandroid;

import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.ralrabex.common.base.RalrabexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: opens MainActivity under Robolectric as the experience user, against the backend replacement
 * on 127.0.0.1 (AppTestRunner starts it and points the server URL at it), and prints what the screens show.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(AppTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		System.out.println("server: " + RalrabexApplication.serverUrl);
		ActivityController<MainActivity> main = Screens.start(RalrabexApplication.experienceUser);
		TabWidget tabs = main.get().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("tab: " + ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}

		MonitorRealActivity real = Screens.real();
		ListView list = real.findViewById(R.id.realDevList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = Screens.row(list, i);
			System.out.println("device: " + ((TextView) row.findViewById(R.id.devNameTv)).getText() + " "
					+ ((TextView) row.findViewById(R.id.devStatusTv)).getText());
		}
		BaiduMap map = Screens.map(real);
		System.out.println("markers after the first poll: " + Screens.markers(map).size());

		Screens.click(real, R.id.real_search_btn);
		Screens.idleUntil(() -> Screens.markers(map).size() == list.getAdapter().getCount());
		for (Marker marker : Screens.markers(map)) {
			System.out.println("marker after search: " + marker.getPosition());
		}
		main.pause().stop().destroy();
	}
}
