/*
 * Base screen for the app. onCreate calls the subclass's setContentView() hook right after the
 * platform's onCreate, then sets up the support action bar. The Up button starts the last class
 * named by getParentClassNamesArray. Subclasses decide whether Up is offered, often through a
 * shared ParentChecker that caches whether every parent class loads.
 */
package net.taltatec.everglowlyrics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the screen's content through the setContentView() hook, titles the
 * action bar and shows the Up arrow when the screen's parents can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Runs inside onCreate, before the action bar is configured.
     */
    protected abstract void setContentView();

    protected boolean isParentReachable() {
        return false;
    }

    /**
     * Ordered from the root screen down. onOptionsItemSelected uses the last entry, so the array
     * must not be empty whenever isParentReachable is true.
     */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected String getActivityTypeForAnalytics() {
        return "";
    }

    protected String getActivityTitleForAnalytics() {
        return "";
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onDelayedAdLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                // The arrow shows only when the parents can be reached, which is the same check
                // onOptionsItemSelected makes before handling home.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            String[] parents = getParentClassNamesArray();
            Intent up = new Intent();
            // Up opens the nearest parent. With CLEAR_TOP, a copy of it already in the back stack
            // is brought forward and the screens above it are closed.
            up.setClassName(this, parents[parents.length - 1]);
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(up);
            // This screen ends in either case.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Answers whether every parent class of a screen exists, and remembers the answer.
     */
    static class ParentChecker {
        /**
         * Null until the first check. A static checker per screen class then answers from memory.
         */
        private Boolean reachable;

        boolean isReachable(AndromoActivity activity, String theme) {
            if (reachable == null) {
                String[] parents = activity.getParentClassNamesArray();
                // An empty parent list counts as unreachable. One class that fails to load makes
                // the whole chain unreachable, even if the others load.
                boolean found = parents.length > 0;
                for (String parent : parents) {
                    try {
                        Class.forName(parent);
                    } catch (ClassNotFoundException e) {
                        found = false;
                    }
                }
                reachable = found;
            }
            return reachable;
        }
    }
}
