/*
 * Robolectric tests of the photo index screen Gallery206814 and its share and wallpaper actions.
 * openIndex reaches the index the way a user does, through the dashboard, after resetting Glide
 * and the ImageLoader singleton. The tests then drive the grid directly or through context menu
 * items picked by group id. Results are read from Robolectric shadows: started intents, dialogs,
 * toasts, broadcasts, content resolver inserts and the wallpaper manager. idleUntil, read and
 * asset are helpers for waiting on background loads and comparing bytes.
 */
package com.mivorio.dev337735.app646700;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

	/**
	 * Asset path of the second photo in the index; the tests act on grid child 1 and compare its
	 * output with this file.
	 */
	static final String PHOTO = "Gallery206814/gallery_0/green_dragon.jpg";

	/** Opens the index the way a user does: the dashboard's entry for it. */
	static Gallery206814 openIndex() {
		// A fresh process, as for a user: Glide's singletons would otherwise join this test's loads
		// to an earlier test's, whose replies died with that test's main looper, and a warm
		// ImageLoader cache would skip the background load.
		ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
		// Also drops the retriever's application request manager, so Glide.with builds a new one
		// for this test.
		ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
		// Clearing the loader singleton also empties its LruCache, which belongs to the instance.
		ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
		Activity dashboard = Robolectric.setupActivity(MainDashboardActivity.class);
		RecyclerView list = dashboard.findViewById(R.id.recycler);
		// Row 0 of the dashboard is the index; the click records the start intent instead of
		// launching the activity.
		list.getChildAt(0).performClick();
		Intent started = shadowOf(dashboard).getNextStartedActivity();
		// Building from the recorded intent gives the index the same extras that a real start
		// would.
		return Robolectric.buildActivity(Gallery206814.class, started).setup().get();
	}

	static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Up to 500 rounds of a 10 ms sleep followed by a main-looper idle, about five seconds in
		// all, so Glide's background thread can finish and its posted reply can run.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more, so a timeout fails the test instead of passing silently.
		assertTrue(done.call());
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		// Closes the stream it is given, so callers pass only streams they are done with.
		in.close();
		return out.toByteArray();
	}

	static byte[] asset(String path) throws Exception {
		return read(RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	/**
	 * Builds the context menu a long press would show and returns the first item in the given
	 * group; the tests use group 1 for set-as-wallpaper and group 3 for share.
	 */
	static MenuItem contextItem(View cell, int group) {
		ContextMenuBuilder menu = new ContextMenuBuilder(cell.getContext());
		cell.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no item in group " + group);
	}

	@Test
	public void indexShowsSquareSpacedThumbnailsLoadedInTheBackground() throws Exception {
		final Gallery206814 index = openIndex();
		final RecyclerView grid = index.findViewById(R.id.recycler);
		// The index holds three photos.
		assertEquals(3, grid.getAdapter().getItemCount());
		// 320 x 470 dp screen: a third of the shorter side is 106, so 4 columns of 80 px
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.thumbnail);
		// Width and height are both 80, so each thumbnail is square and as wide as its column.
		assertEquals(80, thumbnail.getLayoutParams().width);
		assertEquals(80, thumbnail.getLayoutParams().height);
		Rect offsets = new Rect();
		grid.getDecoratedBoundsWithMargins(grid.getChildAt(1), offsets);
		// The decoration puts a 4 px margin to the left of the cell.
		assertEquals(grid.getChildAt(1).getLeft() - 4, offsets.left);
		// Ads stay hidden on the index as well.
		assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());

		// Waits until every visible cell has a drawable, which can only happen after the
		// background loads post back.
		idleUntil(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		// Once loaded, the loader answers at once from its cache, decoded as GlideConfiguration asks.
		BitmapDrawable cached = ImageLoader.getInstance(index).loadImage(PHOTO, null);
		assertEquals(Bitmap.Config.ARGB_8888, cached.getBitmap().getConfig());
	}

	@Test
	public void tapOpensTheViewerAtThatPhoto() {
		Gallery206814 index = openIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);
		grid.getChildAt(2).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery206814_Content.class.getName(), started.getComponent().getClassName());
		// Tapping the third cell starts the viewer with index_position 2.
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressOffersWallpaperAndShare() {
		RecyclerView grid = openIndex().findViewById(R.id.recycler);
		ContextMenuBuilder menu = new ContextMenuBuilder(grid.getContext());
		grid.getChildAt(1).createContextMenu(menu);
		assertEquals("Photo", menu.getHeaderTitle().toString());
		// The cell's menu has a "Photo" header and two items: wallpaper first, with id 1, and
		// share second.
		assertEquals(2, menu.size());
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
		assertEquals(1, menu.getItem(0).getItemId());
		assertEquals("Share", menu.getItem(1).getTitle().toString());
	}

	@Test
	public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
		Gallery206814 index = openIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);
		// Group 3 is share: its chooser wraps an ACTION_SEND whose stream is a FileAssetProvider
		// content URI that ends in the asset path.
		index.onContextItemSelected(contextItem(grid.getChildAt(1), 3));
		Intent chooser = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev337735.app646700.provider.FileAssetProvider/" + PHOTO, uri.toString());

		ContentResolver resolver = index.getContentResolver();
		// The provider reports the asset's MIME type, name and size, and its stream returns the
		// asset's exact bytes.
		assertEquals("image/jpeg", resolver.getType(uri));
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("green_dragon.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(asset(PHOTO).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		}
		assertArrayEquals(asset(PHOTO), read(resolver.openInputStream(uri)));
	}

	/** Makes photo_files read as if its first entry were empty: a String of its own, as resources give. */
	static void blankFirstPhotoEntry(Activity activity) {
		final Resources real = activity.getResources();
		// Replaces the activity's Resources field with a wrapper built from the same assets,
		// metrics and configuration, so that only the one array changes.
		ReflectionHelpers.setField(activity, "mResources", new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
			@Override
			public String[] getStringArray(int id) {
				String[] entries = real.getStringArray(id);
				if (id == R.array.Gallery206814_photo_files) {
					entries[0] = new String("");
				}
				return entries;
			}
		});
	}

	@Test
	public void anEmptyPhotoEntryIsNeitherSharedNorSaved() {
		// Permission is granted, so a missing permission cannot be what stops the actions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery206814 index = openIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);
		// Blanked after openIndex, so the grid still shows the real first photo while the menu
		// actions read the empty entry.
		blankFirstPhotoEntry(index);
		index.onContextItemSelected(contextItem(grid.getChildAt(0), 3));
		index.onContextItemSelected(contextItem(grid.getChildAt(0), 1));
		// Neither share (group 3) nor wallpaper (group 1) may start anything for the empty entry.
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void providerReportsAMissingAsset() throws Exception {
		Uri missing = Uri.parse("content://com.mivorio.dev337735.app646700.provider.FileAssetProvider/none.jpg");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
			// For a missing asset the cursor has no SIZE column, so its index is -1.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open " + missing, e.getMessage());
		}
	}

	@Test
	public void wallpaperWithPermissionSavesACopyAndOffersSetAs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery206814 index = openIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);
		// The copy goes into a folder named after the app, under the public Pictures directory.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dragon Wallpapers");

		index.onContextItemSelected(contextItem(grid.getChildAt(1), 1));
		File saved = new File(folder, "wallpaper.jpg");
		// The first save is wallpaper.jpg and holds the asset's exact bytes.
		assertArrayEquals(asset(PHOTO), read(new FileInputStream(saved)));
		// The saved file is announced to the media scanner by broadcast and inserted into
		// MediaStore with its absolute path as DATA.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals(saved.getAbsolutePath(), shadowOf(index.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		Intent chooser = shadowOf(index).getNextStartedActivity();
		// After that, a chooser for ACTION_ATTACH_DATA offers the saved image to set-as handlers.
		assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		index.onContextItemSelected(contextItem(grid.getChildAt(1), 1));
		// A second save keeps the first file and names the new one wallpaper1.jpg.
		assertTrue(new File(folder, "wallpaper1.jpg").exists());
	}

	@Test
	public void wallpaperExplainsAndAsksForThePermissionThenGoesOn() throws Exception {
		Gallery206814 index = openIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);
		// When a rationale is wanted and the permission is not granted, the action first shows a
		// dialog that explains it.
		shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		index.onContextItemSelected(contextItem(grid.getChildAt(1), 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(index.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the dialog requests the permission with request code 2.
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A granted result for code 2 resumes the wallpaper action, which ends in a chooser.
		index.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
	}

	@Test
	public void wallpaperFallsBackToSetStreamAndToastsOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Nothing answers the set-as chooser nor the wallpaper picker.
		shadowOf(app).checkActivities(true);
		Gallery206814 index = openIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);
		index.onContextItemSelected(contextItem(grid.getChildAt(1), 1));
		// With no handler for either, the app sets the wallpaper bitmap through WallpaperManager
		// itself.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two change broadcasts produce one toast, so the success message is shown only once.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}
}
