/*
 * Base activity for the gallery's screens. onCreate applies the theme and then calls the
 * subclass's inflateLayout. Subclasses call initializeToolbar themselves; it titles the action bar
 * from getActivityTitle and shows the up arrow only when usesDrawer is true. The same usesDrawer
 * flag gates onOptionsItemSelected, which sends a home press to the class named first in
 * getActivityClasses. The ad hooks, isAdFree, refreshAd and AdGate, never change behaviour here.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of both gallery screens: applies the screen's theme and layout, titles the action bar and
 * leads its home button back to the index.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	protected abstract boolean isAdFree();

	protected abstract String getScreenName();

	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract boolean usesDrawer();

	protected abstract void inflateLayout();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be set before super.onCreate, because the views and action bar that
		// super.onCreate and inflateLayout build take their style from the theme in force when
		// they are made.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
		inflateLayout();
	}

	/**
	 * The theme the manifest gives this activity, or the application's theme.
	 */
	protected int getThemeStyle()
	{
		try {
			// ActivityInfo.getThemeResource already falls back to the application theme when the
			// manifest gives this activity none. The catch handles the case where the component
			// itself cannot be found.
			return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			return getApplicationInfo().theme;
		}
	}

	protected void initializeToolbar()
	{
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setTitle(getActivityTitle());
			// Without a drawer there is no up arrow, and onOptionsItemSelected ignores home in
			// that case too.
			actionBar.setDisplayHomeAsUpEnabled(usesDrawer());
		}
	}

	public void refreshAd()
	{
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//Home returns to the first screen of the app, the index
		if(item.getItemId() == android.R.id.home && usesDrawer()) {
			// The index is whichever class comes first in getActivityClasses, so an empty array
			// throws here. FLAG_ACTIVITY_CLEAR_TOP brings back a running index and finishes the
			// screens above it, instead of stacking a new copy.
			Intent intent = new Intent().setClassName(this, getActivityClasses()[0]);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stand-in for the app store's ad-free purchase: no store is reached here, so every product
	 * answers unpaid and the ads stay.
	 */
	public static class AdGate
	{
		public boolean isAdFree(Context context, String productId)
		{
			// Ignores both arguments and always answers false.
			return false;
		}
	}
}
