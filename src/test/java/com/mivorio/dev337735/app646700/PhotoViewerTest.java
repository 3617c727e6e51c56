/*
 * Robolectric tests for the photo viewer screen, which is always reached by tapping a thumbnail in
 * the index grid, as a user would. openViewer replays the intent that tap started, and the tests
 * then read pager pages and menu results from the built viewer. The cases cover the start position
 * and swiping, caption toggling across recreation, sharing through the file provider, the
 * wallpaper permission flow and its picker fallback, and each screen's theme, title and up arrow.
 * Every test builds its own activities, so no state carries over between tests.
 */
package com.mivorio.dev337735.app646700;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.mivorio.dev337735.app646700.PhotoIndexTest.asset;
import static com.mivorio.dev337735.app646700.PhotoIndexTest.idleUntil;
import static com.mivorio.dev337735.app646700.PhotoIndexTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	/** Opens the viewer the way a user does: a tap on the index's thumbnail. */
	static ActivityController<Gallery206814_Content> openViewer(int position) {
		// The index grid must already hold children here, because a child is clicked directly at
		// the given position.
		Gallery206814 index = PhotoIndexTest.openIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);
		grid.getChildAt(position).performClick();
		// The click's recorded intent is reused so the viewer gets the same extras a real tap
		// would send, and setup carries it through to resumed.
		return Robolectric.buildActivity(Gallery206814_Content.class, shadowOf(index).getNextStartedActivity()).setup();
	}

	static View page(Gallery206814_Content viewer, int position) {
		// Asks the pager's adapter for the item at a position and returns its fragment's view; the
		// cast assumes the adapter hands back Fragments.
		return ((Fragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, position)).getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void viewerOpensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
		final Gallery206814_Content viewer = openViewer(1).get();
		assertEquals(1, viewer.photoPager.getCurrentItem());
		assertEquals("Green Dragon", text(page(viewer, 1), R.id.title));
		assertEquals("A green dragon in the forest", text(page(viewer, 1), R.id.caption));
		// With no ad network, the content-ad slot must be collapsed rather than left taking up
		// space.
		assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());

		viewer.photoPager.setCurrentItem(2);
		final View page = page(viewer, 2);
		assertEquals("Blue Dragon", text(page, R.id.title));
		final AspectRatioImageView photo = page.findViewById(R.id.photo);
		// The measured size comes from the drawable's aspect ratio, so measuring waits until the
		// image has been set.
		idleUntil(() -> photo.getDrawable() != null);
		int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
		photo.measure(spec, spec);
		// A 320 x 480 photo in 300 x 300 is sized to its aspect ratio, 200 x 300 (plus padding 0).
		assertEquals(200, photo.getMeasuredWidth());
		assertEquals(300, photo.getMeasuredHeight());
		// With no ancestor of the given id, only the measure specs limit the size.
		page.setId(View.NO_ID);
		// Without forceLayout, measuring again with unchanged specs could reuse the cached result
		// and never re-run the ratio logic.
		photo.forceLayout();
		photo.measure(spec, spec);
		assertEquals(200, photo.getMeasuredWidth());
	}

	@Test
	public void captionsToggleOnEveryHeldPageAndSurviveRecreation() {
		ActivityController<Gallery206814_Content> controller = openViewer(1);
		Gallery206814_Content viewer = controller.get();
		// A single toggle must reach every page the pager holds, not only the current one, so
		// positions 0 to 2 are all checked.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		for (int position = 0; position < 3; position++) {
			assertEquals(View.GONE, page(viewer, position).findViewById(R.id.captions).getVisibility());
		}
		// Recreation rebuilds the activity and its pages, so the hidden state has to come back
		// from saved state.
		viewer = controller.recreate().get();
		assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.captions).getVisibility());
		viewer.photoPager.setCurrentItem(2);
		assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.captions).getVisibility());
		// A second toggle on the recreated viewer flips the captions back, which shows the
		// restored state is also the live one.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, page(viewer, 2).findViewById(R.id.captions).getVisibility());
	}

	@Test
	public void shareSendsACopyThroughTheFileProviderFromMenuAndLongPress() throws Exception {
		Gallery206814_Content viewer = openViewer(1).get();
		shadowOf(viewer).clickMenuItem(R.id.share);
		// Sharing starts a chooser, and the actual send intent sits inside it as EXTRA_INTENT.
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev337735.app646700.provider", uri.getAuthority());
		// The stream URI has to resolve through the content resolver to exactly the asset's bytes.
		assertArrayEquals(asset(PhotoIndexTest.PHOTO), read(viewer.getContentResolver().openInputStream(uri)));

		// ContextMenuBuilder collects what the photo view adds when asked to build its context
		// menu.
		ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
		page(viewer, 1).findViewById(R.id.photo).createContextMenu(menu);
		assertEquals(2, menu.size());
		assertEquals(3, menu.getItem(1).getGroupId());
		// Picking the second item, in group 3, must share just as the menu item does.
		viewer.onContextItemSelected(menu.getItem(1));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());

		// Once the first entry is blanked, sharing from page 0 must start nothing at all.
		PhotoIndexTest.blankFirstPhotoEntry(viewer);
		viewer.photoPager.setCurrentItem(0);
		shadowOf(viewer).clickMenuItem(R.id.share);
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void wallpaperAsksForThePermissionThenSavesAndOffersSetAs() throws Exception {
		Gallery206814_Content viewer = openViewer(2).get();
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		// The request code 2 is what ties the later permission result back to the wallpaper
		// action.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The test sets the grant and then delivers the result by calling the callback itself.
		viewer.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Dragon Wallpapers/wallpaper.jpg");
		// Position 2 is the blue dragon, so the saved file must hold that asset byte for byte.
		assertArrayEquals(asset("Gallery206814/gallery_0/blue_dragon.jpg"), read(new java.io.FileInputStream(saved)));
		assertEquals(1, shadowOf(viewer.getContentResolver()).getInsertStatements().size());
		// After saving, a chooser wraps an ATTACH_DATA intent so the user can pick an app to set
		// the image.
		Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
	}

	@Test
	public void wallpaperFallsBackToThePickerWhenNothingTakesSetAs() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, starting an intent that nothing resolves fails, so only the
		// SET_WALLPAPER picker registered below can be started.
		shadowOf(app).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new android.content.pm.ActivityInfo();
		picker.activityInfo.packageName = "picker";
		picker.activityInfo.name = "Picker";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		Gallery206814_Content viewer = openViewer(0).get();
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
	}

	@Test
	public void screensApplyTheirThemeTitleAndUpArrow() {
		Gallery206814 index = PhotoIndexTest.openIndex();
		// The applied theme is read from ContextThemeWrapper's private field because no public
		// getter exposes it.
		assertEquals(R.style.DetailOverrides_UnpinnedNoImage, (int) ReflectionHelpers.getField(index, "mThemeResource"));
		assertEquals("Dragon Photos", index.getSupportActionBar().getTitle().toString());
		// The index is a top-level screen, so its action bar shows no up arrow.
		assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		Gallery206814_Content viewer = openViewer(0).get();
		assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) ReflectionHelpers.getField(viewer, "mThemeResource"));
		assertEquals("Dragon Photos", viewer.getSupportActionBar().getTitle().toString());
		// Up from the viewer only finishes it, which returns to the index still running
		// underneath.
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		assertTrue(viewer.isFinishing());
		assertFalse(index.isFinishing());
	}
}
