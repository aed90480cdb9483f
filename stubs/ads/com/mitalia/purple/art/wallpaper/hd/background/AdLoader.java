package com.mitalia.purple.art.wallpaper.hd.background;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network: no ad is fetched. A screen that is not ad free shows one plain
 * placeholder bar with the word "Ad" where the ad would be; an ad-free one keeps the layout empty
 * and gone.
 */
public final class AdLoader
{
	public static void loadAd(AndromoActivity activity, LinearLayout layout, AdSettings.AdPlacement placement)
	{
		if(layout == null) {
			return;
		}
		layout.removeAllViews();
		if(activity.isAdFree()) {
			layout.setVisibility(View.GONE);
			return;
		}
		TextView placeholder = new TextView(activity);
		placeholder.setText(R.string.ad_placeholder);
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.DKGRAY);
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		layout.addView(placeholder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setVisibility(View.VISIBLE);
	}
}
