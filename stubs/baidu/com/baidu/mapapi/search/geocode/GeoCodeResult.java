package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu geocoding service's forward result; the screens ask only for reverse results. */
public class GeoCodeResult {
}
