/*
 * Static handoff: the editor's Save stores the rendered picture here, and the sharing screen shows
 * that same instance.
 */
package zenritec.armyphotosuit.other;

import android.graphics.Bitmap;

/**
 * Hands the finished picture from the editor to the sharing screen.
 */
public class CommanUtil {
    public static Bitmap bitFinalImage;
}
