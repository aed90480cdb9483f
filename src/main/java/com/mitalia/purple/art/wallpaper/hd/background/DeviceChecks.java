/*
 * Decides from the SDK level alone whether the device predates the wallpaper API.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.os.Build;

/**
 * What the device can't do, decided from its build alone.
 */
public final class DeviceChecks
{
	/**
	 * True where the device can't set a wallpaper: WallpaperManager exists from Eclair on.
	 */
	public static boolean isRestricted()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
