/*
 * Stand-in for the image cache of the bitmapfun image loader, which no registry serves: a small
 * working replacement with only the members the app calls. It keeps decoded images in a memory
 * cache of a share of the app's memory and downloaded files in a folder of the cache directory.
 */
package com.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

public class ImageCache {

	public static class ImageCacheParams {
		private File diskCacheDir;
		private float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * The share of the app's memory that the memory cache may take.
		 */
		public void setMemCacheSizePercent(float percent) {
			memCacheSizePercent = percent;
		}
	}

	private LruCache<String, Bitmap> memoryCache;
	private File diskCacheDir;

	ImageCache(ImageCacheParams params) {
		int kilobytes = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
		memoryCache = new LruCache<String, Bitmap>(kilobytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		diskCacheDir = params.diskCacheDir;
		diskCacheDir.mkdirs();
	}

	Bitmap getBitmapFromMemCache(String url) {
		return memoryCache.get(url);
	}

	void addBitmapToMemCache(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	/**
	 * The file that holds the url's download on disk.
	 */
	File getDiskCacheFile(String url) {
		// The file is named by the url's String hashCode in hex; bitmapfun's own ImageCache
		// instead keys disk entries by an MD5 hash of the url in a DiskLruCache.
		return new File(diskCacheDir, Integer.toHexString(url.hashCode()));
	}

	void clearMemCache() {
		memoryCache.evictAll();
	}
}
