/*
 * Robolectric tests of the launcher list and of how screens link back to it. Tapping each of the
 * first five entries should start the class at the same index of `MainActivity.ENTRIES`. The
 * screen built from that intent should have the expected title and a hidden ad banner. A screen's
 * up arrow should start the launcher and finish the screen. `entries` is also used by
 * `StoreAndAdsTest`.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ListView entries(MainActivity main) {
        // The launcher's list is expected to be the first child of the content frame. The cast
        // fails if the layout changes.
        return (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launcherOpensEachScreenWithItsTitleAndNoBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = entries(main);
        // The list has seven entries. Only the first five open screens. Positions 5 and 6 are
        // store entries, tested in `StoreAndAdsTest`.
        assertEquals(7, list.getCount());
        String[] titles = {"Lyrics, part 1", "Lyrics, part 2", "Lyrics, part 3", "Lyrics, part 4", "Photos"};
        for (int i = 0; i < titles.length; i++) {
            // A null view is enough for `performItemClick`. Position and id are passed as the same
            // index.
            list.performItemClick(null, i, i);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.ENTRIES[i].getName(), opened.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) MainActivity.ENTRIES[i], opened).setup().get();
            assertEquals(titles[i], screen.getTitle().toString());
            // No ads are set up in these tests, so every screen's ad layout is expected to be
            // gone.
            assertEquals(View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
        }
    }

    @Test
    public void upArrowShowsOnScreensAndGoesBackToTheLauncher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Masking with `DISPLAY_HOME_AS_UP` tests only that bit: the launcher has no up arrow, and
        // a screen has one.
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Html149977 screen = Robolectric.buildActivity(Html149977.class).setup().get();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Selecting home must both start `MainActivity` and finish the screen.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
