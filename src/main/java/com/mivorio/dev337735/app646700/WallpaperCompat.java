/*
 * Checks and opens wallpaper settings through the platform, using the Application from
 * MivorioApplication so callers need no Context. Both checks therefore require that Application's
 * onCreate to have run.
 */
package com.mivorio.dev337735.app646700;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

final class WallpaperCompat {

	private WallpaperCompat() {
	}

	/**
	 * True when this device's user may not set a wallpaper.
	 */
	static boolean isRestricted() {
		// Before Android N (API 24) isSetWallpaperAllowed does not exist, so older devices count
		// as unrestricted.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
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
