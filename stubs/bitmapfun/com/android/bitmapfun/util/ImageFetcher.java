/*
 * Stand-in for the image fetcher of the bitmapfun image loader, which no registry serves: a small
 * working replacement with only the members the app calls. It downloads a url's image off the
 * main thread, through the memory and disk caches of ImageCache, and shows it on an ImageView.
 */
package com.android.bitmapfun.util;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFetcher {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private int imageSize;
	private ImageCache imageCache;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Object pauseWorkLock = new Object();
	private boolean pauseWork;
	private volatile boolean exitTasksEarly;

	/**
	 * Images are scaled down towards imageSize pixels on their shorter side; 0 keeps them whole.
	 */
	public ImageFetcher(Context context, int imageSize) {
		// The context is ignored here, unlike bitmapfun's ImageFetcher, which uses it for
		// resources and its cache folders.
		this.imageSize = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		// The fragment manager is ignored, so each call builds a new ImageCache. bitmapfun keeps
		// its cache in a retained fragment across activity re-creation.
		imageCache = new ImageCache(cacheParams);
	}

	/**
	 * Shows the url's image on the view: at once from memory, else once it is read from the disk
	 * cache or downloaded. loadingBitmap shows meanwhile; memoryCacheOnly keeps the download off
	 * the disk cache.
	 */
	public void loadImage(final String url, final ImageView imageView, Bitmap loadingBitmap,
			final boolean memoryCacheOnly) {
		Bitmap cached = imageCache.getBitmapFromMemCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(loadingBitmap);
		// Unlike bitmapfun's ImageWorker, an earlier load for the same view is not cancelled, so
		// every load that finishes sets its own bitmap on the view.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (pauseWorkLock) {
					while (pauseWork && !exitTasksEarly) {
						try {
							pauseWorkLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				if (exitTasksEarly) {
					return;
				}
				final Bitmap bitmap = fetch(url, memoryCacheOnly);
				if (bitmap == null) {
					return;
				}
				imageCache.addBitmapToMemCache(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!exitTasksEarly) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url, boolean memoryCacheOnly) {
		File file = imageCache.getDiskCacheFile(url);
		try {
			byte[] data = file.exists() ? read(new FileInputStream(file)) : read(new URL(url).openStream());
			if (!memoryCacheOnly && !file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			while (imageSize > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= imageSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Holds waiting loads back while true, for example during a fling.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseWorkLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork) {
				pauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * While true, waiting loads end without loading and finished ones are not shown.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	/**
	 * Downloads are written to the disk cache as they complete, so nothing is left to write.
	 */
	public void flushCache() {
	}

	/**
	 * Frees the memory cache; the disk cache stays for the next screen.
	 */
	public void closeCache() {
		imageCache.clearMemCache();
	}
}
