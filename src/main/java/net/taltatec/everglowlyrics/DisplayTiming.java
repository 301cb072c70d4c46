/*
 * Choices for when the action handed to an interstitial runs, relative to the ad.
 */
package net.taltatec.everglowlyrics;

/**
 * When InterstitialHelperBase.showAdThen runs its action.
 */
public enum DisplayTiming {
    RUN_BEFORE_SHOWING,
    RUN_AFTER_SHOWING,
    RUN_ON_CLOSED,
    RUN_ON_CLOSED_OR_FAILED
}
