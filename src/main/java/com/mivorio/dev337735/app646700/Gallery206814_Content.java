/*
 * Shows a swipeable pager of photos from the app's assets, each page a PhotoViewerFragment built
 * from three parallel string arrays of file names, titles and captions. The caption toggle lives
 * in captionsVisible, is saved across recreation under "CaptionState", and reaches live fragments
 * through updateCaptions and the adapter's weak-reference map. Sharing copies the current asset
 * into internal storage and offers it through a FileProvider URI. Setting a wallpaper always
 * starts in checkStoragePermission. With write access held, setWallpaper either streams the asset
 * to WallpaperManager or copies it to public Pictures, registers it with MediaStore and offers an
 * attach-data chooser, while wallpaperPending ties the wallpaper-changed toast to requests made
 * here.
 */
package com.mivorio.dev337735.app646700;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery206814_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager photoPager;
	private static AdSettings adSettings = new AdSettings();
	/**
	 * Only read in onCreate and never reassigned here, so the pager always jumps to an
	 * "index_position" extra when one is present.
	 */
	private boolean restoreIndexFromIntent = true;
	/**
	 * Fixed when the activity is constructed; when false the wallpaper menu entries are removed
	 * and both wallpaper methods return without doing anything.
	 */
	private boolean wallpaperEnabled = !WallpaperCompat.isRestricted();
	private boolean shareEnabled = true;

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy. It shows
	 * a toast only while a request from this screen is pending and then clears the flag, so each
	 * request gets one toast and wallpaper changes made elsewhere are ignored.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private boolean captionsAvailable = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsAvailable but is overwritten in onCreate and onRestoreInstanceState;
	 * getItem passes it to each new fragment.
	 */
	private boolean captionsVisible = captionsAvailable;
	/**
	 * Set to 2 by checkStoragePermission and matched by case 2 in onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	private ImageLoader imageLoader = null;

	/**
	 * instantiateItem hands back the fragment the adapter already holds for that index, creating
	 * one if needed. The bounds check drops position + 1 from onPageScrolled when the last page is
	 * showing.
	 */
	private void updateCaptions(int index, boolean visible, boolean animate) {
		// Try to get the fragment at the specified index
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, index);
			if (fragment != null) {
				fragment.setCaptionsVisible(visible, animate);
			}
		}
	}

	/**
	 * Copies the photo at the given position into the public Pictures folder under a unique name
	 * and asks the media scanner to scan the new file. Returns the file:// URI of the copy.
	 */
	private Uri saveWallpaperFile(int position, boolean asWallpaper) {
		Uri outputUri = null;
		File outputFile = null;
		// Empty when the position is out of range or its array entry is empty; the method then
		// returns null.
		String assetPath = getPhotoAssetPath(position);
		if (!assetPath.isEmpty()) {
			Uri inputUri = Uri.parse(assetPath);
			if (inputUri != null) {
				String lastSegment = inputUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "photo01.png" gives ".png".
				String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
				String root;

				// The only caller passes wallpaperEnabled, which is true whenever it gets here, so
				// copies are named "wallpaper" plus the asset's extension: wallpaper.png, then
				// wallpaper1.png, wallpaper2.png and so on.
				if (asWallpaper) {
					root = "wallpaper";
					if (lastSegment != null && !"".equals(lastSegment)) {
						extension = lastSegment.substring(lastSegment.lastIndexOf("."));
					}
					else {
						extension = ".jpg";
					}
				}
				else {
					root = lastSegment;
					if (lastSegment == null || "".equals(lastSegment)) {
						root = "image";
						extension = ".jpg";
					}
				}
				File publicFolderFile;

				// API 8 and later ask the platform for the public Pictures directory; older builds
				// build the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					publicFolderFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dragon Wallpapers");
				}
				else {
					publicFolderFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dragon Wallpapers");
				}

				// If the folder cannot be created, opening the output stream throws and the catch
				// below removes the file.
				if (!publicFolderFile.exists()) {
					publicFolderFile.mkdirs();
				}
				String saveFolderPath = publicFolderFile.getAbsolutePath();
				String newName = saveFolderPath != null ? uniqueFileName(saveFolderPath, root, extension) : null;

				if (newName != null) {
					outputUri = Uri.parse(newName);
					if (outputUri != null) {
						outputFile = new File(outputUri.getPath());
					}
				}

				if (outputFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws a FileNotFoundException, which this catch handles.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), outputFile);
						// The scan broadcast lets the media scanner index the new copy.
						Intent filescan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
						sendBroadcast(filescan);
					} catch (IOException e) {
						e.printStackTrace();
						outputFile.delete();
					}
				}
			}
		}
		// outputUri is assigned before the copy, so it is returned even when the copy throws; the
		// partial copy is deleted, so insertIntoMediaStore then finds no file.
		return outputUri;
	}

	private static Uri insertIntoMediaStore(Context context, File outputFile) {
		String filePath = outputFile.getAbsolutePath();

		ContentResolver cr = context.getContentResolver();

		// Look for an existing file with the same path
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
		// Found existing MediaStore entry...
		if (cursor != null && cursor.moveToFirst()) {
			// ...reuse its URI instead of creating a new entry
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			// For example, a row id of 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
			Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			cursor.close();
			return uri;
		}
		else {
			if (cursor != null) {
				cursor.close();
			}
			// Create a new entry
			if (outputFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		return null;
	}

	/**
	 * Returns a file:// path in basePath for filename + extension. While such a file exists,
	 * 1, 2, 3, ... is appended to the file name until a free name is found.
	 */
	private static String uniqueFileName(String basePath, String filename, String extension) {
		String name = filename + extension;
		File trial = new File(basePath, name);
		int attempt = 0;
		// With wallpaper.png and wallpaper1.png present, attempt 1 finds wallpaper1.png taken and
		// attempt 2 settles on wallpaper2.png.
		while (trial.exists()) {
			attempt++;
			name = filename + attempt + extension;
			trial = new File(basePath, name);
		}
		return "file://" + basePath + File.separator + name;
	}

	/**
	 * Copies the asset through 8 KB buffered streams; any IOException is printed and rethrown so
	 * the caller can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File outputFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));

			byte[] b = new byte[8192];
			int count;

			// read returns -1 at end of stream, and only count bytes are written, so the last
			// partly filled buffer adds no extra bytes.
			while ((count = in.read(b)) != -1)
			{
				out.write(b, 0, count);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			// An exception thrown from this finally block replaces one already thrown by the copy.
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	private void showConfirmDialog(String message, DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Returns null when sharing is off, the position has no asset, or any step of the copy or URI
	 * lookup throws.
	 */
	private Intent createShareIntent(int position) {
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String assetPath = getPhotoAssetPath(position);
			if (!assetPath.isEmpty()) {
				// The extension comes from the full asset path, so "Gallery206814/gallery_0/a.jpg"
				// gives ".jpg" and the copy is named with the current time in milliseconds
				// followed by ".jpg".
				String extension = assetPath.substring(assetPath.lastIndexOf("."));
				String fileName = System.currentTimeMillis() + extension;
				File outputFile = new File(getFilesDir(), fileName);
				try (InputStream assetStream = getAssets().open(assetPath);
						FileOutputStream outputStream = new FileOutputStream(outputFile)) {
					/**
					 * Copy inputstream into outputstream
					 */
					byte[] buffer = new byte[1024];
					int read;
					while ((read = assetStream.read(buffer, 0, buffer.length)) > 0) {
						outputStream.write(buffer, 0, read);
					}
					outputStream.close();
					assetStream.close();

					// The content URI is built from the package name plus ".provider" as the
					// authority and points at the copy in getFilesDir().
					Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
					// The read grant lets the app chosen by the user open the content URI.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
					return shareIntent;
				}
				catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Callers test the result for null before calling startActivity.
	 */
	private Intent createShareChooser(int position) {
		Intent shareChooser = null;
		if (shareEnabled) {
			Intent shareIntent = createShareIntent(position);
			if (shareIntent != null) {
				shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareChooser;
	}

	@Override
	protected final boolean isContentActivity() {
		return true;
	}

	@Override
	public final void onPageSelected(int position) {
		updateCaptions(position, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int position) {
	}

	/**
	 * During a swipe both the page at position and the one after it are on screen, so both get the
	 * current caption state.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		updateCaptions(position, captionsVisible, false);
		updateCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final boolean showAds() {
		return adSettings.checkAdsEnabled(this, "none");
	}

	/**
	 * Swaps the two unpinned detail themes for their pinned counterparts; any other theme passes
	 * through unchanged.
	 */
	@Override
	public final int getThemeResId() {
		int result = super.getThemeResId();
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return result;
	}

	@Override
	protected final String getActivityTypeName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery206814_activity_title);
	}

	/**
	 * fragments maps each position to a weak reference to its fragment, so the caption toggle can
	 * reach live fragments without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return getResources().getStringArray(R.array.Gallery206814_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				String[] images = resources.getStringArray(R.array.Gallery206814_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery206814_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery206814_photo_captions);
				if (images != null && titles != null && captions != null) {
					// The three arrays are indexed by the same position and must have the same
					// length as the file array that getCount reports.
					return PhotoViewerFragment.newInstance("Gallery206814/gallery_0/" + images[position], titles[position], captions[position], captionsVisible, imageLoader);
				}
			}
			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object newFragment = super.instantiateItem(container, position);
			if (newFragment != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) newFragment;
				// Clear the old fragment reference before it is replaced
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null) {
					ref.clear();
				}
				// Any earlier reference for this position is cleared before being replaced.
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return newFragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The entry stays in the map after clearing, so get() on it then returns null and the
			// caption loop skips it.
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}

	/**
	 * Below API 9 with no wallpaper picker, the asset is streamed straight to WallpaperManager;
	 * otherwise the save-and-choose path in setWallpaperWithFallback is used.
	 */
	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.hasWallpaperPicker()) {
				String assetPath = getPhotoAssetPath(position);
				if (!assetPath.isEmpty()) {
					// Set the flag so the BroadcastReceiver will react to the callback
					wallpaperPending = true;
					try (InputStream in = getResources().getAssets().open(assetPath)) {
						WallpaperManager.getInstance(this).setStream(in);
					} catch (IOException e) {
						// Cleared on failure so a later wallpaper change not started here shows no
						// success toast.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				setWallpaperWithFallback(position);
			}
		}
	}

	/**
	 * Saves a public copy of the photo, registers it in MediaStore and opens an ACTION_ATTACH_DATA
	 * chooser for the resulting content URI. If no activity handles the chooser, it opens the
	 * system wallpaper picker when there is one, or else streams the asset directly to
	 * WallpaperManager.
	 */
	private void setWallpaperWithFallback(int position) {
		if (wallpaperEnabled) {
			String assetPath = getPhotoAssetPath(position);
			if (!assetPath.isEmpty()) {
				Uri outputUri = saveWallpaperFile(position, wallpaperEnabled);
				final Uri fileUri = insertIntoMediaStore(this, new File(outputUri.getPath()));
				// When MediaStore gives no URI, for example because the copy was deleted after a
				// failed write, nothing further happens and no toast is shown.
				if (fileUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(fileUri, "image/*");

					intent.putExtra("mimeType", "image/*");
					// Read and write grants let the app picked in the chooser use the MediaStore
					// entry.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent editWallpaperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					editWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(editWallpaperIntent);
					}
					catch (ActivityNotFoundException e) {
						// Nothing handles the chooser: fall back to setting the wallpaper directly
						if (WallpaperCompat.hasWallpaperPicker()) {
							WallpaperCompat.openWallpaperPicker(this);
						}
						else {
							try {
								if (!assetPath.isEmpty()) {
									// Set the flag so the BroadcastReceiver will react to the callback
									wallpaperPending = true;
									try (InputStream in = getResources().getAssets().open(assetPath)) {
										WallpaperManager.getInstance(this).setStream(in);
									} catch (IOException e2) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e3) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * For example, position 0 with entry "a.jpg" gives "Gallery206814/gallery_0/a.jpg"; an
	 * out-of-range position or an empty entry gives "", which every caller here tests with
	 * isEmpty.
	 */
	private String getPhotoAssetPath(int position) {
		String assetPath = "";
		String[] photos = getResources().getStringArray(R.array.Gallery206814_photo_files);
		if (position >= 0 && position < photos.length && !"".equals(photos[position])) {
			assetPath = "Gallery206814/gallery_0/" + photos[position];
		}
		return assetPath;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public final void loadAds() {
		super.loadAds();
		// onCreate also calls loadBanner for the same layout and placement.
		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = photoPager.getCurrentItem();
		if (position != -1) {
			// Group ids match the ones added in onCreateContextMenu: 1 for wallpaper and 3 for
			// share. Group 2 is consumed without doing anything.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						checkStoragePermission();
					}
					break;

				case 2:
					break;

				case 3:
					if (shareEnabled) {
						Intent shareIntent = createShareChooser(position);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;

				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupContent();
		// A saved "CaptionState" takes precedence and defaults to true when the key is absent; a
		// fresh start uses captionsAvailable.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;

		imageLoader = ImageLoader.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		photoPager = findViewById(R.id.pager);
		// 16dp margin between pages
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		photoPager.setPageMargin(pageMargin);
		photoPager.setAdapter(pagerAdapter);
		// Page changes call onPageSelected and onPageScrolled, which keep the captions in step on
		// neighbouring pages.
		photoPager.setOnPageChangeListener(this);

		if (restoreIndexFromIntent) {
			// Initialize the Photo Viewer at the specified item if there is one
			Bundle extras = getIntent().getExtras();
			int startIndex = -1;
			if (extras != null) {
				startIndex = extras.getInt("index_position", -1);
			}

			if (startIndex != -1) {
				// The jump is made without animation, and ViewPager clamps an index outside
				// 0..count-1.
				photoPager.setCurrentItem(startIndex, false);
			}
		}
		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Items are told apart by group id, not item id; onContextItemSelected reads
			// getGroupId.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// The share item is added in code with the R.id.share id so onOptionsItemSelected
			// handles it, and it always shows as a toolbar action.
			MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share:
				Intent sendIntent = createShareChooser(photoPager.getCurrentItem());
				if (sendIntent != null) {
					startActivity(sendIntent);
				}
				return true;

			case R.id.captions:
				// The current page changes with animation and the other held pages change without
				// it. Fragments created later pick up the new value from getItem.
				captionsVisible = !captionsVisible;

				int currentItem = photoPager.getCurrentItem();
				// Update the current visible page
				updateCaptions(currentItem, captionsVisible, true);
				// Update the other pages the adapter still holds
				for (int position = 0; position < pagerAdapter.getCount(); position++) {
					Fragment held = null;
					WeakReference<Fragment> ref = pagerAdapter.fragments.get(position);
					if (ref != null) {
						held = ref.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) held;
					if (position != currentItem && fragment != null) {
						fragment.setCaptionsVisible(captionsVisible, false);
					}
				}
				return true;

			case R.id.set_as_wallpaper:
				// The permission check leads on to setWallpaper, which returns without doing
				// anything when wallpaperEnabled is false.
				checkStoragePermission();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] granted) {
		switch (requestCode) {
			case 2:
				// The result arrays are empty when the request is interrupted, so the length check
				// comes before reading granted[0].
				if (granted.length > 0 && granted[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(photoPager.getCurrentItem());
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, granted);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Uses the same key and default as onCreate.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * If write permission is already held, the current photo is set as wallpaper at once.
	 * Otherwise the permission is requested, after a confirm dialog when the system asks for a
	 * rationale, and the answer returns through onRequestPermissionsResult with code 2.
	 */
	private void checkStoragePermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// The cancel button shares this listener, so only the positive button
						// leads to a permission request.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery206814_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				});
			}
			else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
		}
		else
		{
			setWallpaper(photoPager.getCurrentItem());
		}
	}
}
