package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18's wallpaper shadow names this API 36 type, which android-all 35
 * lacks, so WallpaperManager could not be loaded on SDK 35.
 */
public final class WallpaperDescription {
}
