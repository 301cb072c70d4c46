/*
 * Robolectric tests of the launcher's store entries, interstitial ad timing, the audio receiver
 * and the texture-size probe. Store tests tap entries 5 and 6 through `tapAndGetLink` and read the
 * started link. Some tests change static state: the store flags, `AdHelper.interstitial`, the
 * receiver's wait flags and `TextureLimits`. `resetFlags` and the end of the texture test set
 * these back. `RecordingInterstitial` overrides the ad hooks so the order of show, action and
 * reload can be checked.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {
    private MainActivity main;
    private ListView entries;

    @Before
    public void openLauncher() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        entries = MainActivityTest.entries(main);
    }

    @After
    public void resetFlags() {
        // These values are static, so a flag set by one test would carry into later tests in the
        // same class loader.
        FeatureFlags.amazonStore = false;
        FeatureFlags.webStore = false;
        AdHelper.interstitial = null;
    }

    private String tapAndGetLink(int position) {
        entries.performItemClick(null, position, position);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started, for example when the store link failed and only a
        // toast was shown.
        return opened == null ? null : opened.getDataString();
    }

    @Test
    public void storeEntriesOpenTheirPlayLinks() {
        assertEquals("market://details?id=net.taltatec.everglowlyrics", tapAndGetLink(5));
        assertEquals("market://search?q=lyrics", tapAndGetLink(6));
    }

    @Test
    public void storeLinkFallsBackToTheWebThenToAToast() throws Exception {
        // With no activity resolving any link, the store link fails and the entry returns null
        // with a toast. After an http viewer is installed, both entries fall back to http store
        // links.
        HtmlArchiveTest.checkActivities();
        assertNull(tapAndGetLink(5));
        assertEquals("Unable to open the store link.", ShadowToast.getTextOfLatestToast());
        HtmlArchiveTest.installViewer("http", null);
        assertEquals("http://play.google.com/store/apps/details?id=net.taltatec.everglowlyrics", tapAndGetLink(5));
        assertEquals("http://play.google.com/store/search?q=lyrics", tapAndGetLink(6));
    }

    @Test
    public void amazonAndWebStoreBuildsOpenTheirLinks() {
        // With this flag on, the app entry opens an amzn link, while the search entry starts
        // nothing and shows the toast.
        FeatureFlags.amazonStore = true;
        assertEquals("amzn://apps/net.taltatec.everglowlyrics", tapAndGetLink(5));
        assertNull(tapAndGetLink(6));
        assertEquals("Unable to open the store link.", ShadowToast.getTextOfLatestToast());

        FeatureFlags.amazonStore = false;
        // With only the web-store flag on, the app entry opens an https store page and the search
        // entry starts nothing.
        FeatureFlags.webStore = true;
        assertEquals("https://play.google.com/store/apps/details?id=net.taltatec.everglowlyrics", tapAndGetLink(5));
        assertNull(tapAndGetLink(6));
    }

    /** An interstitial whose ad shows or not, and which records what happens in order. */
    static class RecordingInterstitial extends InterstitialHelperBase {
        final List<String> events = new ArrayList<String>();
        /**
         * `timing` sets when the action runs, and `shows` is what `showAd` reports, either shown
         * or not.
         */
        final DisplayTiming timing;
        final boolean shows;

        RecordingInterstitial(DisplayTiming timing, boolean shows) {
            this.timing = timing;
            this.shows = shows;
            // Registering in the static `AdHelper.interstitial` is what `resetFlags` later clears.
            AdHelper.interstitial = this;
        }

        boolean show() {
            // A null activity is passed. This works only because the overrides below never use it.
            return showAdThen(null, new Runnable() {
                @Override
                public void run() {
                    events.add("action");
                }
            });
        }

        @Override protected boolean isReady(Activity activity) { return true; }
        @Override protected DisplayTiming getTiming() { return timing; }
        @Override protected boolean showAd(Activity activity) { events.add("show"); return shows; }
        @Override protected boolean isLoaded() { return false; }
        @Override protected boolean isAdEnabled() { return true; }
        /**
         * Every call to `loadAd` is logged as "finished", so each reload after a flow appears in
         * `events`.
         */
        @Override protected void loadAd() { events.add("finished"); }
    }

    @Test
    public void showAdThenRunsTheActionOnceAtItsTiming() {
        RecordingInterstitial notShown = new RecordingInterstitial(DisplayTiming.RUN_ON_CLOSED, false);
        assertFalse(notShown.show());
        // An ad that isn't shown returns false, and the action runs right away even with the
        // on-closed timing.
        assertEquals(Arrays.asList("show", "action", "finished"), notShown.events);

        RecordingInterstitial before = new RecordingInterstitial(DisplayTiming.RUN_BEFORE_SHOWING, true);
        assertTrue(before.show());
        // Before-showing runs the action and the reload before `showAd`. After-showing runs them
        // after it.
        assertEquals(Arrays.asList("action", "finished", "show"), before.events);

        RecordingInterstitial after = new RecordingInterstitial(DisplayTiming.RUN_AFTER_SHOWING, true);
        after.show();
        assertEquals(Arrays.asList("show", "action", "finished"), after.events);

        RecordingInterstitial onClosed = new RecordingInterstitial(DisplayTiming.RUN_ON_CLOSED, true);
        onClosed.show();
        onClosed.onAdFailed();
        // With on-closed timing, a failure only reloads and never runs the action. The first close
        // runs the action. The second close only reloads, so the action runs once.
        assertEquals(Arrays.asList("show", "finished"), onClosed.events);
        onClosed.onAdClosed();
        onClosed.onAdClosed();
        assertEquals(Arrays.asList("show", "finished", "action", "finished", "finished"), onClosed.events);

        RecordingInterstitial closedOrFailed = new RecordingInterstitial(DisplayTiming.RUN_ON_CLOSED_OR_FAILED, true);
        closedOrFailed.show();
        closedOrFailed.onAdFailed();
        closedOrFailed.onAdClosed();
        // With closed-or-failed timing, the failure runs the action, and the later close only
        // reloads.
        assertEquals(Arrays.asList("show", "action", "finished", "finished"), closedOrFailed.events);
    }

    @Test
    public void audioReceiverTakesOnlyTheFirstPauseWhileWaiting() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The static wait flag is set by hand, as if the receiver were waiting for a pause.
        InterstitialHelperBase.waitingForPause = true;
        receiver.onReceive(main, new Intent("").putExtra("", "Playing"));
        // A "Playing" state leaves the wait flag set. The first "Paused" clears it.
        assertTrue(InterstitialHelperBase.waitingForPause);
        receiver.onReceive(main, new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.waitingForPause);
        InterstitialHelperBase.pausedItem = new AudioItem();
        AudioItem first = InterstitialHelperBase.pausedItem;
        receiver.onReceive(main, new Intent("").putExtra("", "Paused"));
        // Once it is no longer waiting, another pause must not replace `pausedItem`, so the same
        // instance is checked.
        assertTrue(first == InterstitialHelperBase.pausedItem);
    }

    @Test
    public void textureLimitsAreReadOnceFromAHardwareCanvas() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null);
        // The layout starts with drawing on, so `onDraw` is reached.
        assertFalse(layout.willNotDraw());
        // This canvas reports hardware acceleration and fixed sizes, 4096 × 2048, so the test can
        // check that these exact values are stored.
        layout.onDraw(new Canvas() {
            @Override public boolean isHardwareAccelerated() { return true; }
            @Override public int getMaximumBitmapWidth() { return 4096; }
            @Override public int getMaximumBitmapHeight() { return 2048; }
        });
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(2048, TextureLimits.maxBitmapHeight);
        // After one read the layout turns drawing off, so the limits are not read again.
        assertTrue(layout.willNotDraw());
        // `TextureLimits` is static, so it is set back to zero for later tests.
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;
    }
}
