/*
 * Helpers that classify links and shape them for display or for dialing.
 */
package net.taltatec.everglowlyrics;

import android.net.Uri;

public class UriUtils {
    private static final int MAX_DISPLAY_LENGTH = 50;

    /**
     * Links of the app's own andromo: scheme, which open one of its screens.
     */
    public static boolean isAppLink(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    /**
     * The link as a person reads it, with escapes decoded.
     */
    public static String getDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Shortens long text for a toast, ending it with "...".
     */
    public static String formatForDisplay(String text) {
        // At most 50 characters come back: 47 of the text plus the three dots.
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
    }

    /**
     * A tel: URI the dialer can use: "tel://555 0100" and "tel:555-0100" both give the digits
     * and dial symbols alone.
     */
    public static Uri normalizePhoneUri(Uri uri) {
        String number = uri.getSchemeSpecificPart().replaceAll("[^0-9+*#,;pPwW]", "");
        return Uri.fromParts("tel", number, null);
    }

    /**
     * True for links that stay in the WebView: those whose last path segment has a file
     * extension, such as page.html.
     */
    public static boolean isInternalUrl(Uri uri) {
        String last = uri.getLastPathSegment();
        // A dot at index 0 does not count, so ".hidden" is not internal while "page.html" is.
        return last != null && last.lastIndexOf('.') > 0;
    }
}
