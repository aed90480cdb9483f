/*
 * One viewer page. newInstance packs the path, title, caption and caption state into the arguments
 * and hands over the shared PhotoLoader. onCreateView shows a cached photo at once, or leaves a
 * ThumbnailTask to fill it in later. Caption visibility is kept in captionsVisible, so
 * setCaptionsVisible works before, during and after the view's life. onSaveInstanceState carries
 * that state across recreation.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private PhotoLoader photoLoader;
	private boolean captionsVisible;
	private View captions;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, PhotoLoader photoLoader)
	{
		Bundle args = new Bundle();
		args.putString(ARG_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// The loader is set on the object directly rather than through the arguments. A fragment
		// the system recreates therefore arrives without one, and onCreate fetches the singleton.
		fragment.photoLoader = photoLoader;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//A page restored after recreation keeps the caption state it was saved with
		Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
		// When neither the saved state nor the arguments hold the key, captions start visible.
		captionsVisible = state.getBoolean(ARG_CAPTIONS_VISIBLE, true);
		if(photoLoader == null) {
			photoLoader = PhotoLoader.getInstance(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.photo_page, container, false);
		Bundle args = getArguments();
		String path = args.getString(ARG_PATH);

		ImageView photo = view.findViewById(R.id.photo);
		// The tag records which path this view wants now. ThumbnailTask applies its result only
		// while the tag still equals its own path.
		photo.setTag(path);
		// A new task is built on every call because an AsyncTask runs only once. On a cache hit
		// the task is never started.
		BitmapDrawable cached = photoLoader.loadBitmap(path, new ThumbnailTask(photo, path));
		if(cached != null) {
			photo.setImageDrawable(cached);
		}
		// Registering the photo for a context menu is what makes a long press open the activity's
		// menu. The tests pick "Set as wallpaper" from that menu.
		getActivity().registerForContextMenu(photo);

		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captions = view.findViewById(R.id.captions);
		// The state is applied without a fade because the page is only now appearing.
		setCaptionsVisible(captionsVisible, false);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// With the view gone, setCaptionsVisible only records the state, and the next onCreateView
		// applies it.
		captions = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// It is saved under the same key as the argument, so onCreate reads the saved value first
		// after a recreation.
		outState.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
	}

	/**
	 * Shows or hides the captions, fading them when animate is true. Before the view exists the
	 * state is kept and applied once it is made.
	 */
	public void setCaptionsVisible(boolean visible, boolean animate)
	{
		captionsVisible = visible;
		if(captions == null) {
			return;
		}
		if(animate) {
			captions.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
		captions.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
