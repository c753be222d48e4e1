/*
 * Thin reader over the default shared preferences of the given activity. Each getter reads its key
 * on every call with a fixed default, so a value stored elsewhere shows up at once.
 */
package com.calroro.w10launcher.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The file explorer's settings, read from the default shared preferences.
 */
public class PreferenceHelper {
    private SharedPreferences prefs;

    public PreferenceHelper(Activity context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Whether going up to a parent scrolls the list to the folder just left.
     */
    public boolean focusOnParent() {
        // Defaults to true when the key was never written.
        return prefs.getBoolean("focusOnParent", true);
    }

    public boolean isEulaAccepted() {
        // Defaults to false, so a fresh install counts as not yet accepted.
        return prefs.getBoolean("eulaAccepted", false);
    }

    public File getStartDir() {
        // Reads no preference: the start folder is always the primary external storage root.
        return Environment.getExternalStorageDirectory();
    }
}
