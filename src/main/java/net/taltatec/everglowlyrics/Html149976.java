/*
 * Shows a page from the app's bundled HTML assets, or a default page, in a WebView, and restores
 * the WebView from saved state when the activity is recreated. onCreate configures the WebView and
 * installs two inner clients. ArchiveChromeClient answers storage-quota and geolocation prompts,
 * handing the pending geolocation callback to onRequestPermissionsResult through two shared
 * fields. ArchiveWebViewClient tracks the current page, which the refresh menu item and the
 * offline Retry dialog reload. It also sends tel, mail, map, market, video and sometimes sms or
 * web links to other apps. The isLoading flag and refreshItem keep the toolbar spinner in step
 * with page loads, whichever of menu creation or page start happens first.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html149976 extends AndromoActivity {

	/**
	 * Fine and coarse location are requested together under request code 1, and
	 * onRequestPermissionsResult grants location only if every entry comes back granted.
	 */
	private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	WebView webView;
	
	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it only while it still holds
	 * -1.
	 */
	int themeId = -1;
	
	private int savedFlags = -1;
	/**
	 * Drives all four zoom and viewport settings applied in onCreate; on-screen zoom buttons stay
	 * hidden whatever its value.
	 */
	private boolean zoomEnabled = true;
	/**
	 * When true, handleUrl opens non-internal links in the browser and lets sms links fall into
	 * that same branch; when false, sms links use a scheme intent and other web links load inside
	 * the WebView.
	 */
	private boolean externalOpenEnabled = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished; onCreateOptionsMenu reads it so the
	 * spinner appears even if the menu is built after loading began.
	 */
	private boolean isLoading = false;
	/**
	 * Gates both the WebView geolocation setting and the prompt; while false, every page request
	 * for location is denied without asking.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Holds the WebView's geolocation callback between the prompt and the permission result;
	 * onRequestPermissionsResult answers only when this and pendingLocationOrigin are both set.
	 */
	private GeolocationPermissions.Callback pendingLocationCallback = null;
	private String pendingLocationOrigin = null;
	/**
	 * Last page whose load started, excluding about:blank; used to match failed loads, by the
	 * Retry button and by the refresh menu item.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause, so the offline dialog is only built while the activity
	 * can show it.
	 */
	private boolean isResumed;

	// MenuItem for the refresh button on the menu
	MenuItem refreshItem;

	static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	// Override this to specify the array of all class names leading from the root to this activity.
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html149976_activity_title);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		if (themeId == -1) {
			themeId = AnalyticsHelper.resolveThemeId(this);
		}
		
		setToolbarTitle(R.string.Html149976_activity_title);
		
		// The sync manager must exist before the getInstance calls in onPageFinished, onResume and
		// onPause.
		CookieSyncManager.createInstance(this);
		
        webView = findViewById(R.id.webView1);
 
        webView.setWebChromeClient(new ArchiveChromeClient());
         
        // Geolocation stays at the WebView default unless the flag is on; the chrome client
        // applies the same flag again when a page asks.
        if (this.geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        
        webView.setWebViewClient(new ArchiveWebViewClient());
         
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
    	
        webView.getSettings().setLightTouchEnabled(true);
        
    	// Enable database access.
        webView.getSettings().setDatabaseEnabled(true);
		// The database directory is built from the package name, for example
		// "/data/data/<package>/databases/".
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    	
        // Enable Dom Storage
		webView.getSettings().setDomStorageEnabled(true);
		
        // Enable cookies, including for file scheme URLs.
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		
		// Allow mixed content and third-party cookies on API 21 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets an HTTPS page load some insecure subresources, such as
			// images, instead of blocking all of them.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
		}
		
        // Plugin state is only set above API level 7 (Eclair MR1).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        // Zoom
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        // Overview mode together with a wide viewport makes pages open zoomed out to fit the
        // screen width.
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // add download listener (so downloads will launch in an external activity)
        webView.setDownloadListener(new DownloadListener() {
        	// Downloads are offered to any app that views this URL and MIME type; if none exists,
        	// the URL opens in the browser instead.
        	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) 	{
        	    Intent i = new Intent(Intent.ACTION_VIEW);
        	    i.setDataAndType(Uri.parse(url), mimetype);
        	    try {
        	        startActivity(i);
        	    } catch (ActivityNotFoundException e) {
        			FeatureFlags.openInBrowser(webView.getContext(), url);	        	        
        	    }
        	}
        });
            
		// Check for a page passed in the intent
        String htmlPageUrl = "";
		Intent navIntent = getIntent();
		if (navIntent != null) {
			// A page named in the intent wins over saved state and over the default page.
			htmlPageUrl = navIntent.getStringExtra("net.taltatec.everglowlyrics.NAVIGATION_PAGE");
		}
		String sourceUrl = null;
		if ((htmlPageUrl == null) || "".equals(htmlPageUrl)) {
		    // Restore or load default page
			if (savedInstanceState != null) {
				// Restoring state brings back the history and page, so nothing is loaded and
				// sourceUrl stays null.
				webView.restoreState(savedInstanceState);		
			} else {
				sourceUrl = getString(R.string.Html149976_webview_content);
				webView.loadUrl(sourceUrl);		
			}
		} else {
			// convert relative URL to fully qualified
			sourceUrl = "file:///android_asset/Html149976" + htmlPageUrl;
			webView.loadUrl(sourceUrl);
		}

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// onDelayedAdLoad repeats this same call into the same layout.
		AdHelper.loadContentAd(this, adLayout, AdSettings.AdPosition.NONE);
    }
	
	@Override
	public void onSaveInstanceState(Bundle toSave) {
		super.onSaveInstanceState(toSave);
		// Save WebView state
		if (webView != null) {
			// This is the state that onCreate passes to restoreState when no page extra is given.
			webView.saveState(toSave);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1 matches the requestPermissions calls in ArchiveChromeClient. Location is
		// granted only if every result is PERMISSION_GRANTED. An empty result array, as from
		// an interrupted request, counts as denied.
		boolean isGranted = true;
		switch (requestCode) {
			case 1:
				// Without a pending geolocation request, the result falls through to the
				// superclass.
				if (this.pendingLocationCallback != null && this.pendingLocationOrigin != null) {
					if (grantResults.length > 0) {
						for (int grantResult : grantResults) {
							if (grantResult != PackageManager.PERMISSION_GRANTED) {
								isGranted = false;
								break;
							}
						}
					} else {
						isGranted = false;
					}
					// The third argument false tells the WebView not to remember the answer, so
					// the page's next request prompts again. Clearing the fields afterwards stops
					// a later result from reusing this callback.
					this.pendingLocationCallback.invoke(this.pendingLocationOrigin, isGranted, false);
					this.pendingLocationCallback = null;
					this.pendingLocationOrigin = null;
					return;
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	final class ArchiveChromeClient extends WebChromeClient
	{
		/**
		 * The current and total quotas are ignored; an estimated size of 5 MB yields a 10 MB
		 * quota.
		 */
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
				long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grant twice the estimated size every time.
			quotaUpdater.updateQuota(2 * estimatedSize);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			if (!Html149976.this.geolocationEnabled) {
				callback.invoke(origin, false, false);
				return;
			}
			// don't prompt for permissions if already granted.
			if (ContextCompat.checkSelfPermission(Html149976.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(Html149976.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Both permissions are already held, so location is allowed without a system
				// prompt.
				callback.invoke(origin, true, false);
				return;
			}
			// save the pending status before prompting.
			Html149976.this.pendingLocationCallback = callback;
			Html149976.this.pendingLocationOrigin = origin;
			// if no rationale needs to be shown, ask directly.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(Html149976.this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Html149976.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				// Request code 1 must match the case handled in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(Html149976.this,
						Html149976.locationPermissions,
						1);
				return;
			}
			// The rationale dialog leads to the system request only on OK; Cancel or dismissing
			// the dialog denies location through the pending callback.
			DialogInterface.OnClickListener yesNoListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Html149976.this, Html149976.locationPermissions, 1);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							Html149976.this.pendingLocationCallback.invoke(Html149976.this.pendingLocationOrigin, false, false);
							break;
					}
				}
			};
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Html149976.this.pendingLocationCallback.invoke(Html149976.this.pendingLocationOrigin, false, false);
				}
			};
			String explanationMsg = getString(R.string.location_permission_request);
			AlertDialog.Builder builder = new AlertDialog.Builder(Html149976.this);
			builder.setMessage(explanationMsg)
					.setPositiveButton(android.R.string.ok, yesNoListener)
					.setNegativeButton(android.R.string.cancel, yesNoListener)
					.setOnCancelListener(cancelListener)
					.create()
					.show();
		}
	}
	
	final class ArchiveWebViewClient extends WebViewClient
	{
		/**
		 * Last URL routed out of the WebView or left to it by handleUrl; replayed when a page
		 * navigates to about:blank.
		 */
		String lastRequestedUrl = "";
		@Override
		public void onLoadResource(WebView view, String url) {
		}

		// Show an offline dialog when the current page fails to load.
		private void handleLoadError(final WebView view, String failedUrl) {
			// Only a failure of the current page is handled, so failed subresources such as images
			// or scripts are ignored. The blank page replaces the error page, and because
			// onPageStarted skips about:blank, currentUrl still names the failed page for Retry.
			if (Html149976.this.currentUrl != null && Html149976.this.currentUrl.equals(failedUrl)) {
				view.loadUrl("about:blank");
				// The dialog is skipped while paused or finishing, because an activity in that
				// state cannot show a window.
				if (Html149976.this.isResumed && !Html149976.this.isFinishing()) {
					AlertDialog.Builder offlineMsg = new AlertDialog.Builder(Html149976.this);
					offlineMsg.setTitle("No Internet connection");
					offlineMsg.setMessage("Please check your connection and try again.");
					offlineMsg.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialogInterface, int i) {
							if (Html149976.this.currentUrl != null) {
								view.loadUrl(Html149976.this.currentUrl);
							}
						}

					});

					offlineMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}

					});
					offlineMsg.create().show();
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is not remembered as the current page.
			if (!url.equals("about:blank")) {
				Html149976.this.currentUrl = url;
			}
			// Loading is marked and the spinner shown; onPageFinished undoes both.
			Html149976.this.isLoading = true;
			Html149976.this.showRefreshAction();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Html149976.this.isLoading = false;
			if (Html149976.this.refreshItem != null) {
				// Removing the action view restores the plain refresh icon.
				MenuItemCompat.setActionView(Html149976.this.refreshItem, null);
			}
			// Writes cookies gathered during the load to persistent storage.
			CookieSyncManager.getInstance().sync();
			if (url.equals("about:blank")) {
				// Clearing history once the blank placeholder loads leaves Back nothing to step
				// into, so it falls through to the activity instead of returning to the failed
				// page.
				view.clearHistory();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The URL-based and request-based error callbacks both reach handleLoadError, which
			// filters by currentUrl.
			handleLoadError(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			handleLoadError(view, request.getUrl().toString());
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            return super.shouldInterceptRequest(view, url);
        }
        
		@Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (Html149976.this.webView != null) {
                // After the renderer dies this WebView cannot be reused. It is destroyed and
                // nulled, and the back key, refresh, save-state, lifecycle and destroy paths all
                // check for null. Returning true tells the system the crash was handled, so the
                // app process keeps running.
                Html149976.this.webView.destroy();
                Html149976.this.webView = null;
            }

            return true;
        }
        
		@TargetApi(Build.VERSION_CODES.N)
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload routes through the same handleUrl logic as the string
            // overload.
            Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }
        
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// skip handling if URL is empty.
			if (url == null || url.equals("")) {
				this.lastRequestedUrl = url;
				return true;
			}
			return handleUrl(view,  Uri.parse(url));
		}
		
		private boolean launchIntent(String intentAction, Uri uri, int appNotAvailableResId) {
			// The URL is recorded before launching so that an about:blank replay can find it. The
			// result is true only if an activity started; on any exception a toast shows when a
			// message id is given.
			this.lastRequestedUrl = uri.toString();
			try {
				Intent intent = new Intent(intentAction, uri);
				startActivity(intent);
				return true;
			} catch (Exception ex) {
    		} 
			if (appNotAvailableResId != 0)
				Toast.makeText(getApplicationContext(), appNotAvailableResId, Toast.LENGTH_SHORT).show();
			return false;
		}

		private boolean launchIntentForScheme(Uri uri, String scheme) {
			// Same as launchIntent, but the intent comes from the scheme, and a failure always
			// shows the generic no-app toast.
			this.lastRequestedUrl = uri.toString();
			try {
				Intent intent = FeatureFlags.createSchemeIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception ex) {
			}
			Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			return false;
		}

		/**
		 * Returns true when the URL was handled outside the WebView or swallowed, and false to let
		 * the WebView load it. The order of checks matters: app links first, then the fixed
		 * schemes, then the external-open branch, and only then the asset and about:blank cases.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String dataAsString = uri.toString();
			if (UriUtils.isAppLink(uri)) {
				boolean launched = FeatureFlags.openAppLink(Html149976.this, uri);
				if (!launched) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}
				this.lastRequestedUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// Phone URIs are normalized before preparation, then opened in the dialer rather
				// than called directly.
				Uri adjustedUri = IntentFactory.prepareUri(UriUtils.normalizePhoneUri(uri), 5432);
				launchIntent(Intent.ACTION_DIAL, adjustedUri, R.string.dialer_not_available);
				return true;
			} else if (!Html149976.this.externalOpenEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				Uri adjustedUri = IntentFactory.prepareUri(uri, 5432);
				launchIntentForScheme(adjustedUri, scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				Uri adjustedUri = IntentFactory.prepareUri(uri, 5418);
				launchIntent(Intent.ACTION_VIEW, adjustedUri, R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				Uri adjustedUri = IntentFactory.prepareUri(uri, 5418);
				launchIntent(Intent.ACTION_VIEW, adjustedUri, R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				Uri adjustedUri = IntentFactory.prepareUri(uri, 5432);
				launchIntent(Intent.ACTION_VIEW, adjustedUri, R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				Uri adjustedUri = IntentFactory.prepareUri(uri, 5383);
				launchIntent(Intent.ACTION_VIEW, adjustedUri, R.string.no_app_found_to_open_url);
				return true;
			} else if (Html149976.this.externalOpenEnabled) {
				// Internal URLs still load in the WebView; others are converted and opened in the
				// browser. If conversion throws, the toast shows the converted URI if one exists,
				// otherwise the original, both through UriUtils.getDisplayString, while internal
				// URLs are shown through formatForDisplay.
				Uri intentUri = null;
				try {
					if (UriUtils.isInternalUrl(uri)) {
						this.lastRequestedUrl = dataAsString;
						return false;
					}
					intentUri = IntentFactory.toExternalUri(uri);
					dataAsString = intentUri.toString();
					try {
						FeatureFlags.openInBrowser(view.getContext(), dataAsString);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					this.lastRequestedUrl = dataAsString;
					return true;
				} catch (Exception ex1) {
				}
				if (UriUtils.isInternalUrl(uri)) {
					String errorUrl = UriUtils.formatForDisplay(UriUtils.getDisplayString(uri));
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, errorUrl), Toast.LENGTH_SHORT).show();
					this.lastRequestedUrl = dataAsString;
				} else if (intentUri != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(intentUri)), Toast.LENGTH_SHORT).show();
					this.lastRequestedUrl = dataAsString;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
					this.lastRequestedUrl = dataAsString;
				}
				return true;
			} else if ("file:///android_asset/webkit/".equals(dataAsString)) {
				// This asset URL loads in the WebView without being recorded as the last request.
				return false;
			} else if ("about:blank".equalsIgnoreCase(dataAsString)) {
				// Navigation to about:blank replays the last request. If its scheme is one this
				// class routes to another app, such as a geo: link, it goes through handleUrl
				// again; otherwise it reloads in the WebView.
				Uri intentUri =	Uri.parse(this.lastRequestedUrl);
				boolean useLastRequested = false;
				if (intentUri != null) {
					String lastSchemeUsed =	intentUri.getScheme();
					if ("andromo".equals(lastSchemeUsed) || "tel".equals(lastSchemeUsed) || "mailto".equals(lastSchemeUsed) || "geo".equals(lastSchemeUsed) || "market".equals(lastSchemeUsed) || "vnd.youtube".equals(lastSchemeUsed) || "sms".equals(lastSchemeUsed) || "smsto".equals(lastSchemeUsed)) {
						useLastRequested = true;
					}
				}
				if (useLastRequested) {
					handleUrl(view, intentUri);
				} else {
					view.loadUrl(this.lastRequestedUrl);
				}
				return true;
			} else {
				// Every other URL is recorded and left for the WebView to load.
				this.lastRequestedUrl = dataAsString;
				return false;
			}
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.webview_options_menu, menu);

    	refreshItem = menu.findItem(R.id.refresh);
    	// A page may have started before the menu existed, so the spinner is applied here as well
    	// as in onPageStarted.
    	if (isLoading) {
    		showRefreshAction();
    	}
    	
    	return super.onCreateOptionsMenu(menu);
    }

    /**
     * Show the refresh action in the actionbar
     */
    protected final void showRefreshAction() {
    	// refreshItem stays null until onCreateOptionsMenu runs, so page-start calls before then
    	// do nothing.
    	if (refreshItem != null) {
    		MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
    	}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back steps through WebView history first and reaches the activity only when no earlier
	    // page exists.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
            	if (webView != null) {
            		// After a load error the WebView shows about:blank while currentUrl still
            		// names the failed page, so loading currentUrl retries that page where reload
            		// would only reload the blank one.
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
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Destroying here releases the WebView; after a renderer crash it is already null and
			// this is skipped.
			webView.destroy();
		}
	}

    @Override
    public void onResume() {
    	super.onResume();

		// The WebView is paused and resumed with the activity, and cookie syncing starts and stops
		// alongside it.
		invokeWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
        this.isResumed = true;
	}

    @Override
    public void onPause() {
    	super.onPause();
    	
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
        this.isResumed = false;
	}
	
	// Call a WebView lifecycle method by name through reflection.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			Method method = null;
			try {
				// getMethod finds only public methods with no parameters; if none matches the
				// name, the call does nothing.
				method = WebView.class.getMethod(methodName);
			} catch (NoSuchMethodException e) {
				return;
			}
			try {
				// An exception thrown by the WebView method arrives wrapped in
				// InvocationTargetException and is dropped, as are access failures.
				method.invoke(webView);
			} catch (IllegalAccessException e) {
				return;
			} catch (InvocationTargetException e) {
				return;
			}
		}
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// Loads the content ad with the same call and layout as onCreate.
		AdHelper.loadContentAd(this, adLayout, AdSettings.AdPosition.NONE);
	}
	
}
