/*
 * Prints the launcher's list as a numbered menu and, when the entry system property is set, taps
 * that entry and reports what happened. There are three possible results: nothing started, an
 * intent with no component (for another app), or an in-app class that is built from the intent so
 * its title can be printed. `loadClass` turns the started component's name into a class.
 */
package net.taltatec.everglowlyrics;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric (see README): prints the launcher's entries and, given
 * -Dentry=N, taps entry N and prints what opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // Entries are printed from 1, so the numbers match what `-Dentry` expects.
            System.out.println((i + 1) + ". " + list.getItemAtPosition(i));
        }
        String entry = System.getProperty("entry");
        if (entry == null) {
            return;
        }
        // This converts the 1-based number to a list position, so `-Dentry=2` taps position 1. A
        // value that isn't a number throws `NumberFormatException` and fails the run.
        int position = Integer.parseInt(entry) - 1;
        list.performItemClick(null, position, position);
        Intent opened = shadowOf(main).getNextStartedActivity();
        if (opened == null) {
            System.out.println("Nothing opened");
        } else if (opened.getComponent() == null) {
            System.out.println("Opened outside the app: " + opened.getAction() + " " + opened.getData());
        } else {
            Activity screen = Robolectric.buildActivity(
                    (Class<? extends Activity>) loadClass(opened.getComponent().getClassName()), opened).setup().get();
            System.out.println("Opened: " + screen.getTitle());
        }
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // This wraps the checked exception so `start` needs no throws clause and the run fails
            // with the cause.
            throw new IllegalStateException(e);
        }
    }
}
