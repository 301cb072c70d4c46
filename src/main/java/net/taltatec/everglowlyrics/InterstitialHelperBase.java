package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base class for interstitial ad helpers.<p>
 *
 * To implement an interstitial, extend this class and override the abstract methods in this class.
 *
 * <ul>
 * <li>{@link #isLoaded()}</li>
 * <li>{@link #isAdEnabled()}</li>
 * <li>{@link #loadAd()}</li>
 * <li>{@link #isReady(Activity)}</li>
 * <li>{@link #showAd(Activity)}</li>
 * <li>{@link #getTiming()}</li>
 * <li>{@link #getPlacementName()} (optional)</li>
 * <li>{@link #onBeforeShow(Activity)} (optional)</li>
 * <li>{@link #onAfterShow(Activity)} (optional)</li>
 * <li>{@link #onHidden()} (optional)</li>
 * </ul>
 *
 */
public abstract class InterstitialHelperBase {
    // Enable or disable this interstitial locally.
    boolean enabled = true;

    /**
     * Set by showAdThen. runPendingAction clears it after one run, so the action runs at most once
     * however many triggers fire.
     */
    private Runnable pendingAction;

    static AudioItem pausedItem;
    static boolean waitingForPause = false;

    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static LocalBroadcastManager localBroadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();

            if (action != null && "".equals(action)) {
                String stateName = intent.getStringExtra("");

                // valueOf throws if the state extra is missing or names no PlaybackState.
                PlaybackStates.PlaybackState state = PlaybackStates.PlaybackState.valueOf(stateName);

                switch (state) {
                    case Playing:
                        break;
                    case Paused:
                        // Only the first Paused broadcast after the flag is set is recorded. Later
                        // pauses leave pausedItem unchanged.
                        if (waitingForPause) {
                            pausedItem = intent.getParcelableExtra("");
                            waitingForPause = false;
                        }
                        break;
                    case Stopped:
                        break;
                    case Preparing:
                        break;
                }
            }
        }
    }

    protected void onHidden() {
    }

    protected void onBeforeShow(Activity activity) {
    }

    protected void onAfterShow(Activity activity) {
    }

    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

    /**
     * Show the interstitial ad and run {@code action}. Depending on {@link #getTiming()}, the action
     * runs before the ad is shown, after it is shown, when it is closed, or when it fails. If the ad
     * is not shown, the action runs immediately.
     *
     * @param action Action code to run.
     * @return True if an interstitial will be shown, otherwise false.
     */
    public final boolean showAdThen(Activity activity, Runnable action) {
        // Stored first so callbacks fired from inside showAd can run it.
        this.pendingAction = action;
        // With RUN_BEFORE_SHOWING the action and the finish hook both run before showAd is called.
        if (getTiming() == DisplayTiming.RUN_BEFORE_SHOWING) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }
        boolean willShow = showAd(activity);
        // If the ad will not show, the action runs now whatever the timing. An action already run
        // before showing was cleared, so it does not run twice.
        if (! willShow || getTiming() == DisplayTiming.RUN_AFTER_SHOWING) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }
        return willShow;
    }

    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected final void onAdClosed() {
        // Closing runs the action only for the two on-closed timings. The finish hook always
        // fires.
        if (getTiming() == DisplayTiming.RUN_ON_CLOSED || getTiming() == DisplayTiming.RUN_ON_CLOSED_OR_FAILED) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    protected final void onAdFailed() {
        // With RUN_ON_CLOSED a failure leaves the action pending. Only RUN_ON_CLOSED_OR_FAILED
        // runs it here.
        if (getTiming() == DisplayTiming.RUN_ON_CLOSED_OR_FAILED) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    protected abstract boolean isReady(Activity activity);

    protected abstract DisplayTiming getTiming();

    protected abstract boolean showAd(Activity activity);

    /**
     * Indicates whether the ad has been loaded.
     * @return True if the ad is loaded.
     */
    protected abstract boolean isLoaded();

    /**
     * Indicates whether the ad is enabled for this app.
     * @return True if this ad should be loaded automatically.
     */
    protected abstract boolean isAdEnabled();

    /**
     * Request the ad server to load this ad. This method should return before the ad is ready to be
     * shown (asynchronous).
     */
    protected abstract void loadAd();
}
