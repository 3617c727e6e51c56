/*
 * Exposes the running Application through a static getter, for code without a Context such as
 * WallpaperCompat.
 */
package com.mivorio.dev337735.app646700;

import android.app.Application;

public class MivorioApplication extends Application {

	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance answers null until this line has run.
		instance = this;
	}
}
