package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's polyline options. A line keeps a copy of the points it was added with. */
public class PolylineOptions extends OverlayOptions {

	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions width(int width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(new ArrayList<LatLng>(points));
	}
}
