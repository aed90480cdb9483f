/*
 * Robolectric tests of the index grid. The AsyncTask executor is swapped for a list, so each test
 * decides when queued thumbnail loads run and in what order. They check the title, the column
 * count, the thumbnail size and that each thumbnail shows its own photo. They also check that a
 * recycled view keeps its latest photo, and that a cached photo appears on bind without starting a
 * load.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.mitalia.purple.art.wallpaper.hd.background.GalleryTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest
{
	/**
	 * Loads the executor received but has not run yet, in the order they were started.
	 */
	private final List<Runnable> pendingLoads = new ArrayList<Runnable>();
	private Photogallery_1591434669_661375cc8d index;

	@Before
	public void setUp() throws Exception
	{
		clearPhotoCache();
		// Every task executed on the pool lands in pendingLoads instead of running. The cache is
		// cleared first, so the index's first layout queues one load per photo.
		ShadowPausedAsyncTask.overrideExecutor(pendingLoads::add);
		index = Robolectric.buildActivity(Photogallery_1591434669_661375cc8d.class).setup().get();
	}

	private void finishLoads()
	{
		while (!pendingLoads.isEmpty()) {
			// Taking from the front runs loads in queue order, and a load that queues another is
			// picked up by the same loop. The idle that follows delivers each onPostExecute on the
			// main looper.
			pendingLoads.remove(0).run();
		}
		idle();
	}

	@Test
	public void indexShowsTitleAndOwnThumbnailPerPhotoInColumns() throws Exception
	{
		finishLoads();
		assertEquals("Purple Art Wallpaper", index.getSupportActionBar().getTitle());

		// The default 320x470 screen: thumbnails of a third of 320 give 3 columns, rounded up to 4
		RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
		// Span count 4 on a 320px-wide screen is what makes every cell 80px, as checked below.
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		String[] files = index.getResources().getStringArray(R.array.Photogallery_1591434669_661375cc8d_photo_index_files);
		assertEquals(files.length, recycler.getChildCount());
		for (int i = 0; i < files.length; i++) {
			ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
			// 320px divided over 4 columns gives 80px, square.
			assertEquals(80, thumbnail.getLayoutParams().width);
			assertEquals(80, thumbnail.getLayoutParams().height);
			// Comparing centre pixels of the decoded asset and the shown bitmap ties each cell to
			// its own file.
			assertEquals(photoColour(index, files[i]), shownColour(thumbnail.getDrawable()));
		}
	}

	@Test
	public void recycledViewShowsTheLaterPhotoWhateverLoadEndsFirst() throws Exception
	{
		RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
		// Discards the loads queued by the first layout, so only the two binds below remain.
		pendingLoads.clear();
		RecyclerView.ViewHolder holder = index.adapter.onCreateViewHolder(recycler, 0);
		index.adapter.onBindViewHolder(holder, 0);
		index.adapter.onBindViewHolder(holder, 1);
		// Position 0's load now runs last. Its late result must lose to the tag set by the bind to
		// position 1, which per WallpaperTest is crimson.jpg.
		Collections.reverse(pendingLoads);
		finishLoads();

		ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
		assertEquals(photoColour(index, "crimson.jpg"), shownColour(thumbnail.getDrawable()));
	}

	@Test
	public void loadedPhotoShowsAtOnceOnRebind() throws Exception
	{
		// Running every load first puts all photos in the cache before the fresh bind.
		finishLoads();
		RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
		RecyclerView.ViewHolder holder = index.adapter.onCreateViewHolder(recycler, 0);
		index.adapter.onBindViewHolder(holder, 2);

		ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
		assertNotNull(thumbnail.getDrawable());
		assertEquals(photoColour(index, "forest.jpg"), shownColour(thumbnail.getDrawable()));
		// The test expects the index to leave no tag on a cache hit.
		assertNull(thumbnail.getTag());
		// A hit must not queue a load.
		assertEquals(0, pendingLoads.size());
	}
}
