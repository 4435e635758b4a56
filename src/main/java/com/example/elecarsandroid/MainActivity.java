/*
 * Hosts the app's two bottom tabs, each running its own activity from an Intent, and exposes
 * itself through the static instance. On creation it replaces the contents of the menu_height
 * table with one row holding the bottom bar's pixel height, and SelectMenu reads that value back
 * as a string.
 */
package com.example.elecarsandroid;

import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TabHost;

import com.ralrabex.common.base.RalrabexApplication;

/**
 * 主界面：底部两个标签，实时监控和定时位置
 * **/
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	public static MainActivity instance = null;

	/**
	 * 各标签页是否需要刷新
	 * **/
	public boolean[] isRefresh = new boolean[6];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 保存底部导航高度，标签页的菜单以它为单位
		SQLiteDatabase db = RalrabexApplication.gAppContext.getmDBHelper()
				.getWritableDatabase();
		// Clearing first leaves the table holding just this launch's row.
		db.delete("menu_height", null, null);
		ContentValues values = new ContentValues();
		values.put("height", String.valueOf(getResources()
				.getDimensionPixelSize(R.dimen.menu_height)));
		db.insert("menu_height", null, values);

		// The row is written before addTab, which starts the first tab's activity.
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("real")
				.setIndicator(getString(R.string.tab_real_title))
				.setContent(new Intent(this, MonitorRealActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("position")
				.setIndicator(getString(R.string.tab_position_title))
				.setContent(new Intent(this, MonitorPositionActivity.class)));
	}

	/**
	 * 查询导航高度
	 * **/
	public String SelectMenu() {
		// Stays "0" when the table has no row.
		String height = "0";
		Cursor c = RalrabexApplication.gAppContext.getmDBHelper().querySql(
				"select height from menu_height");
		if (c.moveToFirst()) {
			height = c.getString(0);
		}
		c.close();
		return height;
	}
}
