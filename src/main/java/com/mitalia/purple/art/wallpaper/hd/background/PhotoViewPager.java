/*
 * ViewPager subclass that can be inflated from XML and adds only a package-visible activeView
 * field.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager of photos.
 */
public class PhotoViewPager extends ViewPager
{
	View activeView;

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
