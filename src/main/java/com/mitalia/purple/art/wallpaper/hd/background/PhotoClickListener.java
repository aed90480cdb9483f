/*
 * Callback through which a tap on an index entry reports that entry's adapter position.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoClickListener
{
	void openPhoto(int position);
}
