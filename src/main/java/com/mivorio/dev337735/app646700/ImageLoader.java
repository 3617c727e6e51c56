package com.mivorio.dev337735.app646700;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the app's images from its assets and keeps them in a memory cache.
 */
final class ImageLoader {

	private static ImageLoader instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					return value.getBitmap().getByteCount();
				}
			};

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * Returns the cached image at once. Otherwise returns null, decodes the asset in the
	 * background and hands it to the callback on the main thread.
	 */
	BitmapDrawable loadImage(final String assetPath, final ThumbnailCallback callback) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		Glide.with(context)
				.load(Uri.parse("file:///android_asset/" + assetPath))
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
						BitmapDrawable image = new BitmapDrawable(context.getResources(), bitmap);
						cache.put(assetPath, image);
						callback.onImageLoaded(image);
					}
				});
		return null;
	}
}
