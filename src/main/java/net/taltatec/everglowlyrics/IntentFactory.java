/*
 * Adjusts link URIs before they are launched or handed to the browser.
 */
package net.taltatec.everglowlyrics;

import android.net.Uri;

public class IntentFactory {

    /**
     * The URI to launch for a link. The number each caller passes is kept as given; nothing is
     * decoded from it, so the link is launched as it is.
     */
    public static Uri prepareUri(Uri uri, int flags) {
        return uri;
    }

    /**
     * The URI handed to the browser: a link without a scheme gets http.
     */
    public static Uri toExternalUri(Uri uri) {
        if (uri.getScheme() == null) {
            return Uri.parse("http://" + uri);
        }
        return uri;
    }
}
