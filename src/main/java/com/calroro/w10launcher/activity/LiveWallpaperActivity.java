/*
 * Reads the fetch name from the starting intent and builds the list URL from the stored server
 * address. It then downloads and parses a JSON array on a background thread, turning each element
 * into an AppThemeOrLockScreen made of name, image and pkg. Back on the main thread, onPostExecute
 * either shows a failure toast or hands the list to RecyclerViewAdapter with the screen code
 * chosen from the fetch name.
 */
package com.calroro.w10launcher.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.calroro.w10launcher.adapters.RecyclerViewAdapter;
import com.calroro.w10launcher.model.AppThemeOrLockScreen;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists what the content server holds for the extra "fetchString": "AppThemes" (themes, whichScreen
 * 20, where row 0 applies the default theme and returns RESULT_OK) or "LiveWallpaper" (whichScreen 26).
 * The server's address is the preference "content_server"; the list is fetched from it + fetchString.
 */
public class LiveWallpaperActivity extends Activity {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String fetchString = getIntent().getStringExtra("fetchString");
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);

        // The fetch name is appended as it is, so the stored address has to end where the name
        // should begin; a missing extra appends the text "null".
        final String url = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("content_server", "http://assets.example/api/") + fetchString;
        new AsyncTask<Void, Void, ArrayList<AppThemeOrLockScreen>>() {
            @Override
            protected ArrayList<AppThemeOrLockScreen> doInBackground(Void... params) {
                try {
                    InputStream in = new URL(url).openStream();
                    JSONArray array;
                    try {
                        // The whole response is read into one string and parsed as a top-level
                        // JSON array; a body that is an object or is malformed throws
                        // JSONException, which is caught below.
                        array = new JSONArray(IOUtils.toString(in, "UTF-8"));
                    } finally {
                        // Closing in finally releases the stream even when reading or parsing
                        // fails.
                        in.close();
                    }
                    ArrayList<AppThemeOrLockScreen> items = new ArrayList<AppThemeOrLockScreen>();
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws if an element is not an object, which drops the
                        // whole list rather than skipping that row.
                        JSONObject item = array.getJSONObject(i);
                        items.add(new AppThemeOrLockScreen(text(item, "name"), text(item, "image"), text(item, "pkg")));
                    }
                    return items;
                } catch (IOException | JSONException e) {
                    // Network and parse failures both become null, which onPostExecute reads as
                    // failure; an empty array instead gives an empty but valid list.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<AppThemeOrLockScreen> items) {
                if (items == null) {
                    Toast.makeText(LiveWallpaperActivity.this, "Could not load the list", Toast.LENGTH_LONG).show();
                    return;
                }
                // Any fetch name other than exactly "AppThemes", null included, gets screen code
                // 26.
                recyclerView.setAdapter(new RecyclerViewAdapter(LiveWallpaperActivity.this, items,
                        "AppThemes".equals(fetchString) ? 20 : 26));
            }
        }.execute();
    }

    // A missing key or a JSON null gives null (a row without pkg launches nothing).
    private static String text(JSONObject item, String key) throws JSONException {
        // isNull is true both for an absent key and for JSON null, so only present values reach
        // getString, which returns a number or boolean as its text.
        return item.isNull(key) ? null : item.getString(key);
    }
}
