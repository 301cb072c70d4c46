/*
 * Holds the store flags and builds the ways a link can leave the app: store links with a web
 * fallback, plain browser views, sms intents, and andromo: app links that open one of the app's
 * screens through Navigator. Failures become a toast or a false return. The exception is
 * openInBrowser, which lets ActivityNotFoundException reach its callers.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Which store this build is for, and how links leave the app.
 */
public class FeatureFlags {
    /** Google Play unless one of these is set. */
    static boolean amazonStore = false;
    static boolean webStore = false;

    public static boolean isAmazonStore() {
        return amazonStore;
    }

    public static boolean isWebStore() {
        return webStore;
    }

    /**
     * The id in a "details?id=..." sublink, or "" when it has none.
     */
    public static String getAmazonAppId(String sublink) {
        String appId = null;
        if (sublink.startsWith("details?")) {
            // The sublink is joined to a fixed base so that Uri can parse its query. For example,
            // "details?id=x.y" gives "x.y", and a sublink not starting with "details?" gives "".
            appId = Uri.parse("store://apps/" + sublink).getQueryParameter("id");
        }
        return appId == null ? "" : appId;
    }

    /**
     * The web page of the sublink's app, or "" when the sublink names no app.
     */
    public static String getWebStoreUrl(Context context, String sublink) {
        String appId = getAmazonAppId(sublink);
        // Uses the same id, so "details?id=x.y" becomes the details page for x.y, and a sublink
        // without an id gives "".
        return appId.length() > 0 ? "https://play.google.com/store/apps/details?id=" + appId : "";
    }

    /**
     * Opens the store app's link, else the web link; a toast says when neither opens.
     */
    public static void openMarketLink(Context context, String marketUrl, String webUrl) {
        try {
            // An ActivityNotFoundException from the store link falls through to the web link, and
            // then to the toast.
            openInBrowser(context, marketUrl);
        } catch (ActivityNotFoundException e) {
            try {
                openInBrowser(context, webUrl);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Views the URL in another app; throws ActivityNotFoundException when there is none.
     */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The intent a messaging app takes for an sms: or smsto: link.
     */
    public static Intent createSchemeIntent(Uri uri, String scheme) {
        // smsto: uses SENDTO, which opens a compose screen. Any other scheme, such as sms, is only
        // viewed.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the screen an app link names, e.g. andromo://Html149977/lyrics2.html opens Html149977
     * at that page. False when the link names no screen of this app.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        Class<?> screen;
        try {
            // The host names a class in the app's own package. A host that names no class returns
            // false.
            screen = Class.forName(activity.getPackageName() + "." + uri.getHost());
        } catch (ClassNotFoundException e) {
            return false;
        }
        // Rules out classes that exist but are not screens, so startActivity is never handed one.
        if (!Activity.class.isAssignableFrom(screen)) {
            return false;
        }
        Intent intent = new Intent(activity, screen);
        String page = uri.getPath();
        // A path of "/" or no path is ignored. Any longer path goes along as an extra for the
        // screen to open.
        if (page != null && page.length() > 1) {
            intent.putExtra("net.taltatec.everglowlyrics.NAVIGATION_PAGE", page);
        }
        Navigator.start(activity, intent);
        return true;
    }
}
