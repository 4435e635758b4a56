package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the Baidu geocoding service. It hands the lookup on to the framework's
 * android.location.Geocoder and answers on the main thread: the first address line found for the point,
 * or a null address when none is found or the lookup fails.
 */
public class GeoCoder {

	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder(Geocoder geocoder) {
		this.geocoder = geocoder;
	}

	public static GeoCoder newInstance() {
		return new GeoCoder(new Geocoder(SDKInitializer.getContext()));
	}

	public Geocoder getGeocoder() {
		return geocoder;
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		String address = null;
		try {
			List<Address> found = geocoder.getFromLocation(option.location.latitude,
					option.location.longitude, 1);
			if (found != null && !found.isEmpty()) {
				address = found.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			address = null;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the listener: an answer still on its way reaches no one. */
	public void destroy() {
		listener = null;
	}
}
