/*
 * Shows web content in a WebView that loads bundled HTML assets or a configured start page, and
 * sends links with non-web schemes to other apps. onCreate sets up the WebView and picks the first
 * page: an asset path from the launching intent, then any saved WebView state, then a string
 * resource. PageWebViewClient reports page progress through the shared loading, currentUrl and
 * refreshItem fields, which the options menu also uses to show a spinner and to refresh.
 * Geolocation prompts park their callback and origin in fields until onRequestPermissionsResult
 * answers them under request code 1. onPause and onResume forward to the WebView and stop or start
 * cookie syncing, which needs the CookieSyncManager instance created in onCreate.
 */
package net.taltatec.everglowlyrics;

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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Html149978 extends AndromoActivity {
	WebView webView;
	/**
	 * -1 means no theme has been resolved yet, so onCreate resolves it only on the first pass.
	 */
	int themeId = -1;
	private int pendingCode = -1;
	/**
	 * Starts false. When true, sms and smsto links skip their own branch, and any URL not matched
	 * earlier opens outside the app unless it is internal.
	 */
	private boolean handleSchemesExternally = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu created during a load can show
	 * the spinner at once.
	 */
	private boolean loading = false;
    /**
     * Gates both the WebView geolocation setting and whether the chrome client grants or refuses
     * prompts.
     */
    private boolean geolocationEnabled = false;
    /**
     * Last non-blank URL a page started loading; refresh and the error dialog's retry reload it.
     */
    private String currentUrl;
    /**
     * True only between onResume and onPause; load errors show a dialog only while this is true.
     */
    private boolean resumed;
    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks for null.
     */
    MenuItem refreshItem;
    /**
     * One switch that drives all five zoom and viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;


	
	/**
	 * Static, so every instance of this activity shares one checker.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	@Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html149978_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolves the theme only when no earlier step has set one.
        if (themeId == -1) {
            themeId = AnalyticsHelper.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html149978_activity_title);

		// Must run before the CookieSyncManager.getInstance calls in onPause, onResume and
		// onPageFinished, which throw if no instance exists.
		CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        // The chrome client is installed whatever geolocationEnabled is; it then refuses prompts
        // itself when the flag is off.
        webView.setWebChromeClient(new GeolocationChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		// Lollipop and later block mixed content and third-party cookies by default, so both are
		// turned back on here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Pinch zoom stays on while the on-screen zoom buttons stay hidden.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Downloads are handed to whichever app handles the URL with the server's MIME type; if
		// none matches, the URL opens in a browser instead.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					FeatureFlags.openInBrowser(webView.getContext(), url);
				}
			}
		});

		String navUrl = "";
		Intent intent = getIntent();
		if (intent != null) {
			navUrl = intent.getStringExtra("net.taltatec.everglowlyrics.NAVIGATION_PAGE");
		}
		if (navUrl != null && !navUrl.equals("")) {
			String url = "file:///android_asset/Html149978" + navUrl;
			webView.loadUrl(url);
		} else {
			// Saved state is restored only when no navigation extra is given, so an explicit page
			// wins over the restored history.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Html149978_webview_content));
			}
		}

        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPosition.NONE);
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// webView can be null once the render process has gone.
		if (webView != null) {
			webView.saveState(outState);
		}
	}

	/**
	 * Both location permissions are requested together under request code 1, the code
	 * onRequestPermissionsResult checks.
	 */
	private static String[] locationPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
	private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

		// Only a code-1 result with a pending geolocation callback is handled here; anything else
		// goes to the superclass.
		if (requestCode != 1 || geoCallback == null || geoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			boolean permissionGranted = false;
			// An empty result array, as from an interrupted request, counts as denied. Any single
			// non-granted entry also denies: {GRANTED, DENIED} gives false.
			if (grantResults.length > 0) {
                permissionGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
			}
			// Passing false for retain means the page's origin is asked again on the next request.
			geoCallback.invoke(geoOrigin, permissionGranted, false);
			// Clearing both fields keeps a later code-1 result from answering a stale prompt.
			geoCallback = null;
            geoOrigin = null;
		}
	}

    final class GeolocationChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ActivityCompat.checkSelfPermission(Html149978.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Html149978.this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    callback.invoke(origin, true, false);

                } else {
                    // Kept so onRequestPermissionsResult or the dialog below can answer this
                    // prompt later.
                    geoCallback = callback;
                    geoOrigin = origin;

                    // Without a rationale to show, the system request goes out at once; otherwise
                    // the message dialog comes first and the request waits for OK.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html149978.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(Html149978.this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        ActivityCompat.requestPermissions(Html149978.this, locationPermissions, 1);
                    } else {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html149978.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel denies the page's location request without asking
                                        // the system.
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog by back or an outside tap also denies the
                                // request.
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Html149978.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener);
                        builder.setOnCancelListener(onCancel);
                        builder.create().show();
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size; an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(2 * estimatedSize);
		}
	}

	/**
	 * Swaps the refresh icon for a progress view; onPageFinished puts the icon back.
	 */
	protected final void updateRefreshItem() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first and only leaves the activity once no
		// earlier page is left.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);

        // If a page is already loading when the menu is built, the spinner shows right away rather
        // than waiting for the next onPageStarted.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            updateRefreshItem();
        }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
			    // currentUrl is used in preference to reload() because after a load error the
			    // WebView is on about:blank, which reload() would only reload.
			    if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
        super.onPause();

        // Pauses the WebView along with the activity; the cookie sync stop below needs the
        // instance made in onCreate.
        invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
        // webView is null if the render process already went away and it was destroyed there.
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

        // Reloads the content ad into the same layout used in onCreate.
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPosition.NONE);
    }

    // Calls a no-argument WebView method by reflection, ignoring it where unavailable
    private void invokeWebViewMethod(String methodName) {
        // An InvocationTargetException from the called method is swallowed as well, and nothing is
        // called once the WebView has been destroyed.
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            } catch (InvocationTargetException e) {
                return;
            }
        }
    }

    /**
     * Tracks page loads for the activity and decides, link by link, whether the WebView loads a
     * URL or another app gets it.
     */
    final class PageWebViewClient extends WebViewClient {
        /**
         * Last URL passed through the routing below; an about:blank navigation replays it.
         */
        String lastUrl = "";

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Destroys the dead WebView and nulls the field so the activity's null checks skip it;
            // returning true keeps the app process alive.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }


        private void handleLoadError(final WebView view, String failingUrl) {
            // Only failures of the page in currentUrl count; a failed image or script at another
            // URL is ignored.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                // about:blank replaces the error page; onPageFinished then clears history, and
                // currentUrl keeps the failed URL because onPageStarted skips about:blank.
                view.loadUrl("about:blank");
                // No dialog while the activity is paused or finishing, so none appears over a
                // window that is not in front.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html149978.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");

                    DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                // Reloads through currentUrl, which holds the failed page since
                                // the blank page never replaces it.
                                view.loadUrl(currentUrl);
                            }
                        }
                    };

                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };

                    builder.setPositiveButton("Retry", retryListener);
                    builder.setNegativeButton("Cancel", cancelListener);
                    builder.create().show();
                }
            }
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            // Same handling as the older callback, with the URL taken from the request; requests
            // for sub-resources are filtered out by the currentUrl match.
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    // The blank error page must not overwrite currentUrl, or refresh and retry would
		    // reload the blank page.
		    if (!url.equals("about:blank")) {
                currentUrl = url;
            }

	    	loading = true;
            updateRefreshItem();
        }

		@Override
		public void onPageFinished(WebView view, String url) {
		    loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }

			// Writes cookies to storage after each page so they survive the process.
			CookieSyncManager.getInstance().sync();

            // Clearing history on the blank error page stops back from landing on it or on the
            // page that failed.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
			// A null or empty URL is swallowed so the WebView does not navigate.
			if (urlNewString == null || urlNewString.equals("")) {
				lastUrl = urlNewString;
				return true;
			}

			return handleUrl(view, Uri.parse(urlNewString));
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrl(view, request.getUrl());
		}

        /**
         * Returns true when the app takes over the URL and false when the WebView should load it.
         * Branch order matters: app links come first, then fixed schemes, then the
         * external-handling mode, then the special asset and blank pages.
         */
        private boolean handleUrl(WebView view, Uri url) {
            boolean retVal = false;
			String scheme = url.getScheme();
			String urlString = url.toString();

			// App links go to FeatureFlags.openAppLink; a failure shows a toast, and the WebView
			// never loads the link either way.
			if (UriUtils.isAppLink(url)) {
                if (!FeatureFlags.openAppLink(Html149978.this, url)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayString(url)),
                            Toast.LENGTH_SHORT).show();
                }
                lastUrl = url.toString();
                retVal = true;
            } else if ("tel".equals(scheme)) {
                // Phone numbers are normalised first, then opened in the dialer with ACTION_DIAL
                // rather than called.
                startIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.normalizePhoneUri(url), 5432), R.string.dialer_not_available);
                retVal = true;
			} else if (!handleSchemesExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				// When handleSchemesExternally is set, sms and smsto links skip this branch and
				// reach the external-handling branch below.
				startSchemeIntent(IntentFactory.prepareUri(url, 5432), scheme);
				retVal = true;
			} else if ("mailto".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(url, 5418), R.string.no_email_clients_configured);
                retVal = true;
            } else if ("geo".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(url, 5418), R.string.no_app_found_to_open_map_location);
                retVal = true;
            } else if ("market".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(url, 5432), R.string.no_app_found_to_open_market_link);
                retVal = true;
            } else if ("vnd.youtube".equals(scheme)) {
				startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(url, 5383), R.string.no_app_found_to_open_url);
                retVal = true;
            } else if (handleSchemesExternally) {
				String newUrl = null;
                Uri newUri = null;
				try {
					if (UriUtils.isInternalUrl(url)) {
                        lastUrl = urlString;
                        return false;
					} else {
                        newUri = IntentFactory.toExternalUri(url);
                        newUrl = newUri.toString();

					    try {
					        FeatureFlags.openInBrowser(view.getContext(), newUrl);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }

                        lastUrl = newUrl;
					}
				} catch (Exception ex) {
					if (UriUtils.isInternalUrl(url)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayString(url))), Toast.LENGTH_SHORT).show();
                        lastUrl = urlString;
					} else if (newUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(newUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = newUrl;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(url)), Toast.LENGTH_SHORT).show();
                        lastUrl = urlString;
					}
				}
                retVal = true;
            } else if ("file:///android_asset/webkit/".equals(urlString)) {
                retVal = false;
            } else if ("about:blank".equalsIgnoreCase(urlString)) {
                // A blank page after a handled scheme link: dispatch the previous link again or reload it
                Uri uri = Uri.parse(lastUrl);
                boolean isHandled = false;
                if (uri != null) {
                    // Only these schemes are sent back through handleUrl; any other lastUrl is
                    // loaded directly in the WebView.
                    scheme = uri.getScheme();
                    isHandled = "andromo".equals(scheme)
                            || "tel".equals(scheme)
                            || "mailto".equals(scheme)
                            || "geo".equals(scheme)
                            || "market".equals(scheme)
                            || "vnd.youtube".equals(scheme)
                            || "sms".equals(scheme)
								|| "smsto".equals(scheme);
                }
                if (isHandled) {
                    handleUrl(view, uri);
                } else {
                    view.loadUrl(lastUrl);
                }
                retVal = true;
			} else {
                // An ordinary page is recorded, then loaded by the WebView.
                lastUrl = urlString;
                retVal = false;
            }

            return retVal;
        }

		/**
		 * Records lastUrl before trying, so a later about:blank can replay the link even if no app
		 * answered. A resource id of 0 skips the toast; callers ignore the boolean.
		 */
		private boolean startIntent(String intentAction, Uri url, int noIntentTextResourceId) {
			lastUrl = url.toString();
			try {
				Intent intent = new Intent(intentAction, url);
				startActivity(intent);
				return true;
			} catch (Exception ex) {
				if (noIntentTextResourceId != 0) {
					Toast.makeText(getApplicationContext(), noIntentTextResourceId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		/**
		 * Like startIntent, but FeatureFlags builds the intent from the scheme, and a failure
		 * always shows the generic toast.
		 */
		private boolean startSchemeIntent(Uri url, String scheme) {
			lastUrl = url.toString();
			try {
				Intent intent = FeatureFlags.createSchemeIntent(url, scheme);
				startActivity(intent);
				return true;
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
        }
	}
}
