package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's map status: the zoom level and the centre. */
public class MapStatus {

	public float zoom = 12f;
	public LatLng target;
}
