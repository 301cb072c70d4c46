/*
 * Robolectric tests that run the same checks against each of the four HTML archive screens, one
 * run per screen class. Before each test, `open` builds and sets up the screen, then keeps its
 * activity, its web view and the view's client. The tests do not load real pages: they call the
 * client's callbacks directly and read what the shadows recorded, such as started intents, toasts,
 * loaded URLs and dialogs. `installViewer` and `checkActivities` are static and also used by
 * `StoreAndAdsTest`. `field` reads a screen's private state by reflection.
 */
package net.taltatec.everglowlyrics;

import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four HTML archive screens, each run through the same jobs.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HtmlArchiveTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Each inner array becomes one constructor argument, so every test runs four times, and
        // `{0}` puts the class in the run's name.
        return Arrays.asList(new Object[][]{{Html149976.class}, {Html149977.class}, {Html149978.class}, {Html149979.class}});
    }

    private final Class<? extends AndromoActivity> screen;
    private ActivityController<? extends AndromoActivity> controller;
    private AndromoActivity activity;
    private WebView webView;
    private WebViewClient client;

    public HtmlArchiveTest(Class<? extends AndromoActivity> screen) {
        this.screen = screen;
    }

    @Before
    public void openScreen() {
        open(new Intent());
    }

    private void open(Intent intent) {
        // `setClass` changes the given intent and returns it, so extras put on it beforehand reach
        // the screen. `setup()` takes the activity through create, start and resume before the
        // view is looked up.
        controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView1);
        // The client is taken from the shadow so tests can call `shouldOverrideUrlLoading` and the
        // error and page callbacks themselves.
        client = shadowOf(webView).getWebViewClient();
    }

    private String asset(String page) {
        return "file:///android_asset/" + screen.getSimpleName() + "/" + page;
    }

    /** Installs another app that views links of the scheme (and of the MIME type, if given). */
    static void installViewer(String scheme, String type) throws Exception {
        // The class name includes scheme and type, so each call adds a separate viewer. For
        // ("https", "application/pdf") the name ends "Viewerhttpsapplication/pdf", and for
        // ("https", null) it ends "Viewerhttpsnull", because string concatenation writes null as
        // "null".
        ComponentName viewer = new ComponentName("other.app", "other.app.Viewer" + scheme + type);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to `startActivity` resolve only to activities whose filter has
        // the default category, so without it the viewer would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (type != null) {
            // With a type, the filter matches only intents that carry that MIME type. Without one,
            // it matches untyped links of the scheme.
            filter.addDataType(type);
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(viewer);
        shadowOf(pm).addIntentFilterForActivity(viewer, filter);
    }

    static void checkActivities() {
        // With this setting, `startActivity` throws when no installed activity resolves the
        // intent, so the screen's fallback paths and toasts run instead of the intent just being
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private Object field(String name) throws Exception {
        // `getDeclaredField` looks only at the screen class itself, not its superclasses, and
        // throws `NoSuchFieldException` if the field isn't declared there.
        Field f = screen.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    @Test
    public void loadsStartPageOrNavigationPageAndRestoresState() {
        // Without a navigation extra the screen loads its own index page.
        assertEquals(asset("index.html"), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(asset("index.html"));
        shadowOf(webView).pushEntryToHistory(asset("lyrics2.html"));
        Bundle saved = new Bundle();
        // The state is saved before teardown so the bundle holds the two-entry history pushed
        // above. The rebuilt screen is then expected to show the last entry, not reload the index
        // page.
        controller.saveInstanceState(saved).pause().stop().destroy();
        controller = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup(saved);
        WebView restored = controller.get().findViewById(R.id.webView1);
        assertEquals(asset("lyrics2.html"), restored.getOriginalUrl());

        // The extra's path is joined to the screen's asset folder, so "/lyrics2.html" becomes
        // `asset("lyrics2.html")`.
        open(new Intent().putExtra("net.taltatec.everglowlyrics.NAVIGATION_PAGE", "/lyrics2.html"));
        assertEquals(asset("lyrics2.html"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksGoToTheirApps() {
        // Each row is a link, the expected intent action and the expected data. The tel row checks
        // that "555-0100" is dialed as "tel:5550100", with the dash removed.
        String[][] links = {
                {"tel:555-0100", Intent.ACTION_DIAL, "tel:5550100"},
                {"sms:5550100", Intent.ACTION_VIEW, "sms:5550100"},
                {"smsto:5550100", Intent.ACTION_SENDTO, "smsto:5550100"},
                {"mailto:someone@example.com", Intent.ACTION_VIEW, "mailto:someone@example.com"},
                {"geo:52.1,4.3", Intent.ACTION_VIEW, "geo:52.1,4.3"},
                {"market://details?id=a.b", Intent.ACTION_VIEW, "market://details?id=a.b"},
                {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"}};
        for (String[] link : links) {
            // Returning true means the screen handles the link itself and the web view does not
            // load it.
            assertTrue(link[0], client.shouldOverrideUrlLoading(webView, link[0]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(link[0], link[1], started.getAction());
            assertEquals(link[0], link[2], started.getDataString());
        }
        // about:blank replays the last link.
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("vnd.youtube:abc", shadowOf(activity).getNextStartedActivity().getDataString());

        // An andromo link names a screen class and a page. It becomes an explicit intent to that
        // class, with the path passed in the navigation-page extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, "andromo://Html149977/lyrics2.html"));
        Intent appLink = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html149977.class.getName(), appLink.getComponent().getClassName());
        assertEquals("/lyrics2.html", appLink.getStringExtra("net.taltatec.everglowlyrics.NAVIGATION_PAGE"));
    }

    @Test
    public void ordinaryLinksLoadInPlaceAndBlankReplaysThem() {
        // An ordinary https link returns false, so the web view loads it and no other app is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/page.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After an ordinary link, about:blank loads that link again in place instead of starting
        // an intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("https://example.com/page.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void eachLinkWithNoAppShowsItsToast() {
        // No test viewers are installed here, so every link below fails to resolve. The test
        // expects a toast for each scheme, and an unknown andromo screen gives a message that
        // includes the URL.
        checkActivities();
        String[][] links = {
                {"tel:5550100", "No dialer is available."},
                {"sms:5550100", "No app found to open the link."},
                {"mailto:someone@example.com", "No email app is set up."},
                {"geo:52.1,4.3", "No app found to open the map location."},
                {"market://details?id=a.b", "No app found to open the store link."},
                {"vnd.youtube:abc", "No app found to open the link."},
                {"andromo://NoSuchScreen/x.html", "Failed to open andromo://NoSuchScreen/x.html"}};
        for (String[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link[0]));
            assertEquals(link[0], link[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedPageIsBlankedAndRetryReloadsIt() {
        String page = asset("index.html");
        // Calling `onPageStarted` first makes this page the current one. The error that follows is
        // for a different URL, an image, so no dialog is shown.
        client.onPageStarted(webView, page, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/image.png");
        assertNull(ShadowDialog.getLatestDialog());

        // An error for the current page itself loads about:blank and shows a dialog. Its positive
        // button loads the failed page again.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the click run before the URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refreshShowsLoadingAndReloadsCurrentPage() throws Exception {
        // Idling first lets the options menu be built, so `refreshItem` is set when read.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem refresh = (MenuItem) field("refreshItem");
        assertNotNull(refresh);
        String page = asset("lyrics2.html");
        client.onPageStarted(webView, page, null);
        // While a page is loading, the refresh item shows an action view as a loading sign.
        // `onPageFinished` removes it.
        assertNotNull(refresh.getActionView());
        client.onPageFinished(webView, page);
        assertNull(refresh.getActionView());

        // about:blank is loaded directly here. Refresh is still expected to reload the page last
        // reported through the callbacks, not the URL last loaded.
        webView.loadUrl("about:blank");
        assertTrue(activity.onOptionsItemSelected(refresh));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughPageHistoryFirst() {
        shadowOf(webView).pushEntryToHistory(asset("index.html"));
        shadowOf(webView).pushEntryToHistory(asset("lyrics2.html"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back press moves the web view back to the index page, and the key is reported
        // as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(asset("index.html"), webView.getOriginalUrl());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // At the first history entry, Back no longer calls `goBack`, so the count stays at one.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // After the renderer is gone, Back is the activity's own.
        client.onRenderProcessGone(webView, null);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void downloadsGoToAViewerElseTheBrowser() throws Exception {
        // Two viewers are installed: one for https PDFs and one for any https link. The arguments
        // below are URL, user agent, content disposition, MIME type and length.
        checkActivities();
        String url = "https://example.com/song.pdf";
        installViewer("https", "application/pdf");
        installViewer("https", null);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
        // No viewer matches this MIME type, so the screen falls back to an untyped view intent for
        // the URL, which the untyped https viewer takes.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "audio/x-unknown", 10);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNull(browser.getType());
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void locationIsRefusedAndAPendingPromptIsAnsweredOnce() throws Exception {
        final List<Boolean> answers = new ArrayList<Boolean>();
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.add(allow);
            }
        };
        // With no pending request, the screen answers the prompt at once with allow = false.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(Arrays.asList(false), answers);

        // This sets up a pending prompt by reflection: every field of the callback type gets the
        // recording callback, and every field whose name ends in "Origin" gets the origin.
        for (Field f : screen.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == GeolocationPermissions.Callback.class) {
                f.set(activity, callback);
            } else if (f.getName().endsWith("Origin")) {
                f.set(activity, "https://example.com");
            }
        }
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        activity.onRequestPermissionsResult(1, permissions, granted);
        // The same grant is delivered twice, but only one true answer is expected, so the pending
        // callback must be used just once.
        activity.onRequestPermissionsResult(1, permissions, granted);
        assertEquals(Arrays.asList(false, true), answers);
    }
}
