package com.mivorio.dev337735.app646700;

/**
 * The styleables that the app's views read.
 */
final class ViewAttrs {

	static final class Styleable {
		static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
	}
}
