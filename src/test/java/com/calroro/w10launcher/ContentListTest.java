/*
 * Robolectric tests that write two JSON list files, serve that folder over a local HTTP server,
 * and point the app at it through the content_server preference. They check what
 * LiveWallpaperActivity shows and does: list rows, taps on installed and missing apps, an error
 * toast for an unknown list, and the theme result that resets MainActivity's taskbar.
 */
package com.calroro.w10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroro.w10launcher.activity.LiveWallpaperActivity;
import com.calroro.w10launcher.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

/** The live wallpaper and themes lists from the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class ContentListTest {
    private HttpServer http;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "lists");
        dir.mkdirs();
        write(new File(dir, "LiveWallpaper.json"), "[{\"name\":\"Rain\",\"pkg\":\"com.rain\"},{\"name\":\"Snow\",\"pkg\":\"com.snow\"}]");
        write(new File(dir, "AppThemes.json"), "[{\"name\":\"Default\"},{\"name\":\"Blue\",\"pkg\":\"com.blue\"}]");
        // The URL below is built from the port the returned server reports, so the test does not
        // depend on a fixed port.
        http = ContentServer.start(dir, 0);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit rather than apply, so the preference is written before any activity reads it.
        prefs.edit().putString("content_server", "http://127.0.0.1:" + http.getAddress().getPort() + "/api/").commit();
    }

    @After
    public void tearDown() {
        // Stops the server right away, so the next test can start its own.
        http.stop(0);
    }

    private static void write(File f, String text) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    private static RecyclerView shownList(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(LiveWallpaperActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Polls for at most 250 rounds of 20 ms, about 5 seconds, until rows appear or a toast is
        // shown. The real sleep gives the HTTP fetch time to run, and idling the main looper
        // delivers the work the fetch posts back.
        for (int i = 0; i < 250 && rv.getChildCount() == 0 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // May return an empty list if neither rows nor a toast appeared in time; the callers'
        // assertions then fail.
        return rv;
    }

    private static String name(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.launcher_name)).getText().toString();
    }

    private static void tap(RecyclerView rv, int i) {
        rv.getChildAt(i).findViewById(R.id.rl_main).performClick();
    }

    @Test
    public void liveListFromServerStartsInstalledAppOrStorePage() throws Exception {
        // Installs com.rain with a launcher activity, so tapping Rain should start it. com.snow
        // stays uninstalled, so tapping Snow should go to a store page.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.rain";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = "com.rain";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        ComponentName c = new ComponentName("com.rain", "com.rain.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Slot 5 is expected to be empty, which makes a long press show the wallpaper menu beside
        // the desktop menu.
        main.desktopView.onSlotLongClick(5);
        // Child 4 is the wallpaper menu, following the order in which DesktopView adds its menus.
        ViewGroup rows = ((ViewGroup) main.desktopView.getChildAt(4)).findViewById(R.id.menu_container);
        // The row tagged 3 is expected to open LiveWallpaperActivity with the "LiveWallpaper"
        // list.
        rows.findViewWithTag(3).performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveWallpaperActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("LiveWallpaper", live.getStringExtra("fetchString"));

        // The captured intent is replayed to build the list screen, since Robolectric records the
        // start instead of performing it.
        RecyclerView rv = shownList(live);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Rain", name(rv, 0));
        assertEquals("Snow", name(rv, 1));
        tap(rv, 0);
        // Started activities are read from the application's shadow, where the list screen's
        // starts are recorded.
        assertEquals(c, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        tap(rv, 1);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the suffix is checked, so the test holds whatever store address precedes the
        // package id.
        assertTrue(store.getDataString().endsWith("id=com.snow"));
    }

    @Test
    public void missingListToldToUser() throws Exception {
        // No "Missing" file is served, so the adapter is expected never to be set and the user
        // gets a toast instead.
        assertEquals(null, shownList(new Intent().putExtra("fetchString", "Missing")).getAdapter());
        assertEquals("Could not load the list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultThemeRowResetsTaskbarThroughResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View taskbar = main.findViewById(R.id.taskbar);
        int defaultHeight = taskbar.getLayoutParams().height;
        // The taskbar's starting colour, used again at the end to confirm the reset.
        assertEquals(0xE61F1F1F, ((ColorDrawable) taskbar.getBackground()).getColor());
        // Slot 2 is expected to hold an item whose click starts the themes list for a result.
        main.desktopView.onSlotClick(2);
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("AppThemes", req.intent.getStringExtra("fetchString"));

        // Simulates a theme choice by writing the preferences that MainActivity re-reads when the
        // result arrives.
        prefs.edit().putString("taskbar_color", "#FF112233").putString("taskbar_height", "60").commit();
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertEquals(0xFF112233, ((ColorDrawable) taskbar.getBackground()).getColor());
        // The height preference is in dp and is expected to be scaled by the display density, so
        // 60 becomes round(60 * density) pixels.
        assertEquals(Math.round(60 * main.getResources().getDisplayMetrics().density), taskbar.getLayoutParams().height);

        RecyclerView rv = shownList(req.intent);
        assertEquals("Default", name(rv, 0));
        // Tapping the "Default" row should finish the list with RESULT_OK and remove all three
        // theme preferences.
        tap(rv, 0);
        Activity themes = (Activity) rv.getContext();
        assertTrue(themes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        assertFalse(prefs.contains("taskbar_color") || prefs.contains("taskbar_height") || prefs.contains("startmenu_color"));

        // A cancelled result must leave the colour applied earlier in place.
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0xFF112233, ((ColorDrawable) taskbar.getBackground()).getColor());
        // An OK result with the preferences now gone should restore the starting colour and
        // height.
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertEquals(0xE61F1F1F, ((ColorDrawable) taskbar.getBackground()).getColor());
        assertEquals(defaultHeight, taskbar.getLayoutParams().height);
    }
}
