/*
 * Tests InterstitialHelperBase in two ways. A stub that always has an ad shows the order in which
 * showAdThen runs the ad and the caller's action for each AdState. A real navigation starts the
 * audio receiver, so Paused broadcasts can be checked against the static audio fields.
 */
package com.mivorio.dev337735.app646700;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** An interstitial that always has an ad to show, in the given state. */
	static final class ShowingInterstitial extends InterstitialHelperBase {
		/**
		 * Records "show" and "action" in the order they happen, so each case compares a single
		 * list.
		 */
		final List<String> events = new ArrayList<>();
		final int state;

		ShowingInterstitial(int state) {
			this.state = state;
		}

		/**
		 * Calls showAdThen with an action that only records itself, and returns what showAdThen
		 * returns.
		 */
		boolean showThen() {
			return showAdThen(() -> events.add("action"));
		}

		@Override protected boolean isAdLoading() { return false; }
		@Override protected void loadAd() { }
		@Override protected boolean isAdAvailable() { return true; }
		@Override protected boolean isAdAvailableFor(Activity activity) { return true; }
		@Override protected int getAdState() { return state; }

		@Override
		protected boolean canShowAd() {
			events.add("show");
			return true;
		}
	}

	@Test
	public void showAdThenRunsTheActionWhenTheStateAsks() {
		ShowingInterstitial before = new ShowingInterstitial(AdState.BEFORE_SHOW);
		// With BEFORE_SHOW, showAdThen returns true and runs the action before it asks canShowAd.
		assertTrue(before.showThen());
		assertEquals(Arrays.asList("action", "show"), before.events);

		ShowingInterstitial after = new ShowingInterstitial(AdState.AFTER_SHOW);
		after.showThen();
		assertEquals(Arrays.asList("show", "action"), after.events);

		ShowingInterstitial afterLoad = new ShowingInterstitial(AdState.AFTER_LOAD);
		afterLoad.showThen();
		// With AFTER_LOAD a failure does not run the action; onAdLoaded does, and a second
		// onAdLoaded adds nothing, so the action runs once.
		afterLoad.onAdFailed();
		assertEquals(Arrays.asList("show"), afterLoad.events);
		afterLoad.onAdLoaded();
		afterLoad.onAdLoaded();
		assertEquals(Arrays.asList("show", "action"), afterLoad.events);

		ShowingInterstitial afterLoadOrFailure = new ShowingInterstitial(AdState.AFTER_LOAD_OR_FAILURE);
		afterLoadOrFailure.showThen();
		// AFTER_LOAD_OR_FAILURE takes a failure as the signal to run the action.
		afterLoadOrFailure.onAdFailed();
		assertEquals(Arrays.asList("show", "action"), afterLoadOrFailure.events);
	}

	@Test
	public void pausedAudioIsRecordedOnceWhileAResumeIsPending() {
		// Opening the viewer goes through the interstitial, which starts listening for audio events.
		Gallery206814 index = PhotoIndexTest.openIndex();
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0).performClick();
		// Reaching the viewer shows that the tap went through Navigator, which set up
		// localBroadcastManager and the receiver used below.
		assertEquals(Gallery206814_Content.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		// An empty parcel from Parcel.obtain yields two distinct items that can be told apart by
		// identity.
		AudioItem first = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
		AudioItem second = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
		InterstitialHelperBase.audioResumePending = true;
		// sendBroadcastSync delivers on this thread, so the receiver has run before the asserts.
		InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(paused(first));
		InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(paused(second));
		// The test expects the first pause to be stored and the pending flag cleared, so the
		// second pause leaves lastAudioItem unchanged.
		assertSame(first, InterstitialHelperBase.lastAudioItem);
		assertFalse(InterstitialHelperBase.audioResumePending);
	}

	/**
	 * The audio service's Paused event. The receiver's action and extra names are hidden in the
	 * code (they read as ""), so the event answers its extras whatever name is asked.
	 */
	private static Intent paused(final AudioItem item) {
		return new Intent("") {
			@Override
			public String getStringExtra(String name) {
				return AudioPlayerService.AudioEvent.Paused.name();
			}

			@Override
			@SuppressWarnings("unchecked")
			public <T extends Parcelable> T getParcelableExtra(String name) {
				return (T) item;
			}
		};
	}
}
