/*
 * Robolectric tests of the photo viewer reached from the index. tapThumbnail clicks a grid cell
 * and starts the viewer with the intent that the click produced. page looks into the adapter's
 * weak fragment references to reach a page's view. The tests cover the opening page, swiping, the
 * caption toggle across live pages, recreation and pages made later, the home button and the
 * long-press wallpaper entry.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.ref.WeakReference;

import static com.mitalia.purple.art.wallpaper.hd.background.GalleryTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest
{
	private Photogallery_1591434669_661375cc8d index;

	@Before
	public void setUp() throws Exception
	{
		// openIndex runs loads inline, so every page's photo is decoded by the time the viewer is
		// drawn.
		index = openIndex();
	}

	/** Taps thumbnail N of the index and opens the viewer with the intent the tap started. */
	private ActivityController<Photogallery_1591434669_661375cc8d_Content> tapThumbnail(int position)
	{
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		// setup runs the full create, start and resume sequence on the viewer, as the system would
		// after the tap.
		ActivityController<Photogallery_1591434669_661375cc8d_Content> controller = Robolectric.buildActivity(Photogallery_1591434669_661375cc8d_Content.class, intent).setup();
		idle();
		return controller;
	}

	private static View page(Photogallery_1591434669_661375cc8d_Content viewer, int position)
	{
		// Answers null when the adapter made no fragment for that position, or when it has been
		// collected.
		WeakReference<Fragment> page = viewer.adapter.fragments.get(position);
		return page == null || page.get() == null ? null : page.get().getView();
	}

	private static int captionsVisibility(Photogallery_1591434669_661375cc8d_Content viewer, int position)
	{
		return page(viewer, position).findViewById(R.id.captions).getVisibility();
	}

	private void assertShowsPhoto(Photogallery_1591434669_661375cc8d_Content viewer, int position, String file, String title, String caption) throws Exception
	{
		View page = page(viewer, position);
		assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(caption, ((TextView) page.findViewById(R.id.caption)).getText().toString());
		assertEquals(photoColour(viewer, file), shownColour(((ImageView) page.findViewById(R.id.photo)).getDrawable()));
	}

	@Test
	public void tappedThumbnailOpensViewerOnItsPage() throws Exception
	{
		Photogallery_1591434669_661375cc8d_Content viewer = tapThumbnail(2).get();
		Intent intent = viewer.getIntent();
		assertEquals(Photogallery_1591434669_661375cc8d_Content.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The tapped position carries over to the viewer's pager.
		assertEquals(2, viewer.viewPager.getCurrentItem());
		assertShowsPhoto(viewer, 2, "forest.jpg", "Forest", "A forest green");
	}

	@Test
	public void viewerStartsOnFirstPageWithoutIndexPosition()
	{
		Photogallery_1591434669_661375cc8d_Content viewer = Robolectric.buildActivity(Photogallery_1591434669_661375cc8d_Content.class).setup().get();
		assertEquals(0, viewer.viewPager.getCurrentItem());
	}

	@Test
	public void swipeShowsNextPhotoWithItsCaption() throws Exception
	{
		Photogallery_1591434669_661375cc8d_Content viewer = tapThumbnail(2).get();
		// Six photos, one page each.
		assertEquals(6, viewer.adapter.getCount());
		assertEquals(16, viewer.viewPager.getPageMargin());

		// Moving from 2 to 3 makes page 4 and may drop page 1, so page 3 is built before being
		// read.
		viewer.viewPager.setCurrentItem(3, true);
		idle();
		assertEquals(3, viewer.viewPager.getCurrentItem());
		assertShowsPhoto(viewer, 3, "ocean.jpg", "Ocean", "An ocean blue");
	}

	@Test
	public void captionsToggleHidesLivePagesAndSurvivesRecreate()
	{
		ActivityController<Photogallery_1591434669_661375cc8d_Content> controller = tapThumbnail(2);
		Photogallery_1591434669_661375cc8d_Content viewer = controller.get();
		assertEquals(View.VISIBLE, captionsVisibility(viewer, 2));

		assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
		// Pages 1 to 3 are the ones live around page 2, and all three must hide at once.
		for (int position = 1; position <= 3; position++) {
			assertEquals(View.GONE, captionsVisibility(viewer, position));
		}

		// recreate saves and restores the fragments, so page 2 reads its captions state back from
		// the saved bundle rather than from its arguments.
		viewer = controller.recreate().get();
		idle();
		assertEquals(View.GONE, captionsVisibility(viewer, 2));

		assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
		assertEquals(View.VISIBLE, captionsVisibility(viewer, 2));
		// Page 3 is live too, and turns visible with the same click.
		assertEquals(View.VISIBLE, captionsVisibility(viewer, 3));
	}

	@Test
	public void captionsReachOnlyLivePagesAndLaterPagesStartInThatState()
	{
		Photogallery_1591434669_661375cc8d_Content viewer = tapThumbnail(0).get();
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
		// From page 0 only pages 0 and 1 exist, so page 4 has no view yet to change.
		assertNull(page(viewer, 4));

		viewer.viewPager.setCurrentItem(4, false);
		idle();
		// Page 4 is built after the toggle and must start hidden.
		assertEquals(View.GONE, captionsVisibility(viewer, 4));
	}

	@Test
	public void homeReturnsToIndex()
	{
		Photogallery_1591434669_661375cc8d_Content viewer = tapThumbnail(1).get();
		// The up arrow is shown, meaning the viewer's usesDrawer answers true.
		assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Photogallery_1591434669_661375cc8d.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void longPressOnPhotoOffersWallpaper()
	{
		Photogallery_1591434669_661375cc8d_Content viewer = tapThumbnail(1).get();
		View photo = page(viewer, 1).findViewById(R.id.photo);
		// Choosing the entry asks for the storage permission, the wallpaper flow's first step
		longPressAndChoose(photo, "Set as wallpaper");
		// The test expects request code 2 for the storage permission, the same code the
		// WallpaperTest results are sent with.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
	}
}
