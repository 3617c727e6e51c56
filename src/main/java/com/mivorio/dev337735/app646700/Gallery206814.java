/*
 * Shows the images listed in a string-array resource as a grid of square thumbnails read from the
 * app's assets, and acts on them. A tap hands the adapter position to onItemClick, which starts a
 * content screen looked up by class name. A long press builds a context menu whose item id is the
 * position and whose group id picks the action, and onContextItemSelected dispatches on both.
 * Setting a wallpaper checks the external storage write permission, copies the asset into a public
 * pictures folder, registers the copy with MediaStore and offers it to other apps, or else writes
 * it straight through WallpaperManager. The wallpaperPending flag links those direct writes to the
 * receiver that confirms the change, and pendingPosition carries the chosen item across the
 * permission request.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery206814 extends MivorioActivity implements ItemClickListener {

    /**
     * Evaluated once when the class loads and shared by every instance and by the static view
     * holders, which read it to decide whether to offer a context menu at all.
     */
    private static boolean canSetWallpaper = !WallpaperCompat.isRestricted();
    private static boolean canShare = true;
    /**
     * One settings object shared by all instances; showAds asks it whether ads are enabled.
     */
    private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

    /**
     * -1 marks the id as unresolved; onCreate resolves it only while it still holds this value.
     */
    int appId = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared when that write fails or when
     * the receiver reports the change, so only changes started here produce the success toast. The
     * chooser path leaves it untouched.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; as an inner class it reads and clears
     * wallpaperPending of this activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Binds one cell per entry in the index string array: the item count is the array length, each
     * position indexes that array, and every cell is sized to the column width passed in by the
     * activity.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ItemClickListener itemClickListener;
        private ImageLoader imageLoader = null;
        Resources resources;
        String[] photoFiles;
        /**
         * Entries are file names relative to the gallery_0 asset folder; onBindViewHolder adds
         * that folder as a prefix.
         */
        int arrayId = R.array.Gallery206814_photo_index_files;
        private int itemWidth;

        public PhotoAdapter(final Context context, final int itemWidth, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(arrayId);
            this.itemWidth = itemWidth;
            this.itemClickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder entryHolder = (PhotoViewHolder) holder;
            if (entryHolder != null) {
                if (entryHolder.thumbnail != null) {
                    // A name such as a.jpg becomes Gallery206814/gallery_0/a.jpg, the same form
                    // assetPath builds when saving or sharing.
                    final String imagePath = "Gallery206814/gallery_0/" + photoFiles[position];

                    // Image loading callback
                    final ThumbnailCallback cb = new ThumbnailCallback(entryHolder.thumbnail, imagePath);
                    // set a keyword on the imageview.
                    entryHolder.thumbnail.setTag(imagePath);

                    // The tag is set before this call, so it is already in place if the loader
                    // answers through cb. A non-null result means the image was available at once,
                    // so the tag is cleared.
                    final BitmapDrawable image = imageLoader.loadImage(imagePath, cb);
                    if (image != null) {
                        entryHolder.thumbnail.setImageDrawable(image);
                        entryHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView adds the view to the parent itself; the
            // parent is passed only so the layout's params are resolved.
            View entry = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(entry, itemWidth, itemClickListener);
        }

        /**
         * Turns taps into adapter positions for the listener and builds the long-press menu from
         * the outer class's static flags, so the menu reflects settings fixed at class load.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(final View itemView, final int w, final ItemClickListener clickListener) {
                super(itemView);
                listener = clickListener;

                itemView.setOnClickListener(this);
                // With both options off no context-menu listener is set, so a long press shows
                // nothing.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes every thumbnail a w by w square; w is the column width computed in
                    // onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                }
            }

            @Override
            public final void onClick(View itemView) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // being updated, and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id of each entry, and onContextItemSelected reads
                // it back with getItemId; group 1 means wallpaper and group 3 means share.
                int position = getAdapterPosition();

                // set the menu title
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Set wallpaper option if enabled
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                // Share option if enabled
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    // WALLPAPER
    private Uri saveImage(int position, boolean forWallpaper) {

        final String path = assetPath(position);
        Uri parsedUri = null, publicUri = null;
        if (!path.isEmpty()) {
            // parse uri
            parsedUri = Uri.parse(path);
            if (parsedUri != null) {
                // create a new file for the wallpaper
                String fileBaseName = parsedUri.getLastPathSegment();
                // The extension keeps its dot, so dragon.png gives .png.
                String extension = fileBaseName.substring(fileBaseName.lastIndexOf("."));
                if (forWallpaper) {
                    if (fileBaseName != null && !"".equals(fileBaseName)) {
                        extension = fileBaseName.substring(fileBaseName.lastIndexOf("."));
                        // Only the base name changes, so dragon.png becomes wallpaper.png, and
                        // repeat saves become wallpaper1.png, wallpaper2.png and so on through
                        // uniqueFilePath.
                        fileBaseName = "wallpaper";
                    } else {
                        fileBaseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    // ensure we have a valid filename
                    if (fileBaseName == null || "".equals(fileBaseName)) {
                        fileBaseName = "image";
                        extension = ".jpg";
                    }
                }

                // Get the folder
                final File storageLocation;
                // From API 8 on, the platform supplies the public Pictures directory; older
                // versions build the same place by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageLocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dragon Wallpapers");
                } else {
                    storageLocation = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dragon Wallpapers");
                }

                // Ensure storage location exists
                if (!storageLocation.exists()) {
                    // The result of mkdirs is not checked; if the folder is still missing, opening
                    // the output in copyStream throws and the catch below handles it.
                    storageLocation.mkdirs();
                }

                // get unique file path
                String target = storageLocation.getAbsolutePath();
                if (target != null) {
                    target = uniqueFilePath(target, fileBaseName, extension);
                }

                // initialise output file and uri
                File tempFile = null;
                if (target != null) {
                    publicUri = Uri.parse(target);
                    if (publicUri != null) {
                        tempFile = new File(publicUri.getPath());
                    }
                }

                // stream out process
                if (tempFile != null) {
                    try {
                        // openFd reads the asset from the APK; once copied, the media-scanner
                        // broadcast asks the system to index the new file so other apps can see
                        // it.
                        copyStream(getResources().getAssets().openFd(path), tempFile);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, publicUri);
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy removes the partial file, but publicUri stays set, so the
                        // caller still receives the Uri.
                        tempFile.delete();
                    }
                }
            }
        }

        return publicUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns a content Uri built from that row's id. With no match it inserts a row for the file
     * if it exists on disk; it returns null when neither applies or the insert returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, final File file) {
        // Set up the projection (we only need the ID)
        String[] projection = {MediaStore.Images.Media._ID};

        // Initiate the query
        String absolutePath = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{absolutePath}, null);

        // If we found a match, return its uri, otherwise insert the file
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // A row id of 42 gives EXTERNAL_CONTENT_URI with /42 appended.
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Release the cursor
        if (cursor != null) {
            // Closed on both the found and the insert branch before returning.
            cursor.close();
        }
        return uri;
    }

    private static String uniqueFilePath(final String folder, final String base, final String ext) {
        String file = base + ext;
        File temp = new File(folder, file);
        int index = 0;
        while (temp.exists()) {
            file = base + (++index) + ext;
            temp = new File(folder, file);
        }
        return "file://" + folder + File.separator + file;
    }

    /**
     * Streams the asset into dest in 8 KiB chunks, creating or truncating dest, and closes both
     * streams in finally; an IOException is printed and rethrown so saveImage's catch sees it.
     */
    private static void copyStream(AssetFileDescriptor src, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(src.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            int len;
            // read returns -1 at end of stream; len bytes are written each pass, so a short final
            // read writes only what was read.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
            throw ioex;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioex) {
                ioex.printStackTrace();
                throw ioex;
            }
        }
    }

    /**
     * Maps a position to an asset path through the photo_files array. An empty entry yields an
     * empty string, which every caller treats as nothing to save, set or share; a position outside
     * the array throws ArrayIndexOutOfBoundsException.
     */
    private String assetPath(int position) {
        String path = "";
        String[] assets = getResources().getStringArray(R.array.Gallery206814_photo_files);
        if (!"".equals(assets[position])) {
            path = "Gallery206814/gallery_0/" + assets[position];
        }
        return path;
    }

    /**
     * On GINGERBREAD or later, or wherever a wallpaper picker exists, the image is offered to
     * other apps through openWallpaperChooser; only older devices without a picker write it
     * straight into WallpaperManager here.
     */
    private void setWallpaper(final int position) {
        if (!canSetWallpaper) {
            return;
        }

        // See we are on old API and have no access to the chooser
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.hasWallpaperPicker()) {
            openWallpaperChooser(position);
        } else {
            final String wallpaperPath = assetPath(position);
            if (!wallpaperPath.isEmpty()) {
                wallpaperPending = true;
                // The flag is set before setStream so the wallpaper-changed broadcast that follows
                // finds it set; try-with-resources closes the asset stream after the write.
                try (InputStream in = getResources().getAssets().open(wallpaperPath)) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(in);

                } catch (IOException e) {
                    // A failed write clears the flag so a later, unrelated wallpaper change shows
                    // no toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Saves a wallpaper-named copy, obtains a MediaStore content Uri for it and sends an
     * ATTACH_DATA chooser so the user picks an app to use it with; the read and write grants let
     * that app open the Uri.
     */
    private void openWallpaperChooser(final int position) {
        if (!canSetWallpaper) {
            return;
        }

        final String wallpaperPath = assetPath(position);
        if (!wallpaperPath.isEmpty()) {
            Uri imageUri = saveImage(position, canSetWallpaper);
            File image = new File(imageUri.getPath());
            Uri shareUri = findOrInsertMediaUri(this, image);
            if (shareUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(shareUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chosen app start in its own task rather than on this
                // activity's stack.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // open wallpaper chooser on older devices, else set the wallpaper directly
                    if (WallpaperCompat.hasWallpaperPicker()) {
                        WallpaperCompat.openWallpaperPicker(this);
                    } else {
                        try {
                            if (!wallpaperPath.isEmpty()) {
                                wallpaperPending = true;
                                try (InputStream in = getResources().getAssets().open(wallpaperPath)) {
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(in);

                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // nothing more to try
                        }
                    }
                }
            }
        }
    }

    // Show a confirmation once a wallpaper set from here has been applied
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change while the flag is set is taken as the one started here;
            // clearing it limits the toast to one per direct write.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Starts the content screen found by class name with the tapped position as index_position;
     * CLEAR_TOP clears activities above an existing instance of it. If the class cannot be loaded,
     * the tap does nothing.
     */
    @Override
    public final void onItemClick(final int position) {
        String contentClassName = "com.mivorio.dev337735.app646700.Gallery206814_Content";
        try {
            Class contentClass = Class.forName(contentClassName);
            Intent contentIntent = new Intent(this, contentClass);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", position);
            // Open it
            Navigator.navigate(this, contentIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean useGrid() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTypeName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery206814_activity_title);
    }

    @Override
    protected final boolean showAds() {
        // Whether ads show is decided by the shared settings object for the key "none".
        return adSettings.checkAdsEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Adds a banner to this layout's own ad container after the base class has loaded its ads.
        AdManager.loadBanner(this, contentAdLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id picks the action: 3 shares, 1
        // sets the wallpaper, 2 is accepted without action, and any other group goes to the base
        // class.
        int position = item.getItemId();
        // NO_POSITION means no valid adapter item, so the base class gets the event.
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 3:
                    if (canShare) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String sharePath = assetPath(position);
                        if (!sharePath.isEmpty()) {
                            // Receivers open the image through the content provider at this
                            // authority, with the asset path as the Uri path, so nothing is copied
                            // to storage for sharing.
                            Uri fileUri = Uri.parse("content://com.mivorio.dev337735.app646700.provider.FileAssetProvider/" + sharePath);
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);

                            // Create Intent to Share Image
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            // An empty asset path leaves nothing to share, so no chooser is
                            // started.
                            intent = null;
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                case 2:
                    break;

                case 1:
                    if (canSetWallpaper) {
                        // 2 doubles as the permission request code that onRequestPermissionsResult
                        // matches; pendingPosition keeps the item, since the menu item is gone
                        // when the result arrives.
                        pendingAction = 2;
                        pendingPosition = position;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // True after the user has denied the permission before without
                            // choosing never ask again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // dismisses the dialog, we can request the permission.

                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    // OK asks for the permission with the same request code;
                                    // Cancel only closes the dialog, leaving pendingPosition set
                                    // but unused.
                                    public final void onClick(DialogInterface dialog, int choice) {
                                        switch (choice) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery206814.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingAction);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                final String explain = getString(R.string.file_save_permission_request);
                                new AlertDialog.Builder(this)
                                        .setMessage(explain)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingAction);
                            }
                        } else {
                            // With the permission already held, the wallpaper is set at once and
                            // no request is made.
                            setWallpaper(position);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can run, so a change triggered from this screen
        // is always caught.
        registerReceiver(wallpaperReceiver, filter);

        if (appId == -1) {
            appId = MenuItemHandler.resolveAppId(this);
        }
        setupContent();

        // set up the RecyclerView
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Portrait 1080x1920: width = min(360, 640) = 360, count = 3, width stays 360.
            // Landscape 1920x1080: width = min(640, 360) = 360, count = 1920/360 = 5.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the count up when the division left a remainder: 5 < 5.33, so the landscape
            // case gets 6 columns.
            if (columnCount < display.getWidth() / (double) columnWidth) {
                ++columnCount;
            }
            // Recomputes the width so the columns fill the screen: 1920/6 = 320 in the landscape
            // case.
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // LIST and any unknown mode give a single-column list; only GRID uses columnCount.
            switch (layoutMode) {
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter sizes each thumbnail square to columnWidth, and the activity itself
            // receives the clicks.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == LAYOUT_GRID) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, GRID_ITEM_MARGIN));
            }
            recyclerView.setAdapter(adapter);
        }
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadBanner(this, contentAdLayout);
    }

    // Permission request code and item position of the pending wallpaper action
    int pendingAction;
    private int pendingPosition;

    /**
     * Both are set in onCreate from the display size before the adapter is built.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    private static final int LAYOUT_LIST = 0;
    private static final int LAYOUT_GRID = 1;
    private static final float GRID_ITEM_MARGIN = 4f;
    /**
     * Starts as grid, which enables the column count and spacing in onCreate.
     */
    private int layoutMode = LAYOUT_GRID;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the registration would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the code stored in pendingAction and sets the wallpaper for pendingPosition
            // only when the first result is a grant; any other request code goes to the base
            // class.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, set the wallpaper
                    setWallpaper(pendingPosition);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
