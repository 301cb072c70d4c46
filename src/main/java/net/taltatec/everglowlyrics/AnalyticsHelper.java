/*
 * Finds the theme an activity runs with from the package manager's record of that activity, and
 * falls back to the application's theme.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AnalyticsHelper {

    /**
     * The screen's theme resource id: its own from the manifest, else the application's.
     */
    public static int resolveThemeId(Activity activity) {
        try {
            int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
            // A value of 0 means the manifest gives this activity no theme of its own.
            if (theme != 0) {
                return theme;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not declared: the application's theme applies.
        }
        return activity.getApplicationInfo().theme;
    }
}
