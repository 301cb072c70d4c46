/*
 * Interstitial that reports no ad at every step: not ready, not loaded, not enabled, and showAd
 * fails.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad service, which is not rebuilt here: it never has an ad, so
 * showAdThen runs its action at once.
 */
public class PlaceholderInterstitial extends InterstitialHelperBase {

    @Override
    protected boolean isReady(Activity activity) {
        return false;
    }

    @Override
    protected DisplayTiming getTiming() {
        // Closed-or-failed timing, so a show that fails still runs the action.
        return DisplayTiming.RUN_ON_CLOSED_OR_FAILED;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isAdEnabled() {
        // Disabled, so AdHelper.onInterstitialFinished never calls loadAd.
        return false;
    }

    @Override
    protected void loadAd() {
    }
}
