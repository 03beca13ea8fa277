/*
 * Implements Volley's ImageCache with an LruCache keyed by URL whose limit counts bytes, so the
 * least recently used bitmaps are dropped once their total passes the limit.
 */
package com.belmelio.community.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存（LRU），大小为应用可用内存的八分之一
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes: a 64 MB class gives 64 * 1024 * 1024 / 8 = 8388608
		// bytes.
		int maxSize = am.getMemoryClass() * 1024 * 1024 / 8;
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
