/*
 * Writes new items into the empty slot rows of the desktop or of a folder inside a single database
 * transaction, and converts dp to rounded pixels for the desktop views.
 */
package desktop.Util;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.calroro.w10launcher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Slot bookkeeping for the desktop and its folders.
 */
public class Utils {

    /**
     * Puts the items into the free slots of parentFolder, in slot order. The desktop has a fixed
     * number of slots, so there it adds nothing and returns false when they do not all fit; a
     * folder grows by new rows instead.
     */
    public static boolean addItems(ArrayList<ViewItem> items, String parentFolder) {
        List<ViewItemDB> slots = ViewItemDB.getEmptySlots(parentFolder);
        // The desktop check comes before any write, so either every item fits or nothing changes.
        if (parentFolder.equals("Desktop") && slots.size() < items.size()) {
            return false;
        }
        // The transaction makes the saves all-or-nothing if one throws.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < items.size(); i++) {
                // For example, a folder with 2 empty slots and 3 items refills those two rows and
                // appends a new row for the third, which takes a higher Id and so comes last.
                ViewItemDB row = i < slots.size() ? slots.get(i) : new ViewItemDB();
                row.setItem(items.get(i));
                // Set after setItem because setItem does not copy parentFolder.
                row.parentFolder = parentFolder;
                row.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return true;
    }

    public static int convertDpToPixel(Context context, int dp) {
        // Rounds the float result so it can be used as an int layout size.
        return Math.round(Util.convertDpToPixel(dp, context));
    }
}
