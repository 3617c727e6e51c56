package com.mivorio.dev337735.app646700;

import android.app.Activity;
import android.content.Intent;

final class WallpaperCompat {

	private WallpaperCompat() {
	}

	/**
	 * Whether an activity answers Intent.ACTION_SET_WALLPAPER.
	 */
	static boolean hasWallpaperPicker() {
		Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	static void openWallpaperPicker(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
