/*
 * An abstract base activity for dashboard screens; subclasses decide whether the action bar is
 * hidden and whether a content ad is shown. onCreate either hides the bar or records this class's
 * position in the activity name list. It then shows the ad if asked and notifies AdManager. The
 * options menu adds a share item that launches a share intent; other items go to MenuItemHandler
 * first, then to the superclass.
 */
package com.mivorio.dev337735.app646700;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

	private ImageView backgroundImage;
	/**
	 * A value of -1 means no position was found; it stays -1 when the action bar is hidden or the
	 * class name is not in the list.
	 */
	int activityIndex;

	public DashboardActivity() {
		this.activityIndex = -1;
	}

	protected abstract boolean shouldHideActionBar();

	protected abstract boolean shouldShowContentAd();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shouldHideActionBar()) {
			ActionBar supportActionBar = getSupportActionBar();
			if (supportActionBar != null) {
				supportActionBar.hide();
			}
		} else if (this.activityIndex == -1) {

			String[] activityNames = getActivityClassNames();

			int index = -1;

			String className = getClass().getName();
			String activitiesPrefix = getPackageName() + ".";

			// Each entry is compared as the package name plus a dot plus the entry, and the first
			// match wins. For example, package "a.b" with entry "Home" matches class "a.b.Home".
			for (int i = 0; i < activityNames.length; ++i) {
				if (className.equals(activitiesPrefix + activityNames[i])) {
					index = i;
					break;
				}
			}
			this.activityIndex = index;
		}

		if (shouldShowContentAd()) {
			// Show a standard ad slot.
			LinearLayout layout = findViewById(R.id.contentAdLayout);
			AdManager.showContentAd(this, layout);
		}
		// AdManager is notified on every create, whether or not a content ad was shown.
		AdManager.onActivityCreated();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		if (menuInflater != null) {
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		// The share item is added in code after inflation and always sits in the action bar.
		MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			//noinspection deprecation
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.share) {
			startActivity(ShareIntents.createShareIntent(this));
			return true;
		}
		// Returns true only if MenuItemHandler or the superclass handled the item.
		return MenuItemHandler.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
