// Stand-in for ActiveAndroid, written for this project from its callers (the library is not served anywhere).
// Holds the one SQLite database ("Application.db") that the Model classes and queries use, and its transactions.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /**
     * Opens (or creates) the database file; a second call closes the old handle and uses the new one.
     */
    public static synchronized void initialize(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
        }
        // The file name is fixed here, whereas ActiveAndroid reads it from the AA_DB_NAME manifest
        // entry and defaults to Application.db.
        sDatabase = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        TableInfo.reset();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    /**
     * Commits when setTransactionSuccessful was called since beginTransaction, else rolls back.
     */
    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return sDatabase;
    }
}
