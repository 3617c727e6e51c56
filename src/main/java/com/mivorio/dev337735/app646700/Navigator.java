/*
 * Sends every screen change through one InterstitialHelper that is built on first use, and the
 * helper decides when the next activity starts relative to any ad. The first call also fills
 * InterstitialHelperBase's static fields with the application context, a local broadcast manager
 * and an audio receiver registered on it, and AdsTest reads these fields directly.
 */
package com.mivorio.dev337735.app646700;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

final class Navigator {

	private static InterstitialHelperBase interstitial;

	private Navigator() {
	}

	/**
	 * Starts the intent once the interstitial has had its turn.
	 */
	static void navigate(final Activity activity, final Intent intent) {
		getInterstitial(activity).showAdThen(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}

	private static InterstitialHelperBase getInterstitial(Context context) {
		// Setup happens only on the first call, since interstitial is non-null afterwards, so the
		// receiver is registered once per process.
		if (interstitial == null) {
			interstitial = new InterstitialHelper();
			// The application context is kept, not the activity, because these static fields
			// outlive the screen that first navigates.
			InterstitialHelperBase.appContext = context.getApplicationContext();
			InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
			InterstitialHelperBase.audioServiceReceiver = new InterstitialHelperBase.AudioServiceReceiver();
			InterstitialHelperBase.localBroadcastManager.registerReceiver(
					InterstitialHelperBase.audioServiceReceiver, new IntentFilter(""));
		}
		return interstitial;
	}
}
