/*
 * Writes a debug line naming the clicked view, by its toString, under ClickTracker.
 */
package com.quanovan.mobile.analytics.track.click;

import android.util.Log;
import android.view.View;

/**
 * Records each tracked click in the log.
 */
public class ClickTracker {

    private static final String TAG = "ClickTracker";

    public static void onClick(View view) {
        Log.d(TAG, "click " + view);
    }
}
