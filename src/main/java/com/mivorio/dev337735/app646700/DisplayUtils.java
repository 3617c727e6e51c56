package com.mivorio.dev337735.app646700;

import android.content.Context;

final class DisplayUtils {

	private DisplayUtils() {
	}

	/**
	 * True on wide screens (sw600dp and up), where grids add columns to fill the width.
	 */
	static boolean isAdaptiveLayout(Context context) {
		return context.getResources().getBoolean(R.bool.adaptive_layout);
	}

	/**
	 * The width, in pixels, that a grid's column count was chosen for.
	 */
	static int getBaseWidth(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.base_width);
	}
}
