package com.mivorio.dev337735.app646700;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme, sets the layout and title, and loads the ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether a screen shows ads, from the ad network that the screen names.
	 */
	public static class AdSettings {

		public enum Placement {
			CONTENT
		}

		public boolean checkAdsEnabled(Context context, String adNetwork) {
			// "none" is this build's setting: no ad network, so no ads.
			return !"none".equals(adNetwork);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be in place before the window is made.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
	}

	protected void setupContent() {
		setContentLayout();
		setTitle(getActivityTitle());
		ActionBar actionBar = getSupportActionBar();
		if (isContentActivity() && actionBar != null) {
			// The up arrow leads back to the index that opened this screen.
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (showAds()) {
			loadAds();
		}
	}

	protected abstract void setContentLayout();

	public abstract String[] getActivityClassNames();

	protected abstract String getActivityTitle();

	protected String getActivityTypeName() {
		return getActivityTitle();
	}

	protected boolean showAds() {
		return false;
	}

	public void loadAds() {
	}

	protected boolean useGrid() {
		return true;
	}

	protected boolean isContentActivity() {
		return false;
	}

	@Override
	public int getThemeResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isContentActivity()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
