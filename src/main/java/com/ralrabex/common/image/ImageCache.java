/*
 * String-keyed bitmap cache capped by bytes, since sizeOf counts each bitmap's byte size.
 */
package com.ralrabex.common.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，大小为应用可用内存的八分之一
 * **/
public class ImageCache extends LruCache<String, Bitmap> {

	public ImageCache(Context context) {
		// Memory class is in megabytes: a class of 64 gives 64 × 1048576 / 8 = 8388608 bytes.
		super(1024 * 1024 * ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
