/*
 * Stand-in for the ad service, which is not rebuilt here. This build has no ad network (its
 * screens pass "none"), so every banner and content-ad slot is left empty and hidden.
 */
package com.mivorio.dev337735.app646700;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

final class AdManager {

	private AdManager() {
	}

	static void loadBanner(Activity activity, LinearLayout layout) {
		hide(layout);
	}

	static void loadBanner(Activity activity, LinearLayout layout, MivorioActivity.AdSettings.Placement placement) {
		hide(layout);
	}

	static void showContentAd(Activity activity, LinearLayout layout) {
		hide(layout);
	}

	static void onActivityCreated() {
	}

	static void onInterstitialFinished() {
	}

	private static void hide(LinearLayout layout) {
		layout.removeAllViews();
		layout.setVisibility(View.GONE);
	}
}
