// A patch to the host, not project code: Robolectric's WallpaperManager at sdk 35 names this class,
// which android-all 15 lacks; an empty one lets its static init and shadow work.
package android.app.wallpaper;

public class WallpaperDescription {
}
