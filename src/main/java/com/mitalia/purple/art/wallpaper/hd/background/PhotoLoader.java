/*
 * Process-wide singleton holding decoded photos in an LruCache measured in bytes. Callers use
 * loadBitmap, which either returns the cached drawable or starts the ThumbnailTask they passed.
 * That task later calls put from its background thread to fill the cache.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of decoded gallery photos, keyed by asset path and bounded to an eighth of
 * the memory the app may use.
 */
public final class PhotoLoader
{
	private static PhotoLoader instance;

	final Context context;
	/**
	 * maxMemory and getByteCount are both in bytes, so the limit and the entry sizes share a unit.
	 * With a 256 MB heap limit, about 32 MB of pixels are kept before the least recently used
	 * photos are evicted.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String path, BitmapDrawable drawable) {
			return drawable.getBitmap().getByteCount();
		}
	};

	private PhotoLoader(Context context)
	{
		// Holding only the application context keeps the singleton from pinning the first activity
		// that asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized PhotoLoader getInstance(Context context)
	{
		if(instance == null) {
			instance = new PhotoLoader(context);
		}
		return instance;
	}

	/**
	 * Returns the cached photo, or starts the task that loads it and returns null.
	 */
	public BitmapDrawable loadBitmap(String path, ThumbnailTask task)
	{
		BitmapDrawable cached = cache.get(path);
		if(cached == null) {
			// Every miss starts the given task on the shared pool. An AsyncTask can execute only
			// once, so callers must pass a fresh task on each call.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
		return cached;
	}

	void put(String path, BitmapDrawable drawable)
	{
		cache.put(path, drawable);
	}
}
