/*
 * A content provider that serves files from the app's assets, naming each asset by the URI path
 * without its leading slash. query returns a one-row cursor with the display name, the size when
 * known, a fixed JPEG MIME type and the last path segment as data. openAssetFile and
 * openTypedAssetFile open the asset through AssetManager and turn failures into
 * FileNotFoundException with a localized message. insert, update and delete change nothing, and
 * openFile returns null.
 */
package com.mivorio.dev337735.app646700;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Formats the unable_to_open_file string resource with the URI, using the application
     * singleton rather than the provider's context.
     */
    private static String createErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(
                R.string.unable_to_open_file, uri
        );
    }

    /**
     * Set in onCreate; every read path depends on it.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, whatever asset it names.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        long fileSize = 0;

        // For example, a path of "/images/a.jpg" becomes the asset name "images/a.jpg".
        String fileName = uri.getPath().substring(1);

        AssetFileDescriptor afd = null;
        if (fileName != null) {
            try {
                // openFd fails for compressed assets; the IOException is swallowed here, and
                // fileSize stays 0.
                afd = assetManager.openFd(fileName);
                if (afd != null) {
                    fileSize = afd.getLength();
                }
            } catch (IOException e) {
                /* ignore */
            }
        }
        // The descriptor is only needed for its length, so it is closed before the cursor is
        // built.
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException e) {
                /* ignore */
            }
        }
        MatrixCursor cursor = null;
        // The size column is only reported when the asset's length is known
        if (fileSize == 0) {
            cursor = new MatrixCursor(
                    new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                            MediaStore.MediaColumns.DATA}
            );
            // Both the display name and the data column use the last segment, so "images/a.jpg" is
            // listed as "a.jpg".
            Object[] row = new Object[] {uri.getLastPathSegment(), "image/jpeg",
                    uri.getLastPathSegment()};
            cursor.addRow(row);
        } else {
            cursor = new MatrixCursor(
                    new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
            );
            Object[] row = new Object[] {uri.getLastPathSegment(), fileSize, "image/jpeg",
                    uri.getLastPathSegment()};
            cursor.addRow(row);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            String message = createErrorMessage(uri);
            throw new FileNotFoundException(message);
        }

        AssetFileDescriptor afd = null;

        try {
            // The caller owns the returned descriptor and must close it.
            afd = assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
        return afd;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
        try {
            // mimeTypeFilter and opts are not consulted, so this behaves like openAssetFile.
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }
}
