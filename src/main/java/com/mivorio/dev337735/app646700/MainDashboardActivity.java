/*
 * Launcher screen that keeps its action bar visible, takes its title from the app name and reads
 * its list of screens from a string array.
 */
package com.mivorio.dev337735.app646700;

/**
 * The launcher screen: lists the app's screens.
 */
public class MainDashboardActivity extends DashboardActivity {

	private static final MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

	@Override
	protected boolean shouldHideActionBar() {
		return false;
	}

	@Override
	protected boolean shouldShowContentAd() {
		// checkAdsEnabled returns false for "none", so this always answers false.
		return adSettings.checkAdsEnabled(this, "none");
	}

	@Override
	public String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.app_name);
	}
}
