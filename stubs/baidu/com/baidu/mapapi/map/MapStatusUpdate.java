package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's status change: a new zoom, a zoom step or a new centre. */
public class MapStatusUpdate {

	final Float zoom;
	final float zoomBy;
	final LatLng target;

	MapStatusUpdate(Float zoom, float zoomBy, LatLng target) {
		this.zoom = zoom;
		this.zoomBy = zoomBy;
		this.target = target;
	}
}
