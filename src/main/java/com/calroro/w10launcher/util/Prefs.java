/*
 * One static reader over the default shared preferences. Nothing is cached, so each call sees the
 * latest stored value.
 */
package com.calroro.w10launcher.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stored settings of the applied theme.
 */
public class Prefs {
    /**
     * The applied theme's folder icon name, or null when none is stored.
     */
    public static String getThemeFolderName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("themeFolderName", null);
    }
}
