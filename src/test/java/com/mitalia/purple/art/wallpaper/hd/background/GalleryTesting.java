/*
 * Helpers shared by the gallery's Robolectric tests. They reset the PhotoLoader singleton, open
 * the index with loads running inline and drain the main looper. They read the centre colour of a
 * photo straight from the assets or from a shown drawable. They also drive the long-press menu.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the gallery's tests share: a fresh photo cache, the photos' colours and the long-press menu.
 */
final class GalleryTesting
{
	/**
	 * Folder inside the assets that holds the gallery's photo files; assetBytes prefixes it to
	 * every file name.
	 */
	static final String GALLERY = "Photogallery_1591434669_661375cc8d/gallery_0/";

	/** The photo cache lives for the whole process; each test starts with it empty. */
	static void clearPhotoCache() throws Exception
	{
		// Reflection nulls the private static field, so the next getInstance builds a new, empty
		// cache.
		Field instance = PhotoLoader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Opens the index with a fresh photo cache whose loads run as soon as they start. */
	static Photogallery_1591434669_661375cc8d openIndex() throws Exception
	{
		clearPhotoCache();
		// Runnable::run makes each started load run at once on the calling thread. The idle below
		// then delivers the results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Photogallery_1591434669_661375cc8d index = Robolectric.buildActivity(Photogallery_1591434669_661375cc8d.class).setup().get();
		idle();
		return index;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] assetBytes(Context context, String file) throws IOException
	{
		try (InputStream in = context.getAssets().open(GALLERY + file)) {
			// readAllBytes needs Java 9 or later.
			return in.readAllBytes();
		}
	}

	/** The centre colour of a gallery photo, as the app decodes it. */
	static int photoColour(Context context, String file) throws IOException
	{
		byte[] bytes = assetBytes(context, file);
		// Decoding the asset bytes directly gives the colour expected on screen without going
		// through PhotoLoader.
		return centre(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}

	static int shownColour(Drawable drawable)
	{
		return centre(((BitmapDrawable) drawable).getBitmap());
	}

	static int centre(Bitmap bitmap)
	{
		// Samples a single pixel at the integer midpoint; a 100 by 80 bitmap is read at (50, 40).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Long-presses the view and picks the entry with the given title from the menu it opens. */
	static void longPressAndChoose(View view, String title)
	{
		// performLongClick returns true only when something handled the press, such as the
		// registered context menu.
		assertTrue(view.performLongClick());
		idle();
		// The test expects the context menu to appear as an AlertDialog, whose ListView items are
		// the MenuItems.
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
				// The row view is built from the adapter because performItemClick needs a view
				// along with the position and id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				return;
			}
		}
		// Reached only when no entry's title matches exactly.
		fail("no menu entry " + title);
	}
}
