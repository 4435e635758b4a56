package com.baidu.location;

/** Stand-in for the Baidu location SDK's options. Only the scan span changes what the client does. */
public class LocationClientOption {

	boolean openGps;
	String coorType;
	String addrType;
	int scanSpan;
	boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
