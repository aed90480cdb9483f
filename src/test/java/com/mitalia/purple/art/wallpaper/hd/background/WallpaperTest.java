/*
 * Robolectric tests of the "Set as wallpaper" flow, from the index's long press and from the
 * viewer's option item and long press. With the storage permission granted, the photo is copied
 * into Pictures/Purple Art Wallpaper under a free name and offered by its MediaStore URI to an
 * ACTION_ATTACH_DATA chooser. When no chooser app resolves, the wallpaper is set directly and only
 * that change shows a toast. A denied permission changes nothing, and a rationale dialog comes
 * before the permission request.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.mitalia.purple.art.wallpaper.hd.background.GalleryTesting.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest
{
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private Photogallery_1591434669_661375cc8d index;

	@Before
	public void setUp() throws Exception
	{
		index = openIndex();
	}

	private View thumbnail(int position)
	{
		return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
	}

	private Photogallery_1591434669_661375cc8d_Content viewerOn(int position)
	{
		// The viewer opens on the page given by the "index_position" extra.
		Intent intent = new Intent(index, Photogallery_1591434669_661375cc8d_Content.class).putExtra("index_position", position);
		Photogallery_1591434669_661375cc8d_Content viewer = Robolectric.buildActivity(Photogallery_1591434669_661375cc8d_Content.class, intent).setup().get();
		idle();
		return viewer;
	}

	private static File copy(String name)
	{
		// Where the tests expect each copy to land, under the public Pictures folder.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Purple Art Wallpaper/" + name);
	}

	/** The photo was copied under that name and offered to a "set as" chooser by its MediaStore URI. */
	private static void assertOfferedToChooser(Activity activity, String name, String photo) throws Exception
	{
		// A byte-for-byte match shows the asset was copied as it is, not decoded and re-encoded.
		assertArrayEquals(assetBytes(activity, photo), Files.readAllBytes(copy(name).toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attached data has to be a row under the external images table, not a file path.
		assertTrue(attach.getDataString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	private static void sendWallpaperChanged()
	{
		// Sent through the application, so any registered receiver gets it just as it would from
		// the system.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
	}

	@Test
	public void indexLongPressCopiesPhotoAndOffersItAsWallpaper() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		longPressAndChoose(thumbnail(1), "Set as wallpaper");
		assertOfferedToChooser(index, "wallpaper.jpg", "crimson.jpg");

		// The name is taken now, so the next copy is numbered
		longPressAndChoose(thumbnail(4), "Set as wallpaper");
		assertOfferedToChooser(index, "wallpaper1.jpg", "amber.jpg");
	}

	@Test
	public void viewerOptionsAndLongPressOfferCurrentPhotoAsWallpaper() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		Photogallery_1591434669_661375cc8d_Content viewer = viewerOn(3);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
		assertOfferedToChooser(viewer, "wallpaper.jpg", "ocean.jpg");

		viewer.viewPager.setCurrentItem(5, false);
		idle();
		longPressAndChoose(viewer.adapter.fragments.get(5).get().getView().findViewById(R.id.photo), "Set as wallpaper");
		assertOfferedToChooser(viewer, "wallpaper1.jpg", "teal.jpg");
	}

	@Test
	public void withoutChooserAppPhotoBecomesWallpaperAndOnlyOwnChangeToasts() throws Exception
	{
		// A wallpaper change the app did not start must not toast.
		sendWallpaperChanged();
		assertEquals(0, ShadowToast.shownToastCount());

		// With checkActivities on, starting an intent no activity resolves throws
		// ActivityNotFoundException, which pushes the flow onto the direct WallpaperManager path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		longPressAndChoose(thumbnail(0), "Set as wallpaper");
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(index);
		// FLAG_SYSTEM reads the home-screen wallpaper the flow has just set.
		assertEquals(photoColour(index, "violet.jpg"), centre(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM)));

		sendWallpaperChanged();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		sendWallpaperChanged();
		// The second broadcast must not add a toast, so only the first change after the app's own
		// set is announced.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void deniedPermissionChangesNothing()
	{
		longPressAndChoose(thumbnail(2), "Set as wallpaper");
		assertEquals(STORAGE, shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);
		// Discards anything started so far, so the assertNull below sees only what the denial
		// itself triggers.
		shadowOf(index).clearNextStartedActivities();

		// Code 2 matches the request made above, and the denied result must neither copy the file
		// nor start a chooser.
		index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertFalse(copy("wallpaper.jpg").exists());
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void rationaleOkAsksForPermissionAndGrantSetsWallpaper() throws Exception
	{
		Photogallery_1591434669_661375cc8d_Content viewer = viewerOn(2);
		shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
		// With a rationale due, the dialog comes first and nothing is requested yet.
		assertNull(shadowOf(viewer).getLastRequestedPermission());

		AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only the dialog's positive button goes on to the real request.
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

		shadowOf(viewer).clearNextStartedActivities();
		// The grant is recorded before the result is delivered, since the flow may check the
		// permission again before copying.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		viewer.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertOfferedToChooser(viewer, "wallpaper.jpg", "forest.jpg");
	}
}
