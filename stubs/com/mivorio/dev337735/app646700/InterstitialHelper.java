/*
 * Stand-in for the ad service's interstitial, which is not rebuilt here. This build has no ad
 * network, so there is never an ad: showAdThen runs its action at once.
 */
package com.mivorio.dev337735.app646700;

import android.app.Activity;

final class InterstitialHelper extends InterstitialHelperBase {

	@Override
	protected boolean isAdLoading() {
		return false;
	}

	@Override
	protected void loadAd() {
	}

	@Override
	protected boolean isAdAvailable() {
		return false;
	}

	@Override
	protected boolean isAdAvailableFor(Activity activity) {
		return false;
	}

	@Override
	protected boolean canShowAd() {
		return false;
	}

	@Override
	protected int getAdState() {
		return AdState.AFTER_SHOW;
	}
}
