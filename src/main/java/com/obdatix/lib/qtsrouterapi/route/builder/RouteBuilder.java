/*
 * Builds a navigation request step by step: newInstance takes a path, the with calls add extras,
 * and navigation turns both into an implicit view intent. The intent is limited to this app's
 * package, so only its own manifest entries can answer it.
 */
package com.obdatix.lib.qtsrouterapi.route.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the page that the app's manifest declares for a path, with the given extras.
 */
public class RouteBuilder {

    private final String path;
    /**
     * Collects the extras until navigation copies them into the intent.
     */
    private final Bundle extras = new Bundle();

    private RouteBuilder(String path) {
        this.path = path;
    }

    public static RouteBuilder newInstance(String path) {
        return new RouteBuilder(path);
    }

    public RouteBuilder withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public RouteBuilder withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    /**
     * Pages declare their path as the intent filter data qtsroute://app/PATH.
     */
    public void navigation(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qtsroute://app" + path));
        // Restricts resolution to this app, so no other app's page can match the URI.
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        // Lets a non-activity context, such as the application, start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
