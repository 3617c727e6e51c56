/*
 * Robolectric tests of the launcher dashboard. They check that the manifest's launch intent
 * resolves to MainDashboardActivity, that the list holds the other screens and opens one on a tap,
 * and that the options menu shares the app. They also check that the action bar hides when a
 * subclass asks and that the grid's column count follows the screen width.
 */
package com.mivorio.dev337735.app646700;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/**
	 * Overrides only shouldHideActionBar, to check that the base class honours this hook.
	 */
	public static class HiddenBarDashboard extends MainDashboardActivity {
		@Override
		protected boolean shouldHideActionBar() {
			return true;
		}
	}

	@Test
	public void launcherListsTheOtherScreensAndATapOpensOne() {
		Application app = RuntimeEnvironment.getApplication();
		// Asking the package manager, instead of naming the class, checks the manifest's launcher
		// entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainDashboardActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<MainDashboardActivity> controller = Robolectric.buildActivity(MainDashboardActivity.class, launch).setup();
		MainDashboardActivity dashboard = controller.get();
		// The bar shows R.string.app_name, which getActivityTitle returns.
		assertEquals("Dragon Wallpapers", dashboard.getSupportActionBar().getTitle().toString());
		// The content ad stays hidden because the dashboard's ad network is "none".
		assertEquals(View.GONE, dashboard.findViewById(R.id.contentAdLayout).getVisibility());

		RecyclerView list = dashboard.findViewById(R.id.recycler);
		// One entry only, because the dashboard leaves itself out of its own list.
		assertEquals(1, list.getAdapter().getItemCount());
		// The row text is the target activity's manifest label.
		assertEquals("Dragon Photos", ((TextView) list.getChildAt(0)).getText().toString());
		list.getChildAt(0).performClick();
		// The start is recorded straight after the click, so the interstitial lets it through
		// without waiting.
		assertEquals(Gallery206814.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

		// Leaving the window lets go of the list's adapter.
		controller.pause().stop().destroy();
		assertNull(list.getAdapter());
	}

	@Test
	public void optionsMenuSharesTheAppAndTheBarHidesWhenAsked() {
		MainDashboardActivity dashboard = Robolectric.setupActivity(MainDashboardActivity.class);
		// The options menu holds exactly one item, the share entry.
		assertEquals(1, shadowOf(dashboard).getOptionsMenu().size());
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The share text starts with the app name and ends with "=" followed by the package name;
		// passing text as the message prints it if the check fails.
		assertTrue(text, text.startsWith("Dragon Wallpapers") && text.endsWith("=com.mivorio.dev337735.app646700"));
		assertTrue(dashboard.getSupportActionBar().isShowing());

		// A separate activity whose only difference is the overridden hook.
		assertFalse(Robolectric.setupActivity(HiddenBarDashboard.class).getSupportActionBar().isShowing());
	}

	static RecyclerView dashboardList() {
		MainDashboardActivity dashboard = Robolectric.setupActivity(MainDashboardActivity.class);
		// Idling the main looper runs the posted layout work, so the layout manager has settled on
		// its column count.
		shadowOf(Looper.getMainLooper()).idle();
		return dashboard.findViewById(R.id.recycler);
	}

	static int spanCount(RecyclerView list) {
		return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
	}

	@Test
	public void gridKeepsItsColumnsOnANarrowScreen() {
		// The default configuration is a narrow screen, so the single column the activity asks for
		// stays.
		assertEquals(1, spanCount(dashboardList()));
	}

	@Test
	@Config(qualifiers = "sw768dp-w1024dp-h768dp-land-mdpi")
	public void gridWidensOnAWideAdaptiveScreen() {
		// 1024 px wide, 360 px per column wanted: 3 columns of 341 px come nearest.
		RecyclerView list = dashboardList();
		assertEquals(3, spanCount(list));
		// Attached again, the grid keeps the count it chose.
		ViewGroup parent = (ViewGroup) list.getParent();
		parent.removeView(list);
		parent.addView(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, spanCount(list));
	}
}
