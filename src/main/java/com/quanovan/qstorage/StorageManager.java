/*
 * Wraps one named SharedPreferences file for string reads and writes. Each getInstance call makes
 * a new wrapper, but wrappers with the same name share the same stored data.
 */
package com.quanovan.qstorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store kept across restarts, over SharedPreferences.
 */
public class StorageManager {

    private final SharedPreferences preferences;

    private StorageManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Every mode is kept on disk here, in the store called name.
     */
    public static StorageManager getInstance(Context context, String name, int mode) {
        // The stored data is private to this app.
        return new StorageManager(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        // Returns defaultValue when the key has never been written.
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the value.
        preferences.edit().putString(key, value).apply();
    }
}
