package android.app.wallpaper;

/**
 * Host stand-in for tests: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class, which the SDK 35 jar lacks. Empty, it only lets the shadow load.
 */
public final class WallpaperDescription
{
}
