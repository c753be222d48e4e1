/*
 * Runs once per process: after the base Application setup it initializes ActiveAndroid, so later
 * database calls from activities find it ready. The Intent field is created along with the
 * application and is shared through its getter.
 */
package com.calroro.w10launcher;

import android.app.Application;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;

/**
 * Starts the database and holds the Intent that a file pick fills and returns.
 */
public class FileExplorerApp extends Application {
    private Intent fileAttachIntent = new Intent();

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }

    public Intent getFileAttachIntent() {
        return fileAttachIntent;
    }
}
