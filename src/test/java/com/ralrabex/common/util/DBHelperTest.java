/*
 * Runs raw SQL through the app's DBHelper, then checks two things. An upgrade from 9 to 10 empties
 * the user and draft tables and leaves one experience row. deleteAll on a new helper clears rows
 * the app's helper wrote.
 */
package com.ralrabex.common.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.example.elecarsandroid.AppTestRunner;
import com.ralrabex.common.base.RalrabexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DBHelperTest {

	/**
	 * Reads the first column of the first row, so the query must return a row, as count(*) always
	 * does.
	 */
	private static int count(DBHelper db, String sql) {
		Cursor c = db.querySql(sql);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void sqlRunsAndAnUpgradeRebuildsTheTables() {
		DBHelper db = RalrabexApplication.gAppContext.getmDBHelper();
		db.execSql("insert into user_info(userId, username) values('1', '13000000000')");
		db.execSql("insert into menu_height(height) values('80')");
		Cursor users = db.query();
		assertEquals(1, users.getCount());
		users.close();
		db.execSql("insert into draft_info(userId) values('1')");

		// Called directly rather than through a version change, so only the upgrade body runs.
		db.onUpgrade(db.getWritableDatabase(), 9, 10);
		assertEquals(0, count(db, "select count(*) from user_info"));
		assertEquals(0, count(db, "select count(*) from draft_info"));
		assertEquals(1, count(db, "select count(*) from experience"));

		db.execSql("insert into user_info(userId) values('2')");
		db.execSql("insert into menu_height(height) values('80')");
		// A second DBHelper on the same context reaches the same database file, so the app's
		// helper sees its deletes.
		new DBHelper(RuntimeEnvironment.getApplication()).deleteAll(); // first call after a relaunch
		assertEquals(0, count(db, "select count(*) from user_info"));
		assertEquals(0, count(db, "select count(*) from menu_height"));
	}
}
