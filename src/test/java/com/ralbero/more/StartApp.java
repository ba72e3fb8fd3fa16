/*
 * Launches MainFragmentActivity under Robolectric from the command line. The extra.* system
 * properties become intent extras, and the activity is driven through setup. The main looper is
 * then drained, and each window held by the shadow window manager is printed as an indented tree
 * of its visible TextViews.
 */
package com.ralbero.more;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdatix.customer.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The README's start command: launches the app as the host would, the intent's extras from
 * -Dextra.NAME=VALUE (clientType as a number), and prints what each window shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                // Drops the six-character "extra." prefix, so -Dextra.clientType=2 gives an int
                // extra clientType of 2 and any other key gives a String; a non-numeric clientType
                // makes parseInt throw.
                String key = name.substring(6);
                String value = System.getProperty(name);
                if (key.equals("clientType")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        // Runs what setup left queued on the main looper, so any views posted there exist before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View window : windows.getViews()) {
            System.out.println("== window " + window.getClass().getSimpleName());
            print(window, "");
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE ends its whole subtree here, unlike Screen.all, which lists
        // hidden views too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
