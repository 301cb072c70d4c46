/*
 * Decides how banners appear on screens and keeps one interstitial shared by the whole app,
 * created on first use by getInterstitial. Navigator runs every screen start through that
 * interstitial, and onInterstitialFinished asks the same object to load its next ad.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Places the app's ads. No ad service is built in: banners at NONE leave their layout empty and
 * hidden, and the interstitial is the PlaceholderInterstitial stand-in.
 */
public class AdHelper {

    /**
     * Null until getInterstitial first runs; after that every caller gets this same object.
     */
    static InterstitialHelperBase interstitial;

    public static InterstitialHelperBase getInterstitial() {
        if (interstitial == null) {
            interstitial = new PlaceholderInterstitial();
        }
        return interstitial;
    }

    public static void loadContentAd(Activity activity, LinearLayout layout, AdSettings.AdPosition position) {
        // A null layout is skipped. At NONE the banner's slot is emptied and takes no room in the
        // screen.
        if (layout != null && position == AdSettings.AdPosition.NONE) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Called once an interstitial is done with its action: the next one is requested.
     */
    public static void onInterstitialFinished() {
        InterstitialHelperBase next = getInterstitial();
        if (next.isAdEnabled() && !next.isLoaded()) {
            next.loadAd();
        }
    }
}
