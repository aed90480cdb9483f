package com.mitalia.purple.art.wallpaper.hd.background;

/**
 * Stand-in for the ad network's settings: only the placements the screens name.
 */
public final class AdSettings
{
	public enum AdPlacement
	{
		CONTENT
	}
}
