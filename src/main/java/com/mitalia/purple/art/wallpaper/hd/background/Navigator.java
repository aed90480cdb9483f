/*
 * Starts the given intent from the given activity and adds no flags or checks of its own.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
public final class Navigator
{
	public static void startActivity(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
