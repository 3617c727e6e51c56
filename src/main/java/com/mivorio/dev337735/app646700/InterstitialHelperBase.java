/*
 * Base for interstitial-ad helpers. Subclasses supply loading, availability and an AdState value,
 * and this class decides when the caller's follow-up action runs relative to the ad. showAdThen
 * stores the action and runs it at once for BEFORE_SHOW, or right after the show attempt when no
 * ad is shown or the state is AFTER_SHOW. Otherwise it waits for onAdLoaded (AFTER_LOAD or
 * AFTER_LOAD_OR_FAILURE) or onAdFailed (AFTER_LOAD_OR_FAILURE only). Static fields hold audio and
 * broadcast state shared by all helpers.
 */
package com.mivorio.dev337735.app646700;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Random;

public abstract class InterstitialHelperBase {
	@SuppressWarnings({"WeakerAccess"})
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String value = intent.getStringExtra("");
				switch(AudioPlayerService.AudioEvent.valueOf(value))
				{
					case Paused:
						// Only a Paused event that arrives while audioResumePending is set records
						// the item from the intent, then clears the flag, so one item is stored
						// each time the flag is set.
						if (audioResumePending) {
							lastAudioItem = intent.getParcelableExtra("");
							audioResumePending = false;
						}
						break;
				}
			}
		}
	}

	static Context appContext;
	static AudioItem lastAudioItem;
	static LocalBroadcastManager localBroadcastManager;
	static AudioServiceReceiver audioServiceReceiver;
	static boolean audioResumePending = false;
	private Runnable pendingAction;
	boolean adEnabled = true;

	static int pickRandomEventCount(Context context) {
		Random r = new Random();
		// nextInt(3) gives 0 to 2, so the count is 2, 3 or 4, and it is saved before being
		// returned.
		int eventCount = r.nextInt(3) + 2;

		saveEventCount(context, eventCount);

		return eventCount;
	}

	static void saveEventCount(Context context, int newEventCount) {
		SharedPreferences preferences = context.getSharedPreferences("com.mivorio.dev337735.app646700.interstitial", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("interstitialAdEventCount", newEventCount);
		// apply writes the preference in the background without blocking.
		editor.apply();
	}

	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			// Cleared after running, so later calls from the second check in showAdThen,
			// onAdLoaded or onAdFailed find nothing to run.
			pendingAction = null;
		}
	}

	protected abstract boolean isAdLoading();

	protected final void onAdLoaded() {
		if (getAdState() == AdState.AFTER_LOAD || getAdState() == AdState.AFTER_LOAD_OR_FAILURE) {
			runPendingAction();
		}
		// AdManager is notified whether or not the pending action ran.
		AdManager.onInterstitialFinished();
	}

	protected final void onAdFailed() {
		if (getAdState() == AdState.AFTER_LOAD_OR_FAILURE) {
			runPendingAction();
		}
		AdManager.onInterstitialFinished();
	}

	protected abstract void loadAd();

	protected abstract boolean isAdAvailable();

	protected abstract boolean isAdAvailableFor(Activity activity);

	protected abstract boolean canShowAd();

	protected void onAdClosed() {
	}

	protected abstract int getAdState();

	/**
	 * Stores the action and tries to show the interstitial ad. Depending on the ad state the
	 * action runs right away, after the show attempt, or later from onAdLoaded/onAdFailed.
	 * Returns the result of canShowAd().
	 */
	public final boolean showAdThen(Runnable action) {
		pendingAction = action;
		if (getAdState() == AdState.BEFORE_SHOW) {
			runPendingAction();
			AdManager.onInterstitialFinished();
		}

		boolean showingAd = canShowAd();
		if (!showingAd || getAdState() == AdState.AFTER_SHOW) {
			runPendingAction();
			AdManager.onInterstitialFinished();
		}
		return showingAd;
	}
}
