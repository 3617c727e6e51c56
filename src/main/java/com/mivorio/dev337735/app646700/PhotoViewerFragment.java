/*
 * Builds one viewer page from the arguments that newInstance stores: image path, title, caption
 * and caption visibility. onCreateView fills the views and asks ImageLoader for the photo. It uses
 * a cached drawable at once, or lets a ThumbnailCallback set the photo later if the view's tag
 * still matches. setCaptionsVisible lets the host toggle the captions and keeps the choice in the
 * arguments.
 */
package com.mivorio.dev337735.app646700;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String IMAGE_PATH = "imagePath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captionsVisible";

	private ImageLoader imageLoader;

	public static PhotoViewerFragment newInstance(String imagePath, String title, String caption,
			boolean captionsVisible, ImageLoader imageLoader) {
		Bundle args = new Bundle();
		args.putString(IMAGE_PATH, imagePath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// The loader is a plain field, not an argument, so it is lost when the system recreates
		// the fragment, and onCreateView then falls back to the singleton.
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		Bundle args = getArguments();
		((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
		view.findViewById(R.id.captions).setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

		String imagePath = args.getString(IMAGE_PATH);
		ImageView photo = view.findViewById(R.id.photo);
		if (imageLoader == null) {
			// A page recreated by the fragment manager gets the app's one loader again.
			imageLoader = ImageLoader.getInstance(getContext());
		}
		// The tag must be set before loadImage, because the callback compares it with the path
		// before it shows a late result.
		photo.setTag(imagePath);
		BitmapDrawable image = imageLoader.loadImage(imagePath, new ThumbnailCallback(photo, imagePath));
		if (image != null) {
			photo.setImageDrawable(image);
			// With the tag cleared, a later callback for this path finds no match and leaves the
			// drawable as it is.
			photo.setTag(null);
		}
		// A long press opens the viewer's context menu.
		registerForContextMenu(photo);
		return view;
	}

	public void setCaptionsVisible(boolean visible, boolean animate) {
		// Kept in the arguments, so a recreated page shows the same state.
		getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
		// Before the view exists or after it is gone, only the argument changes, and the stored
		// state is applied when the view is next created.
		View captions = getView() == null ? null : getView().findViewById(R.id.captions);
		if (captions != null) {
			captions.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (animate) {
				// The captions fade from 0 to 1 when shown and from 1 to 0 when hidden, over 200
				// ms.
				AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
				fade.setDuration(200);
				captions.startAnimation(fade);
			}
		}
	}
}
