/*
 * Loads typefaces by path into a process-wide cache keyed by that path. The lookup and the load
 * both run under the cache's lock, so callers racing on the same path create its typeface once.
 * textStyle reads the text style preference as an integer.
 */
package renritra;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

import java.io.File;

public final class FontCache {
  public static final SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

  public static int textStyle() {
    // The stored string defaults to "0"; a non-numeric value makes parseInt throw
    // NumberFormatException.
    return Integer.parseInt(LauncherApplication.getPrefs().getString("pref_text_style", "0"));
  }

  /**
   * isFile must be non-null, because it is unboxed. With true, path is a file path; otherwise it is
   * an asset path.
   */
  public static Typeface loadTypeface(Context context, String path, Boolean isFile) {
    Typeface typeface;
    SharedPreferences.Editor edit = LauncherApplication.getPrefs().edit();
    synchronized (typefaceCache) {
      // A path already in the cache, or a null path, is only looked up; put runs only for a
      // non-null path, so null is never stored.
      if (!typefaceCache.containsKey(path) && path != null) {
        try {
          if (isFile) {
            if (new File(path).exists()) {
              typeface = Typeface.createFromFile(path);
            } else {
              // When the file does not exist, pref_font_path and pref_font_name are cleared and
              // the result is null.
              edit.remove("pref_font_path").apply();
              edit.remove("pref_font_name").apply();
              typeface = null;
            }
          } else {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
          }
          // A failed load is not cached, so the next call tries that path again.
          if (typeface == null) {
            return null;
          }
          typefaceCache.put(path, typeface);
          return typeface;
        } catch (RuntimeException e) {
          e.printStackTrace();
          return null;
        }
      } else {
        return typefaceCache.get(path);
      }
    }
  }
}
