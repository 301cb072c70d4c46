/*
 * Shows bundled or remote HTML in a WebView inside the app's toolbar activity. onCreate sets up
 * the WebView, cookies and storage. It then loads a page chosen from an intent extra, from saved
 * state or from a string resource. PageClient sends link navigations through handleUrl, which
 * hands special schemes to other apps as intents and lets ordinary URLs load in place, while
 * keeping currentUrl and lastUrl for retry and recovery. ChromeClient answers storage-quota and
 * geolocation prompts, holding a pending geolocation callback until onRequestPermissionsResult
 * delivers the user's answer. Lifecycle and menu code checks webView for null, because losing the
 * render process clears that field.
 */
package net.taltatec.everglowlyrics;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Screen controller that binds the WebView to the activity lifecycle, the options menu and runtime
 * location permissions.
 */
public class Html149977 extends AndromoActivity {

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent is decided by the shared static checker, keyed on the string
        // given here.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html149977_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    WebView webView;
    int themeId = -1;
    MenuItem refreshItem;

    /**
     * Static, so one checker instance is shared by every instance of this activity.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Last real page URL seen by onPageStarted, which skips about:blank. Retry and refresh reload
     * this URL, so they still work after an error page has been replaced by about:blank.
     */
    private String currentUrl;
    /**
     * True only between onResume and onPause. The retry dialog is shown only while this is set.
     */
    private boolean resumed;

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * -1 marks an unset index.
     */
    private int savedIndex = -1;

    /**
     * Selects between the two link-handling branches at the end of handleUrl. It also controls
     * whether sms and smsto links go to openUriWithApp.
     */
    private boolean nativeSchemes = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means the theme id has not been fetched yet.
        if (themeId == -1) {
            themeId = AnalyticsHelper.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html149977_activity_title);
        // CookieSyncManager must be created here before the getInstance calls in onPageFinished,
        // onPause and onResume.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        // All link handling, error dialogs and refresh-spinner updates come from PageClient, so it
        // must be set before any load call below.
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        //database settings to enable localStorage
        webView.getSettings().setDatabaseEnabled(true);
        // For example, a package name of net.taltatec.everglowlyrics gives
        // /data/data/net.taltatec.everglowlyrics/databases/.
        final String databasePath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);

        webView.getSettings().setDomStorageEnabled(true);

        //Set cookie settings
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources. Third-party
            // cookies have their own switch per WebView from Lollipop on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        //To enable user zoom settings on HTML Archive views
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads are not saved by the WebView. Each one becomes an ACTION_VIEW intent for the
        // URL and its MIME type.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);

                try {
                    Html149977.this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // When no app takes the intent, the URL is opened in a browser instead.
                    FeatureFlags.openInBrowser(webView.getContext(), url);
                }
            }
        });

        // getStringExtra can return null, so the check below tests for both null and empty.
        String navPage = "";
        Intent i = getIntent();
        if (i != null) {
            navPage = i.getStringExtra("net.taltatec.everglowlyrics.NAVIGATION_PAGE");
        }

        if (navPage != null && !navPage.equals("")) {
            final String fullPage = "file:///android_asset/Html149977" + navPage;
            webView.loadUrl(fullPage);
        } else {
            if (savedInstanceState != null) {
                // Back/forward history and the page are restored only when no navigation page was
                // requested.
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html149977_webview_content));
            }
        }

        // Loads the content ad into its layout with no set position. onDelayedAdLoad repeats this
        // call.
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout),
                AdSettings.AdPosition.NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // webView is null after the render process is gone. Its state is not saved then.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /**
     * The fine and coarse location permissions, requested together with request code 1 and matched
     * in onRequestPermissionsResult.
     */
    private static String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * A geolocation prompt waiting for the user's answer, and its origin. Both stay set until
     * onRequestPermissionsResult answers and clears them.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 1, and only while a prompt is pending. Other results go to the
        // superclass.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
            //check grantResults
            boolean granted = true;
            // Every result must be granted. For example, [GRANTED, DENIED] gives false. An empty
            // array, as from a cancelled request, also gives false.
            if (grantResults.length > 0) {
                //check each result
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            } else {
                granted = false;
            }

            // The third argument, false, tells the WebView not to remember this decision for later
            // prompts.
            geoCallback.invoke(geoOrigin, granted, false);
            // Clearing the pending callback means a later, unrelated code-1 result is passed to
            // the superclass instead.
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * WebView chrome callbacks for storage quota and geolocation. Both read and write this
     * activity's fields.
     */
    final class ChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
                                            long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Double the estimated database size
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String url, GeolocationPermissions.Callback callback) {
            // When geolocation is off, every prompt is denied at once.
            if (geolocationEnabled) {
                // Both location permissions must already be granted to allow the prompt without
                // asking the user.
                if (ContextCompat.checkSelfPermission(Html149977.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html149977.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    //have permission, invoke callback
                    callback.invoke(url, true, false);
                } else {
                    //don't have permission, ask
                    geoCallback = callback;
                    // Stores the callback so onRequestPermissionsResult or the dialog listeners
                    // below can answer it later.
                    geoOrigin = url;

                    // A rationale is needed if the system flags either permission. The dialog then
                    // explains the request before asking again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html149977.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html149977.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        //show rationale

                        final String message = getString(R.string.location_permission_request);
                        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK asks for the permissions again. Cancel denies the site
                                // without a system request.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //positive button, request permission again
                                        ActivityCompat.requestPermissions(Html149977.this, locationPermissions, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //negative button, ignore request
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog counts as a denial, the same as Cancel.
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };

                        final AlertDialog.Builder builder = new AlertDialog.Builder(Html149977.this);
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, listener);
                        builder.setNegativeButton(android.R.string.cancel, listener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else {
                        //no rationale, request again
                        ActivityCompat.requestPermissions(Html149977.this, locationPermissions, 1);
                    }
                }
            } else {
                // Denies the page when the feature is off.
                callback.invoke(url, false, false);
            }
        }
    }

    /**
     * Replaces the refresh menu item with a progress view. It does nothing until the menu exists;
     * onCreateOptionsMenu calls it later if a load is still running.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the WebView's own history. Only when there is no history
        // left, or no WebView, does the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * WebViewClient that tracks page state, shows the retry dialog on load errors and decides
     * which navigations leave the WebView.
     */
    final class PageClient extends WebViewClient {

        /**
         * Last URL that handleUrl processed. It is used to recover when the page navigates to
         * about:blank.
         */
        String lastUrl = "";

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            //called when render process gets killed
            //destroy web view
            if (webView != null) {
                // Destroying the dead WebView and clearing the field makes every later null check
                // skip it.
                webView.destroy();
                webView = null;
            }

            //return true to indicate client app handled render process kill
            return true;
        }

        /**
         * Acts only if the failed URL is the current page. Errors for subresources or other frames
         * leave the page as it is.
         */
        private void showRetryDialog(final WebView view, final String url) {
            //check current URL
            if (currentUrl != null && currentUrl.equals(url)) {
                //load about:blank to get rid of current page
                view.loadUrl("about:blank");

                // The dialog is shown only while the activity is resumed and not finishing, so
                // errors in the background show nothing.
                if (resumed && !isFinishing()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Html149977.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");

                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                // Retries currentUrl, which still holds the failed page because
                                // onPageStarted ignores about:blank.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not stored, so the error page does not replace the URL that retry and
            // refresh use.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }

            // The loading flag lets onCreateOptionsMenu start the spinner if the menu is built
            // after loading has begun.
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }

            // Writes the session's cookies to storage once each page finishes.
            CookieSyncManager.getInstance().sync();

            if (url.equals("about:blank")) {
                // Clearing history after the blank error page stops Back from returning to it or
                // to the failed page.
                view.clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Error callback for older API levels. Both overloads send the failing URL to the same
            // retry check.
            showRetryDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            showRetryDialog(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Null or empty URLs are blocked: returning true stops the WebView from loading them.
            if (url == null || url.equals("")) {
                //don't allow blank URLs
                lastUrl = url;
                return true;
            }

            final Uri uri = Uri.parse(url);
            return handleUrl(view, uri);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer API overload. Unlike the string overload, it has no blank check and passes the
            // request URI straight to handleUrl.
            return handleUrl(view, request.getUrl());
        }

        /**
         * Records the URI as lastUrl before trying. Any exception from building or starting the
         * intent shows the errRid toast, unless errRid is 0, and returns false.
         */
        private boolean openWithAction(String action, Uri uri, int errRid) {
            lastUrl = uri.toString();
            try {
                final Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errRid != 0) {
                    Toast.makeText(getApplicationContext(), errRid, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Scheme-specific variant. FeatureFlags builds the intent, and any failure shows the
         * generic no-app toast.
         */
        private boolean openUriWithApp(Uri uri, final String scheme) {
            lastUrl = uri.toString();
            try {
                final Intent intent = FeatureFlags.createSchemeIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        //handleUrl centralizes all URL handling in the WebView
        private boolean handleUrl(WebView view, Uri uri) {
            // Returns true when the link was handled here and the WebView must not load it, and
            // false to let the WebView load it. Checks run in order, with app links first.
            final String scheme = uri.getScheme();
            final String url = uri.toString();

            // App links are always taken from the WebView, even when they fail to open. A failure
            // shows a toast with the display form of the URI.
            if (UriUtils.isAppLink(uri)) {
                final boolean result = FeatureFlags.openAppLink(Html149977.this, uri);
                if (!result) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }

                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme)) {
                // Phone URIs are normalized before being prepared, then opened in the dialer
                // rather than calling directly.
                uri = IntentFactory.prepareUri(UriUtils.normalizePhoneUri(uri), 5432);
                openWithAction(Intent.ACTION_DIAL, uri, R.string.dialer_not_available);
                return true;
            }

            // With nativeSchemes on, sms and smsto skip this branch and fall through to the
            // general handling below.
            if (!nativeSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                uri = IntentFactory.prepareUri(uri, 5432);
                openUriWithApp(uri, scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                uri = IntentFactory.prepareUri(uri, 5418);
                openWithAction(Intent.ACTION_VIEW, uri, R.string.no_email_clients_configured);
                return true;
            }

            if ("geo".equals(scheme)) {
                uri = IntentFactory.prepareUri(uri, 5418);
                openWithAction(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_map_location);
                return true;
            }

            if ("market".equals(scheme)) {
                uri = IntentFactory.prepareUri(uri, 5432);
                openWithAction(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(scheme)) {
                //open in YouTube app if installed
                uri = IntentFactory.prepareUri(uri, 5383);
                openWithAction(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_url);
                return true;
            }

            // With nativeSchemes on, internal URLs load in the WebView and all other URLs are
            // converted and opened in a browser.
            if (nativeSchemes) {
                //URIs with a file extension are left to the WebView
                String intentUrl = null;
                Uri intentUri = null;
                try {
                    if (UriUtils.isInternalUrl(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    intentUri = IntentFactory.toExternalUri(uri);
                    intentUrl = intentUri.toString();
                    try {
                        FeatureFlags.openInBrowser(view.getContext(), intentUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = intentUrl;
                    return true;
                } catch(Exception ex) {
                }

                if (UriUtils.isInternalUrl(uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayString(uri))),
                            Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                } else if (intentUri != null) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayString(intentUri)),
                            Toast.LENGTH_SHORT).show();
                    lastUrl = intentUrl;
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)),
                            Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                }
                return true;
            } else {
                // This asset webkit URL loads as it is and leaves lastUrl unchanged.
                if ("file:///android_asset/webkit/".equals(url)) {
                    return false;
                }

                // A request for about:blank is replaced with lastUrl. For example, a lastUrl of
                // tel:123 is handled again as a phone link, while an https page is loaded again in
                // the WebView.
                if ("about:blank".equalsIgnoreCase(url)) {
                    //open last URL
                    uri = Uri.parse(lastUrl);
                    boolean isHandled = false;
                    if (uri != null) {
                        final String lastScheme = uri.getScheme();
                        // These are the schemes that handleUrl or app-link handling sends out of
                        // the WebView, so reloading them in the WebView would not work.
                        if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) ||
                                "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) ||
                                "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                            //last url was one that we handle ourselves
                            isHandled = true;
                        }
                    }

                    if (isHandled) {
                        //if last URL was one we handle ourselves, handle it now
                        handleUrl(view, uri);
                    } else {
                        //otherwise, just continue
                        view.loadUrl(lastUrl);
                    }
                    return true;
                }

                // Ordinary URLs are recorded and left for the WebView to load.
                lastUrl = url;
                return false;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        // The menu can be built after a page has started loading, so the spinner is started here
        // if one is still running.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Reloads currentUrl instead of calling reload(), because after an error the
                    // WebView holds about:blank and reload() would repeat the blank page.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView through reflection, together with cookie syncing. The resumed flag
        // then stops retry dialogs while paused.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView can already be null here if its render process died, so it is destroyed only
        // if it is still present.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView, restarts cookie syncing and allows retry dialogs
        // again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    /**
     * True from onPageStarted until onPageFinished.
     */
    private boolean loading = false;

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();
        // Repeats the content-ad load from onCreate when the ad is loaded late.
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout),
                AdSettings.AdPosition.NONE);
    }

    /**
     * Calls a public no-argument WebView method by name. If the method does not exist, cannot be
     * accessed or throws, nothing happens, and a null webView is skipped.
     */
    private void invokeWebViewMethod(final String methodName) {
        if (webView != null) {
            try {
                final Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {}
        }
    }
}
