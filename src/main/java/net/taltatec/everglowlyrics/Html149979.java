/*
 * Shows one screen with a WebView. On create, it loads a bundled asset page named by an intent
 * extra, restores saved WebView state, or loads a default URL from resources. HtmlWebViewClient
 * decides for each navigation whether the WebView loads it (returns false) or the activity hands
 * it to another app. It keeps lastUrl so that a navigation to about:blank can replay the previous
 * target. It also records currentUrl, which the refresh item and the connection-error Retry both
 * reload. HtmlChromeClient answers geolocation prompts by parking the WebView callback in
 * locationCallback and locationOrigin until onRequestPermissionsResult settles them under request
 * code 1, while resumed controls whether an error dialog may appear.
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

public class Html149979 extends AndromoActivity {
    /**
     * Static, so one checker serves every instance; isParentReachable asks it about the "material"
     * parent.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Assigned in onCreateOptionsMenu and null until the menu exists, so every use checks for null
     * first.
     */
    MenuItem refreshItem;
    /**
     * onRenderProcessGone destroys the view and sets this to null, so every later caller checks
     * for null.
     */
    WebView webView;
    /**
     * -1 means no theme id yet. onCreate fetches one only while it is still -1, so an id that is
     * already set is kept.
     */
    int themeId = -1;
    /**
     * Last URL whose load started, other than about:blank; null until the first page starts, in
     * which case refresh falls back to reload.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; the connection-error dialog is built only while this is
     * true.
     */
    private boolean resumed;

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html149979_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        super.setContentView(R.layout.webview_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (themeId == -1) {
            themeId = AnalyticsHelper.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html149979_activity_title);
        // The CookieSyncManager instance must exist before onResume, onPause and onPageFinished
        // call getInstance on it.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new HtmlChromeClient());

        // Geolocation is enabled in the settings only when the flag is set; the chrome client also
        // refuses prompts while it is off.
        if (this.geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new HtmlWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web database files go under this package's own data directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // Mixed content mode and third-party cookie settings exist only from API 21, so older
        // devices skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            //noinspection deprecation,RedundantSuppression
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // One flag, zoomEnabled, drives pinch zoom, overview mode and wide viewport together; the
        // on-screen zoom buttons stay hidden even when zoom is on.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The WebView does not save downloads itself; the URL and MIME type go to any app
                // that can view them, and if none exists the URL is passed to
                // FeatureFlags.openInBrowser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimeType);

                try {
                     startActivity(i);
                } catch (ActivityNotFoundException e) {
                     FeatureFlags.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String navPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            navPage = intent.getStringExtra("net.taltatec.everglowlyrics.NAVIGATION_PAGE");
        }
        if (navPage != null && ! navPage.equals("")) {
            String url = "file:///android_asset/Html149979" + navPage;
            webView.loadUrl(url);
        } else if (savedInstanceState != null){
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html149979_webview_content));
        }

        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPosition.NONE);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view is null after a renderer crash, and then no WebView state is saved.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /**
     * Fine and coarse location are always requested together, under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {

        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * These hold the WebView's pending geolocation answer between the prompt and the permission
     * result, and are cleared once it is answered.
     */
    private GeolocationPermissions.Callback locationCallback = null;
    private String locationOrigin = null;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 1 is handled here and returns without calling super; any other code, or code 1 with
        // nothing pending, reaches the super call.
        switch (requestCode) {
            case 1: {
                if (locationCallback == null || locationOrigin == null) {
                    break;
                }

                // An empty result array, as from an interrupted request, counts as denied;
                // otherwise every entry must be granted. For example, {GRANTED, DENIED} gives
                // false.
                if (grantResults.length > 0) {
                    boolean granted = true;

                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                    // The third argument false asks the WebView not to retain the decision, so the
                    // next prompt asks again.
                    locationCallback.invoke(locationOrigin, granted, false);
                } else {
                    locationCallback.invoke(locationOrigin, false, false);
                }

                // Cleared so a later result with no prompt pending is ignored by the null check
                // above.
                locationCallback = null;
                locationOrigin = null;
            }
            return;

            default:
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    final class HtmlChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // Each time a database outgrows its quota, the new quota is twice the estimated size.
            // For example, an estimate of 5 MB gives 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // With geolocation off, every origin is denied at once and no permission is requested.
            if (! geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }

            // If both permissions are already held, the origin is allowed immediately and nothing
            // is stored.
            if (ContextCompat.checkSelfPermission(Html149979.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Html149979.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
                return;
            }

            // Stored before asking, so the dialog listeners and onRequestPermissionsResult answer
            // the same origin.
            locationCallback = callback;
            locationOrigin = origin;

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(Html149979.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(Html149979.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {

                // When a rationale is due, OK requests the permissions, while Cancel or dismissing
                // the dialog denies the origin without asking the system.
                String message = getString(R.string.location_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Click on positive button
                                ActivityCompat.requestPermissions(Html149979.this,
                                        locationPermissions,
                                        1);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //Click on negative button
                                locationCallback.invoke(locationOrigin, false, false);
                                break;
                        }
                    }
                };

                // Back or an outside tap cancels the dialog, and that is treated the same as
                // Cancel.
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        locationCallback.invoke(locationOrigin, false, false);
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Html149979.this);
                builder
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .setOnCancelListener(cancelListener)
                    .create()
                    .show();
            } else {
                // With no rationale needed, the system request is made directly, and its answer
                // arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Html149979.this,
                        locationPermissions,
                        1);
            }
        }
    }

    final class HtmlWebViewClient extends WebViewClient {
        /**
         * Last URL this client let load or sent to another app; a navigation to about:blank
         * replays it.
         */
        String lastUrl = "";

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // After a renderer crash the view is destroyed and the field set to null; returning
            // true tells the system the app handled it, so the app process is not killed.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }

            return true;
        }

        private void showConnectionErrorDialog(final WebView view, String url) {
            // Only an error for the main page (currentUrl) acts; errors whose URL differs are
            // ignored. The error page is replaced with about:blank, whose history onPageFinished
            // then clears.
            if (currentUrl != null && currentUrl.equals(url)) {
                view.loadUrl("about:blank");
                // Skips the dialog when the activity is in the background or closing.
                if (resumed && ! isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html149979.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (currentUrl != null) {
                                // Retry reloads currentUrl, which still holds the failed page
                                // because onPageStarted does not record about:blank.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error callbacks pass the failing URL to the same dialog logic.
            showConnectionErrorDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            showConnectionErrorDialog(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is left out so that currentUrl keeps the real page after the error swap.
            if (! url.equals("about:blank")) {
                currentUrl = url;
            }

            // pageLoading lets onCreateOptionsMenu show the progress view if the menu is built in
            // the middle of a load.
            pageLoading = true;
            refreshMenuItem();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;

            if (refreshItem != null) {
                // Removing the action view brings back the normal refresh icon that
                // refreshMenuItem replaced.
                MenuItemCompat.setActionView(refreshItem, null);
            }

            // Pushes cookies to storage after each finished page.
            CookieSyncManager.getInstance().sync();

            // Clearing history at about:blank drops the entries before it, so Back does not return
            // to the failed page.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The base class returns null, so the WebView fetches every request itself.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-empty URLs go through handleUrlLoad; a null or empty URL is stored in lastUrl
            // and its load cancelled by returning true.
            if (url != null && ! url.equals("")) {
                Uri uri = Uri.parse(url);
                return handleUrlLoad(view, uri);
            }
            lastUrl = url;
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlLoad(view, request.getUrl());
        }

        /**
         * Returns true once an activity starts. On any exception it shows errorResId unless that
         * is 0 and returns false, a result handleUrlLoad does not use.
         */
        private boolean launchIntentWithAction(String action, Uri uri, int errorResId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorResId != 0) {
                    Toast.makeText(getApplicationContext(), errorResId,
                            Toast.LENGTH_SHORT).show();
                }
            }

            return false;
        }

        /**
         * Like launchIntentWithAction, but FeatureFlags.createSchemeIntent builds the intent for
         * the scheme, and a failure always shows the generic no-app toast.
         */
        private boolean launchPreparedIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = FeatureFlags.createSchemeIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Returns false to let the WebView load the URI and true when it is handled here. Checks
         * run in order: app links, tel, sms and smsto (only when externalIntentsOnly is false),
         * mailto, geo, market, vnd.youtube, the external-only mode, the webkit asset root, and
         * finally about:blank replay or a normal load. For example, a tel: link opens the dialer
         * and returns true, while an https link with externalIntentsOnly false sets lastUrl and
         * returns false.
         */
        private boolean handleUrlLoad(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            // An app link is never loaded in the WebView, even if opening it fails.
            if (UriUtils.isAppLink(uri)) {
                if (! FeatureFlags.openAppLink(Html149979.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)),
                            Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL only fills in the dialer, so nothing is called until the user
                // confirms.
                launchIntentWithAction(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.normalizePhoneUri(uri),5432), R.string.dialer_not_available);
            } else if (! externalIntentsOnly && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Reached only when externalIntentsOnly is false; otherwise sms and smsto URLs
                // fall to the external-only branch below.
                launchPreparedIntent(IntentFactory.prepareUri(uri, 5432), scheme);
            } else if ("mailto".equals(scheme)) {
                launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
            } else if ("geo".equals(scheme)) {
                launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
            } else if ("market".equals(scheme)) {
                launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
            } else if (externalIntentsOnly) {
                // In external-only mode, internal URLs still load in the WebView, and any other
                // URL is converted and opened in a browser with true returned.
                Uri actionUri = null;
                String actionUrl = null;
                try {
                    if (UriUtils.isInternalUrl(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    actionUri = IntentFactory.toExternalUri(uri);
                    actionUrl = actionUri.toString();
                    try {
                        FeatureFlags.openInBrowser(view.getContext(), actionUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                                Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = actionUrl;
                    return true;
                } catch (Exception e) {
                    // The failure toast names the original URL if it is internal, the converted
                    // URL if conversion got that far, and otherwise the original URL.
                    if (UriUtils.isInternalUrl(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayString(uri))),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (actionUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(actionUri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = actionUrl;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
                // The webkit asset root always loads in the WebView.
                return false;
            } else {
                // about:blank replays lastUrl. If lastUrl's scheme is one handled outside the
                // WebView (including "andromo"), handleUrlLoad runs on it again; otherwise the
                // WebView loads it. For example, a lastUrl of "tel:123" reopens the dialer. Either
                // way the blank load is cancelled.
                if ("about:blank".equalsIgnoreCase(url)) {
                    uri = Uri.parse(lastUrl);

                    if (uri != null) {
                        scheme = uri.getScheme();
                    } else {
                        scheme = null;
                    }

                    boolean recheckLinks = false;

                    if ("andromo".equals(scheme) ||
                            "tel".equals(scheme) ||
                            "mailto".equals(scheme) ||
                            "geo".equals(scheme) ||
                            "market".equals(scheme) ||
                            "vnd.youtube".equals(scheme) ||
                            "sms".equals(scheme) ||
                            "smsto".equals(scheme)) {

                        recheckLinks = true;
                    }

                    if (recheckLinks) {
                        handleUrlLoad(view, uri);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                } else {
                    // An ordinary URL is recorded and then left for the WebView to load.
                    lastUrl = url;
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Swaps the refresh icon for a progress view while a page loads; onPageFinished removes it
     * again.
     */
    protected final void refreshMenuItem() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first, and the activity handles it only when no history
        // is left or the view is gone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * When true, handleUrlLoad opens non-internal links outside the app and skips the sms branch.
     */
    private boolean externalIntentsOnly = false;
    private boolean pageLoading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // If a page is already loading when the menu is built, the progress view goes on at once.
        refreshItem = menu.findItem(R.id.refresh);

        if (pageLoading) {
            refreshMenuItem();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Loads currentUrl rather than reloading, because after an error the view
                    // shows about:blank and reload would only reload that.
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
        // Called by reflection; a missing method or any failure is silently ignored.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        // From here until onResume, connection errors still blank the page but show no dialog.
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when a renderer crash has already destroyed the view and set the field to null.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad again with the same layout and position as onCreate.
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPosition.NONE);
    }

    private void invokeWebViewMethod(String method) {
        if (webView != null) {
            try {
                // getMethod with no parameter types finds only a public no-argument method of that
                // name.
                Method m = WebView.class.getMethod(method);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
}
