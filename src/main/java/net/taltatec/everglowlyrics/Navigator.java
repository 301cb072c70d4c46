/*
 * Wraps the startActivity call in a Runnable and hands it to the interstitial from AdHelper, so
 * the start can wait until the ad allows it.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens. Each start runs through the interstitial, which starts the screen
 * at the time its DisplayTiming names.
 */
public class Navigator {

    public static void start(final Activity activity, final Intent intent) {
        AdHelper.getInterstitial().showAdThen(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
