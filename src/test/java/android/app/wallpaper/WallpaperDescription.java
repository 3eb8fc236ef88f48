package android.app.wallpaper;

/**
 * Test-only stand-in for an API 36 class that SDK 35's android-all lacks. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures, so without it WallpaperManager cannot
 * even be initialised under SDK 35 (NoClassDefFoundError). The shadow's setBitmap path never
 * creates or reads one.
 */
public final class WallpaperDescription {
}
