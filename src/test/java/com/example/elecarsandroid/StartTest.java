/*
 * Checks what the Application leaves in place once it has started, then opens MainActivity as the
 * experience user and checks its tabs. The Application state checked is the default uncaught
 * handler, the first service it starts and the experience table. The tab checks cover the two
 * titles, the menu value and that the real-time monitor screen runs inside MainActivity.
 */
package com.example.elecarsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralrabex.common.base.CrashHandler;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.yzx.service.ConnectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** The Application's start and MainActivity with its two tabs. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void theApplicationStartsAndMainActivityShowsBothTabs() {
		RalrabexApplication app = RalrabexApplication.gAppContext;
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// Robolectric's getNextStartedService hands out started services in order and removes each
		// one it returns, so ConnectionService must be the first service started.
		assertEquals(ConnectionService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A fresh start must leave exactly one row in the experience table.
		Cursor experience = app.getmDBHelper().querySql("select isFirst from experience");
		assertEquals(1, experience.getCount());
		experience.close();

		ActivityController<MainActivity> main = Screens.start(RalrabexApplication.experienceUser);
		TabWidget tabs = main.get().getTabWidget();
		assertEquals(2, tabs.getTabCount());
		assertEquals("实时监控", ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getText());
		assertEquals("定时位置", ((TextView) tabs.getChildTabViewAt(1).findViewById(android.R.id.title)).getText());
		assertEquals("50", main.get().SelectMenu());
		// The real-time screen runs as a child activity of the tab host, so its parent is the
		// MainActivity just started.
		assertSame(main.get(), MonitorRealActivity.instance.getParent());
		main.pause().stop().destroy();
	}
}
