package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu geocoding service's reverse result: the address found for a point. */
public class ReverseGeoCodeResult {

	private final String address;

	public ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
