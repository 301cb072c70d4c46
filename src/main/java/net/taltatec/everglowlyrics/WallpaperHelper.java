/*
 * Fixed answers that steer the gallery's wallpaper action, plus the picker launch used for its
 * fallback.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.content.Intent;

/**
 * What the gallery may do to set a wallpaper.
 */
public class WallpaperHelper {

    /**
     * The wallpaper action is offered on every device.
     */
    public static boolean isDisabled() {
        return false;
    }

    /**
     * The "set as" chooser (ACTION_ATTACH_DATA) is available on every supported version.
     */
    public static boolean isChooserSupported() {
        return true;
    }

    /**
     * False: when no chooser opens, the gallery sets the wallpaper from the photo itself.
     */
    public static boolean canHandleFallback() {
        return false;
    }

    /**
     * Offers the system's wallpaper pickers.
     */
    public static void handleFallback(Activity activity) {
        // Wraps ACTION_SET_WALLPAPER in a chooser titled with set_as_chooser_title, so the user
        // picks the wallpaper app.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
