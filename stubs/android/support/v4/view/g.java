package android.support.v4.view;

import android.view.MenuItem;

/**
 * Stand-in for a support library name that no package has: the refresh item's loading state,
 * handed on to MenuItemCompat. b shows a progress spinner in place of the item, a ends it.
 */
public final class g {

    public static void a(MenuItem item) {
        MenuItemCompat.setActionView(item, null);
    }

    public static void b(MenuItem item) {
        MenuItemCompat.setActionView(item, net.taltatec.everglowlyrics.R.layout.refresh_progress);
    }
}
