/*
 * Drives MainActivity's desktop under Robolectric by calling the DesktopView slot click and
 * long-press handlers, then clicking the menu rows, popups and dialogs these open, and checking
 * the ViewItemDB rows, started intents, toasts and views that result. start() registers a single
 * launcher activity, NOTES, so the start-menu popup has an app to pin or file into a folder,
 * builds the activity and advances the looper before reading desktopView. Slots are indexes into
 * the ascending "Desktop" rows. The tests rely on the default layout: This PC, Recycle Bin and
 * Themes in slots 0 to 2, and 20 slots in all, 17 of them empty.
 */
package com.calroro.w10launcher;

import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.calroro.w10launcher.DB.DesktopFolderAppDAO;
import com.calroro.w10launcher.DB.ThemeAppIconsDAO;
import com.calroro.w10launcher.activity.FileListFragment;
import com.calroro.w10launcher.activity.LiveWallpaperActivity;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.background.BackgroundSelection;
import com.calroro.w10launcher.dialogs.DesktopIconsDialog;
import com.calroro.w10launcher.model.AppDetail;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The jobs of MainActivity's desktop, then the slot, menu and dialog rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {
    /**
     * The only launchable app in these tests. startMenuPopup builds its AppDetail from this
     * package and class name.
     */
    private static final ComponentName NOTES = new ComponentName("com.example.notes", "Main");
    private MainActivity a;
    private DesktopView d;

    private void start() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity must be both known to the package manager and matched by a MAIN/LAUNCHER
        // filter. Without the filter, a query for launcher activities would not return it.
        pm.addActivityIfNotPresent(NOTES);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(NOTES, f);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused main looper by 400 ms, so runnables posted with delays up to that
        // time also run. A plain idle would leave delayed work queued.
        idle();
        d = a.desktopView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Children 0 to 4 of DesktopView are its long-press menus: 0 for empty slots and folders, 1
     * for apps, 2 for file folders, 3 for system icons, 4 for wallpaper. While a folder is open,
     * its view is child 5.
     */
    private View menu(int i) {
        return d.getChildAt(i);
    }

    private ViewGroup rows(int i) {
        return menu(i).findViewById(R.id.menu_container);
    }

    /**
     * Menu rows are tagged either with their label or with an Integer index. findViewWithTag
     * compares with equals, so row(1, 1) and row(0, "New folder") both work.
     */
    private void row(int menu, Object tag) {
        rows(menu).findViewWithTag(tag).performClick();
        idle();
    }

    /**
     * Returns the slot number of the first row with this label, or -1. Empty slots have the label
     * "", so own("", ...) acts on the first empty slot.
     */
    private int slotOf(String label) {
        List<ViewItemDB> all = ViewItemDB.getAll("Desktop", "ASC");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).label.equals(label)) return i;
        }
        return -1;
    }

    private static ViewItemDB slot(int i) {
        return ViewItemDB.getAll("Desktop", "ASC").get(i);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private AlertDialog dlg() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void enter(String text) {
        ((EditText) dlg().findViewById(R.id.et_userName)).setText(text);
        ok();
    }

    private void newFolder(String name) {
        own("", "New folder");
        enter(name);
    }

    private void own(String label, String action) {
        d.onSlotLongClick(slotOf(label));
        row(0, action);
    }

    private void tap(int slot) {
        d.onSlotClick(slot);
        idle();
    }

    /**
     * Calls the latest popup's listener directly with the item at that index, then idles. Nothing
     * is clicked on screen.
     */
    private static void popup(int item) {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(item));
        idle();
    }

    private void startMenuPopup(int item) {
        // Long-presses Notes in the start-menu list. In the popup, item 0 pins it to the desktop
        // and item 1 opens a dialog listing the folders to add it to.
        a.listLongClickShowPopup(d, new AppDetail("Notes", NOTES.getPackageName(), NOTES.getClassName(), false), 0);
        popup(item);
    }

    private void ok() {
        dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private IntentForResult forResult() {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * Reads an argument of the FileListFragment in fragment_layout. This throws if no explorer is
     * open.
     */
    private String explorer(String arg) {
        return ((FileListFragment) a.getFragmentManager().findFragmentById(R.id.fragment_layout)).getArguments().getString(arg);
    }

    /**
     * Builds n app items labelled prefix+i, each with its own package, so rows added in one batch
     * can be told apart by label.
     */
    private static ArrayList<ViewItem> apps(String prefix, int n) {
        ArrayList<ViewItem> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new ViewItem(prefix + i, "App", null, "com.example." + prefix + i));
        return list;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOpensItems() {
        start();
        // Slot 0 opens the explorer named Home and slot 1 opens Trash. Slot 2, Themes, starts
        // LiveWallpaperActivity for a result with fetchString "AppThemes".
        tap(0);
        assertEquals("Home", explorer("name"));
        tap(1);
        assertEquals("Trash", explorer("name"));
        d.onSlotClick(2);
        IntentForResult themes = forResult();
        assertEquals(LiveWallpaperActivity.class.getName(), themes.intent.getComponent().getClassName());
        assertEquals("AppThemes", themes.intent.getStringExtra("fetchString"));
        startMenuPopup(0);
        // Notes was pinned into the first empty slot, 3, so tapping that slot launches NOTES.
        d.onSlotClick(3);
        assertEquals(NOTES, shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void longPressMenusRemove() {
        start();
        startMenuPopup(0);
        // An app slot opens menu 1, and its row 1 removes the app. The row stays in the table with
        // type "AppEmpty", so the slot numbers of other items do not change.
        d.onSlotLongClick(3);
        assertEquals(View.VISIBLE, menu(1).getVisibility());
        row(1, 1);
        assertEquals("AppEmpty", slot(3).type);
        // This PC, a system icon, opens menu 3, and row 1 removes it the same way. Both cleared
        // slots then act as empty slots and show menu 0 with New folder.
        d.onSlotLongClick(0);
        assertEquals(View.VISIBLE, menu(3).getVisibility());
        row(3, 1);
        assertEquals("AppEmpty", slot(0).type);
        for (int slot : new int[]{0, 3}) {
            d.onSlotLongClick(slot);
            assertEquals(View.VISIBLE, menu(0).getVisibility());
            assertNotNull(rows(0).findViewWithTag("New folder"));
        }
    }

    @Test
    public void emptySlotMenus() {
        start();
        // An empty slot opens two menus at once: menu 0 with 2 rows and the wallpaper menu 4 with
        // 4 rows. Choosing New folder hides both menus before the Create Folder dialog opens.
        d.onSlotLongClick(5);
        assertEquals(View.VISIBLE, menu(0).getVisibility());
        assertEquals(2, rows(0).getChildCount());
        assertEquals(View.VISIBLE, menu(4).getVisibility());
        assertEquals(4, rows(4).getChildCount());
        row(0, "New folder");
        assertEquals("Create Folder", shadowOf(dlg()).getTitle().toString());
        assertEquals(View.GONE, menu(0).getVisibility());
        assertEquals(View.GONE, menu(4).getVisibility());
        own("", "Desktop icons");
        assertNotNull(dlg().findViewById(R.id.cb_theme));
    }

    /**
     * Wallpaper menu rows: 0 camera (request 100), 1 built-in backgrounds (request 22), 2 gallery
     * pick (request 200), 3 live wallpaper.
     */
    private void wall(int row) {
        d.onSlotLongClick(5);
        row(4, row);
    }

    private static void png(File f, int width) throws Exception {
        ImageIO.write(new BufferedImage(width, 4, BufferedImage.TYPE_INT_RGB), "png", f);
    }

    @Test
    public void wallpaperMenu() throws Exception {
        start();
        wall(0);
        IntentForResult cam = forResult();
        assertEquals(100, cam.requestCode);
        // The orientation is locked while the camera is out and goes back to UNSPECIFIED once the
        // result arrives.
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        // The camera result carries no image, so the test writes a PNG 7 pixels wide at the path
        // in a.imageUri. A background 7 pixels wide proves the desktop loaded that file.
        File photo = new File(a.imageUri.getPath());
        photo.getParentFile().mkdirs();
        png(photo, 7);
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        assertEquals(7, ((BitmapDrawable) d.getBackground()).getBitmap().getWidth());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());

        wall(1);
        IntentForResult wp = forResult();
        assertEquals(22, wp.requestCode);
        // Runs BackgroundSelection with the request intent, clicks grid position 1 and hands its
        // result back. The desktop background must be the resource whose id came back in the
        // "wallpaper" extra.
        BackgroundSelection bs = Robolectric.buildActivity(BackgroundSelection.class, wp.intent).setup().get();
        ((GridView) ((ViewGroup) bs.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 0);
        Intent chosen = shadowOf(bs).getResultIntent();
        shadowOf(a).receiveResult(wp.intent, Activity.RESULT_OK, chosen);
        assertEquals(chosen.getIntExtra("wallpaper", 0), shadowOf(d.getBackground()).getCreatedFromResId());

        wall(3);
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveWallpaperActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("LiveWallpaper", live.getStringExtra("fetchString"));

        // With checkActivities on, starting an intent that nothing resolves throws. The first
        // gallery pick therefore shows gallery_not_found. Once an ACTION_PICK handler for images
        // is registered, the pick starts with request 200.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        wall(2);
        assertEquals(a.getString(R.string.gallery_not_found), toast());
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = shadowOf(a.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.gallery", "Pick"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        wall(2);
        IntentForResult pick = forResult();
        assertEquals(200, pick.requestCode);
        // Rewrites the photo at width 9 so this result can be told apart from the camera's width
        // of 7.
        png(photo, 9);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(9, ((BitmapDrawable) d.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void foldersCreateFillRenameOpen() {
        start();
        // The new folder takes the first empty slot, 3. Picking item 0 in the folder list adds
        // Notes to a row set keyed by the folder's name.
        newFolder("Work");
        assertEquals("AppFolderIcon", slot(3).type);
        startMenuPopup(1);
        shadowOf(dlg()).clickOnItem(0);
        idle();
        assertEquals("Notes", ViewItemDB.getAll("Work", "ASC").get(0).label);

        // Renaming moves the folder's rows with it: none stay under "Work", and Notes is now
        // listed under "Play".
        own("Work", "Rename");
        enter("Play");
        assertEquals("Play", slot(3).label);
        assertEquals(0, ViewItemDB.getAll("Work", "ASC").size());
        assertEquals("Notes", ViewItemDB.getAll("Play", "ASC").get(0).label);

        // Tapping a folder adds a sixth desktop child that lists its apps. Clicking an app there
        // launches it, and the cross button removes the view, leaving 5 children.
        tap(3);
        ViewGroup folderView = d.getChildAt(5).findViewById(R.id.folderView);
        assertEquals(1, folderView.getChildCount());
        assertEquals("Notes", text(folderView.getChildAt(0), R.id.tv_name));
        folderView.getChildAt(0).performClick();
        assertEquals(NOTES, shadowOf(a).getNextStartedActivity().getComponent());
        tap(3);
        d.getChildAt(5).findViewById(R.id.cross_btn).performClick();
        assertEquals(5, d.getChildCount());

        // Games takes slot 4. Dialog item 1 is the second folder in the list, so Notes goes into
        // Games.
        newFolder("Games");
        startMenuPopup(1);
        shadowOf(dlg()).clickOnItem(1);
        idle();
        own("Play", "Open");
        GridView grid = (GridView) shadowOf(dlg()).getView();
        // The Open dialog lists DesktopFolderApp rows. A count of 1 for Play shows the rename
        // carried those rows over as well.
        assertEquals("rename keeps the folder-apps rows", 1, grid.getAdapter().getCount());
        assertTrue("long press is consumed", grid.getChildAt(0).performLongClick());
        // Removing from the popup drops the row from the grid and from the DAO, leaving only
        // Games' row. The folder views then show 0 apps for slot 3 and 1 for slot 4, which is
        // folder - 3.
        popup(0);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(1, new DesktopFolderAppDAO().getAll().size());
        own("Games", "Open");
        assertEquals(1, ((GridView) shadowOf(dlg()).getView()).getAdapter().getCount());
        for (int folder : new int[]{3, 4}) {
            tap(folder);
            assertEquals(folder - 3, ((ViewGroup) d.getChildAt(5).findViewById(R.id.folderView)).getChildCount());
            d.getChildAt(5).findViewById(R.id.cross_btn).performClick();
        }
    }

    @Test
    public void desktopIconsTogglesThemes() {
        start();
        // The checkbox shows whether Themes is on the desktop. Unchecking it removes Themes (-1),
        // and checking it again puts Themes back in the first empty slot, 2.
        for (boolean checked : new boolean[]{true, false}) {
            own("", "Desktop icons");
            CheckBox cb = dlg().findViewById(R.id.cb_theme);
            assertEquals(checked, cb.isChecked());
            cb.performClick();
            ok();
            assertEquals(checked ? -1 : 2, slotOf("Themes"));
        }

        // Freeing the Themes slot leaves 17 + 1 = 18 empty slots, and the 18 apps fill them all.
        // Turning Themes back on then shows shortcut_limit and adds nothing.
        a.removeSysIconShortcut("Themes");
        Utils.addItems(apps("d", 18), "Desktop");
        new DesktopIconsDialog(a, PreferenceManager.getDefaultSharedPreferences(a), a.editor).showDialog();
        dlg().findViewById(R.id.cb_theme).performClick();
        ok();
        assertEquals(a.getString(R.string.shortcut_limit), toast());
        assertEquals(-1, slotOf("Themes"));
    }

    @Test
    public void changeIconLockedOpensPurchase() {
        String theme = "com.computer.theme.blue";
        PackageInfo info = new PackageInfo();
        info.packageName = theme;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Resources r = RuntimeEnvironment.getApplication().getResources();
        // The theme's Resources resolve names against this app's package, so icon names in theme
        // rows find drawables bundled with the launcher.
        ShadowPackageManager.resources.put(theme, new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return super.getIdentifier(name, type, "com.calroro.w10launcher");
            }
        });
        // Of these two rows, only the one naming "folder_icon" is listed in the Change icon grid.
        new ThemeAppIconsDAO().save(theme, "folder_icon", "Files", "App");
        new ThemeAppIconsDAO().save(theme, "no_such_icon", "Mail", "App");
        start();
        MainActivity.isAllUnlocked = false;
        newFolder("Work");
        own("Work", "Change icon");
        GridView grid = (GridView) shadowOf(dlg()).getView();
        assertEquals(1, grid.getAdapter().getCount());
        // With features locked, picking an icon opens the Unlock Feature dialog, and the folder's
        // themeResIdName stays null.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("Unlock Feature", shadowOf(dlg()).getTitle().toString());
        assertNull(slot(3).themeResIdName);
    }

    @Test
    public void batteryReachesTaskbarAndWidget() {
        start();
        Intent low = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, 30)
                .putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_STATUS, BATTERY_STATUS_DISCHARGING);
        // Level 30 out of a scale of 100 while discharging. MainActivity keeps the intent, and the
        // taskbar icon's drawable level becomes 30.
        a.sendBroadcast(low);
        idle();
        assertEquals(30, a.batteryIntent.getIntExtra(EXTRA_LEVEL, 0));
        ImageView icon = a.findViewById(R.id.iv_taskbar_battery);
        assertEquals(30, icon.getDrawable().getLevel());
        icon.performClick();
        View widget = a.batteryWidget.getViewContainer();
        assertNotNull(widget.getParent());
        assertEquals("30%", text(widget, R.id.tv_battery));
        assertEquals("Discharging", text(widget, R.id.tv_battery_info));
        // A second broadcast updates the same open widget in place, and the taskbar icon switches
        // to the charging drawable.
        a.sendBroadcast(new Intent(low).putExtra(EXTRA_LEVEL, 40).putExtra(EXTRA_STATUS, BATTERY_STATUS_CHARGING));
        idle();
        assertEquals("40%", text(widget, R.id.tv_battery));
        assertEquals("Charging", text(widget, R.id.tv_battery_info));
        assertEquals(R.drawable.charging, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void signalSetsTaskbarIcon() {
        start();
        shadowOf(a.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-101).build())).build());
        // An RSSI of -101 maps to the two-bar icon. A GSM strength with no values set maps to zero
        // bars.
        assertEquals(R.drawable.ic_signal_cellular_2_bar_24px, shadowOf(((ImageView) a.findViewById(R.id.iv_signal)).getDrawable()).getCreatedFromResId());
        shadowOf(a.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().build())).build());
        assertEquals("unknown (99) is no signal", R.drawable.ic_signal_cellular_0_bar_24px, shadowOf(((ImageView) a.findViewById(R.id.iv_signal)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addItemsCountsSlots() {
        start();
        // The first empty slot is slot 3, right after the three system icons.
        assertEquals(slot(3).getId(), ViewItemDB.getEmptySlots("Desktop").get(0).getId());
        // Eighteen apps do not fit in 17 empty slots. The call returns false and adds none of
        // them.
        assertFalse(Utils.addItems(apps("d", 18), "Desktop"));
        assertEquals(17, ViewItemDB.getEmptySlots("Desktop").size());
        ViewItemDB.deleteItem(new ViewItem("This PC", "SystemIcon", null, null));
        // Deleting This PC frees slot 0, making 18 empty slots, so the same 18 apps now fit. The
        // table stays at 20 rows, and the apps fill empty slots in slot order: d0 in slot 0, d1 in
        // slot 3.
        assertEquals(slot(0).getId(), ViewItemDB.getEmptySlots("Desktop").get(0).getId());
        assertTrue(Utils.addItems(apps("d", 18), "Desktop"));
        assertEquals(20, ViewItemDB.getAll("Desktop", "ASC").size());
        assertEquals("d0 d1", slot(0).label + " " + slot(3).label);

        // The "F" key starts with no rows and takes both apps. Deleting f0 leaves an empty row in
        // its place, so g0 fills that gap and g1 is added after f1.
        assertTrue(Utils.addItems(apps("f", 2), "F"));
        ViewItemDB.deleteItem(new ViewItem("f0", "App", null, null));
        assertEquals(1, ViewItemDB.getEmptySlots("F").size());
        assertTrue(Utils.addItems(apps("g", 2), "F"));
        List<ViewItemDB> f = ViewItemDB.getAll("F", "ASC");
        assertEquals("g0 f1 g1", f.get(0).label + " " + f.get(1).label + " " + f.get(2).label);
    }

    @Test
    public void menusDispatchOnTags() {
        start();
        d.onSlotLongClick(0);
        // item_info on the system-icon menu only closes the menu. This PC stays in slot 0 and no
        // explorer opens.
        menu(3).findViewById(R.id.item_info).performClick();
        assertEquals(View.GONE, menu(3).getVisibility());
        assertEquals(0, slotOf("This PC"));
        assertNull(a.getFragmentManager().findFragmentById(R.id.fragment_layout));
        d.onSlotLongClick(0);
        d.onSlotLongClick(0);
        // Long-pressing twice rebuilds the menu rows instead of adding more, so there are still 2.
        assertEquals(2, rows(3).getChildCount());
        // Long-pressing an empty slot hides the system-icon menu. Row 0 of that menu on slot 1
        // opens the explorer at Trash.
        d.onSlotLongClick(5);
        assertEquals(View.GONE, menu(3).getVisibility());
        d.onSlotLongClick(1);
        row(3, 0);
        assertEquals("Trash", explorer("name"));

        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        Utils.addItems(new ArrayList<>(Collections.singletonList(new ViewItem("Docs", "FileFolderIcon", "filetype_dir", docs.getPath()))), "Desktop");
        // addItems only writes the Docs row. refreshAppGrid redraws the desktop from the rows
        // before its slot is long-pressed.
        d.refreshAppGrid();
        d.onSlotLongClick(3);
        assertEquals(View.VISIBLE, menu(2).getVisibility());
        menu(2).findViewById(R.id.item_info).performClick();
        assertEquals("TODO Item", toast());
        assertEquals(3, slotOf("Docs"));
        d.onSlotLongClick(3);
        // Row 0 of the file-folder menu opens the explorer at the path stored in the row.
        row(2, 0);
        assertEquals(docs.getPath(), explorer("path"));
    }

    @Test
    public void dialogsRefuse() {
        start();
        // An empty name creates nothing, "Desktop" is refused with write_another_folder_name, and
        // a label already on the desktop is refused with Shortcut_already_present. All 17 empty
        // slots remain.
        newFolder("");
        newFolder("Desktop");
        assertEquals(a.getString(R.string.write_another_folder_name), toast());
        newFolder("This PC");
        assertEquals(a.getString(R.string.Shortcut_already_present), toast());
        assertEquals(17, ViewItemDB.getEmptySlots("Desktop").size());
        newFolder("Work");
        own("Work", "Rename");
        // Renaming to an existing label, to "", or to "Desktop" is refused in turn, and the folder
        // keeps the name Work.
        enter("Recycle Bin");
        own("Work", "Rename");
        enter("");
        own("Work", "Rename");
        enter("Desktop");
        assertEquals(a.getString(R.string.write_another_folder_name), toast());
        assertEquals("Work", slot(3).label);

        // Work took one of the 17 empty slots and these 15 apps take 15 more, so only slot 19 is
        // left empty.
        Utils.addItems(apps("d", 15), "Desktop");
        d.refreshAppGrid();
        d.onSlotLongClick(19);
        row(0, "New folder");
        // This app fills slot 19 while the Create Folder dialog is still open. Pressing OK then
        // shows shortcut_limit_reached and no folder is added, because free space is checked when
        // OK is pressed, not when the menu row is clicked.
        Utils.addItems(apps("e", 1), "Desktop");
        enter("Full");
        assertEquals(a.getString(R.string.shortcut_limit_reached), toast());
        assertEquals(-1, slotOf("Full"));
    }
}
