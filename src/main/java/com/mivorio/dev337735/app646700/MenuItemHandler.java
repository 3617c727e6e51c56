package com.mivorio.dev337735.app646700;

import android.app.Activity;
import android.view.MenuItem;

final class MenuItemHandler {

	private MenuItemHandler() {
	}

	/**
	 * Handles the items of dashboard_options_menu. That menu holds none of its own yet, so every
	 * item is left to the caller.
	 */
	static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		return false;
	}

	/**
	 * The app's numeric id, the number after "app" in the package name.
	 */
	static int resolveAppId(Activity activity) {
		String packageName = activity.getPackageName();
		return Integer.parseInt(packageName.substring(packageName.lastIndexOf(".app") + 4));
	}
}
