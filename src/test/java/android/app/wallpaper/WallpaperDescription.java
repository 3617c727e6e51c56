package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its fields and
 * methods, and android-all for SDK 35 lacks it, so WallpaperManager fails to load in tests. This
 * empty class lets the shadow load; nothing in the app or the tests uses it.
 */
public final class WallpaperDescription {
}
