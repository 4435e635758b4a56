package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's overlay options, from which the map makes an overlay. */
public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
