/*
 * Both checks always answer false. Callers therefore never force the chooser and never find a
 * fallback available; only show actually does anything.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.app.Activity;
import android.content.Intent;

/**
 * The way to a wallpaper when no app takes the "set as" chooser. This app ships no fallback screen
 * of its own, so the direct WallpaperManager path stays the answer.
 */
public final class WallpaperFallback
{
	public static boolean isChooserForced()
	{
		return false;
	}

	public static boolean isAvailable()
	{
		return false;
	}

	/**
	 * Opens the platform's own wallpaper picker.
	 */
	public static void show(Activity activity)
	{
		// The chooser wraps ACTION_SET_WALLPAPER and takes its title from the set_as_chooser_title
		// string.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
	}
}
