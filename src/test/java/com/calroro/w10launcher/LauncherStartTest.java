/*
 * Starts MainActivity under Robolectric with native graphics and drains the main looper. It then
 * checks the desktop rows that ViewItemDB holds and that the desktop view sits inside grid_layout.
 * Last, it draws the whole window into a bitmap and saves it as a PNG file.
 */
package com.calroro.w10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calroro.w10launcher.activity.MainActivity;

import desktop.DB.ViewItemDB;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher starts on its desktop with the system icons, and writes target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {
    @Test
    public void startsOnDesktopWithSystemIcons() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever is still queued on the main looper after setup, so work the activity
        // posted has finished before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        // These counts pin the desktop layout: 20 rows from getAll and 17 empty slots, so any
        // change to what the desktop starts with breaks them.
        assertEquals(20, ViewItemDB.getAll("Desktop", "ASC").size());
        assertEquals("SystemIcon", ViewItemDB.getItemByLabel("This PC", "Desktop").get(0).type);
        assertEquals(1, ViewItemDB.getItemByLabel("Recycle Bin", "Desktop").size());
        assertEquals("computer.theme", ViewItemDB.getItemByLabel("Themes", "Desktop").get(0).pkg);
        assertEquals(17, ViewItemDB.getEmptySlots("Desktop").size());
        assertTrue(activity.desktopView.getParent() == activity.grid_layout);

        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size, because createBitmap throws on a zero width or
        // height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist. The quality value 100 has no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
