/*
 * Keeps a device list: SaveDev replaces items with the objects of a JSON array, each one marked
 * isCheck true.
 */
package com.example.elecarsandroid;

import com.ralrabex.common.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹回放（本代码只用到它的设备列表）
 * **/
public class MonitorBackActivity extends BaseActivity {

	public static MonitorBackActivity instance = null;

	public ArrayList<JSONObject> items = new ArrayList<JSONObject>();

	public String resultsJsonArray = null;

	/**
	 * 保存设备
	 * **/
	public void SaveDev(JSONArray jsonArray) {
		// A null array leaves items as they were; an empty array clears them.
		if (jsonArray != null) {
			items.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				// An entry that is not an object is logged and skipped.
				try {
					JSONObject json = jsonArray.getJSONObject(i);
					json.put("isCheck", true);
					items.add(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
