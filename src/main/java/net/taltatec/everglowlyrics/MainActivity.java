/*
 * Start screen. setContentView builds a plain list from TITLES, and a tap at a position picks the
 * class at the same position in ENTRIES. Screen classes start through Navigator, so the
 * interstitial sees each start. The two Market entries run their own intent instead.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists its entries by title. A tap opens the entry's screen, or runs the store
 * link of a store entry.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {

    /**
     * Must stay in step with TITLES: index i of one describes index i of the other.
     */
    static final Class<?>[] ENTRIES = {Html149976.class, Html149977.class, Html149978.class,
            Html149979.class, Gallery208217.class, Market322567.class, Market322573.class};

    private static final int[] TITLES = {R.string.Html149976_activity_title,
            R.string.Html149977_activity_title, R.string.Html149978_activity_title,
            R.string.Html149979_activity_title, R.string.Gallery208217_activity_title,
            R.string.Market322567_activity_title, R.string.Market322573_activity_title};

    @Override
    protected void setContentView() {
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<?> entry = ENTRIES[position];
        // Screens are told apart from the store entries by their type, not by their position.
        if (Activity.class.isAssignableFrom(entry)) {
            Navigator.start(this, new Intent(this, entry));
        } else if (entry == Market322567.class) {
            new Market322567().runIntent(this);
        } else {
            new Market322573().runIntent(this);
        }
    }
}
