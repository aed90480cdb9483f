/*
 * Background job for one gallery asset. doInBackground decodes the file from the assets, wraps it
 * in a drawable and puts it in the PhotoLoader's cache. onPostExecute shows the result only if the
 * view still exists and is still tagged with this task's path.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one gallery asset off the main thread, caches it and shows it in its view, unless the
 * view has been given another path meanwhile.
 */
public final class ThumbnailTask extends AsyncTask<PhotoLoader, Void, BitmapDrawable>
{
	private final WeakReference<ImageView> viewReference;
	private final String path;

	public ThumbnailTask(ImageView imageView, String path)
	{
		// A weak reference lets a discarded view be collected while its decode is still running.
		this.viewReference = new WeakReference<ImageView>(imageView);
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(PhotoLoader... loaders)
	{
		PhotoLoader loader = loaders[0];
		try {
			InputStream inputStream = loader.context.getAssets().open(path);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				if(bitmap == null) {
					// An undecodable file caches nothing and returns null, so the view keeps
					// whatever it already shows.
					return null;
				}
				BitmapDrawable drawable = new BitmapDrawable(loader.context.getResources(), bitmap);
				// The cache is filled before delivery, so the decode is kept even if the view has
				// gone by the time the result arrives.
				loader.put(path, drawable);
				return drawable;
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			// A missing or unreadable asset ends the same way as a failed decode.
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable)
	{
		ImageView imageView = viewReference.get();
		// This guards against recycled views. For example, a view bound to path A and then to path
		// B carries the tag B, so A's late result is dropped while B's is shown.
		if(drawable != null && imageView != null && path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
