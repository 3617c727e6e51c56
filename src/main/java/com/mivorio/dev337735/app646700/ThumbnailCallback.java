package com.mivorio.dev337735.app646700;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image, unless the view was given another image path in the meantime.
 */
final class ThumbnailCallback {

	private final ImageView imageView;
	private final String imagePath;

	ThumbnailCallback(ImageView imageView, String imagePath) {
		this.imageView = imageView;
		this.imagePath = imagePath;
	}

	void onImageLoaded(BitmapDrawable image) {
		if (imagePath.equals(imageView.getTag())) {
			imageView.setImageDrawable(image);
		}
	}
}
