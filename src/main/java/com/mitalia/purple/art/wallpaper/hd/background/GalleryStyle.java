/*
 * Fixes the gallery's layout style: getStyle ignores its context and always answers GRID.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.content.Context;

/**
 * The gallery's layout style: the index shows its photos as a grid.
 */
public final class GalleryStyle
{
	public static final int GRID = 1;

	public static int getStyle(Context context)
	{
		return GRID;
	}
}
