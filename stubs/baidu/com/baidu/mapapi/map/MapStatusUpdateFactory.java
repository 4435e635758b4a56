package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's factory of status changes. */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(zoom, 0f, null);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(null, 1f, null);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(null, -1f, null);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(null, 0f, latLng);
	}
}
