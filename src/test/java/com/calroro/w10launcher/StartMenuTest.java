/*
 * Drives MainActivity's start menu under Robolectric against three fake launcher apps. It checks
 * sorting, launching, the adCount preference, and the popup actions that write to ViewItemDB and
 * the DAOs. It also checks the remove-ads and purchase dialogs. setUp installs the apps into the
 * shadow package manager before each test builds its activity, and tearDown resets the static
 * purchase set and MainActivity.isAllUnlocked, which would otherwise outlive a test. The helpers
 * share one pattern: act on a view, drain the main looper with idle, then read the result from
 * shadows, preferences or DAOs.
 */
package com.calroro.w10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calroro.w10launcher.DB.DesktopFolderAppDAO;
import com.calroro.w10launcher.DB.DesktopFolderAppTable;
import com.calroro.w10launcher.DB.HiddenAppPackageDAO;
import com.calroro.w10launcher.activity.MainActivity;

import billing.BillingStandIn;
import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start menu, the remove-ads prompt and the purchase. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The default shared preferences, where the tests seed and read adCount and
        // showRemoveAdDialog.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Each label becomes the package com.<lowercase label> with the launcher activity
        // <package>.Main. For example "Mail" gives com.mail and com.mail.Main, which assertStarted
        // and the folder-row checks expect.
        for (String label : new String[]{"Zoo", "Mail", "Maps"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com." + label.toLowerCase();
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            pm.installPackage(p);
            pm.setApplicationIcon(p.packageName, new ColorDrawable(Color.BLUE));
            ComponentName c = new ComponentName(p.packageName, p.packageName + ".Main");
            // This activity label is the text the tests expect in tv_app_name, not the package
            // name.
            pm.addActivityIfNotPresent(c).nonLocalizedLabel = label;
            // The MAIN action with the LAUNCHER category makes the activity match a
            // launcher-intent query.
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, f);
        }
    }

    @After
    public void tearDown() {
        // sPurchased is private and static, so it is cleared by reflection. Without this, the sku
        // marked in purchaseAnswersUnpaidUntilBought would leave later tests already paid.
        ReflectionHelpers.<Set<String>>getStaticField(BillingStandIn.class, "sPurchased").clear();
        // A static flag, so it would otherwise carry a true value into the next test.
        MainActivity.isAllUnlocked = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity openStart() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.start_btn).performClick();
        idle();
        return a;
    }

    /**
     * Finds the row whose tv_app_name text equals label, skipping rows without that view, such as
     * section headers. If no row matches, it throws an AssertionError carrying the label.
     */
    private static View row(MainActivity a, int id, String label) {
        AdapterView<?> list = a.findViewById(id);
        idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            int shown = i - list.getFirstVisiblePosition();
            // A shown position is reached through getChildAt after subtracting the first visible
            // position: position 5 with first visible 3 is child 2. Any other position gets a
            // fresh view built by the adapter.
            View v = shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : list.getAdapter().getView(i, null, list);
            TextView t = v.findViewById(R.id.tv_app_name);
            if (t != null && t.getText().toString().equals(label)) {
                return v;
            }
        }
        throw new AssertionError(label);
    }

    private void assertStarted(String pkg) {
        // getNextStartedActivity takes the next recorded launch off the queue, so consecutive
        // calls check consecutive launches in order.
        ComponentName c = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent();
        assertEquals(pkg + ".Main", c.getClassName());
    }

    private static void popup(MainActivity a, String label, String action) {
        // The long press must report itself handled. The popup searched is then the latest one
        // shown.
        assertTrue("long press is consumed", row(a, R.id.start_grid, label).performLongClick());
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < p.getMenu().size(); i++) {
            if (p.getMenu().getItem(i).getTitle().toString().equals(action)) {
                // Calls the popup's listener directly with the matching item, then idles so the
                // effects of the action are visible to the asserts.
                shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(i));
                idle();
                return;
            }
        }
        throw new AssertionError(action);
    }

    @Test
    public void gridShowsSortedAppsAndTapStartsAppAndCounts() {
        MainActivity a = openStart();
        assertEquals(View.VISIBLE, a.findViewById(R.id.start_menu).getVisibility());
        AdapterView<?> grid = a.findViewById(R.id.start_grid);
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_app_name)).getText().toString());
        }
        // The four labels come out in alphabetical order, even though setUp installed Zoo first.
        assertEquals(Arrays.asList("Launcher", "Mail", "Maps", "Zoo"), labels);
        row(a, R.id.start_grid, "Maps").performClick();
        assertStarted("com.maps");
        assertEquals(View.GONE, a.findViewById(R.id.start_menu).getVisibility());
        // A single launch from the menu raises adCount from the missing default 0 to 1.
        assertEquals(1, prefs.getInt("adCount", 0));
    }

    @Test
    public void sectionedListMapsPositionsPastHeaders() {
        MainActivity a = openStart();
        a.findViewById(R.id.start_view_toggle).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.start_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.start_grid).getVisibility());
        AdapterView<?> list = a.findViewById(R.id.start_list);
        // L, Launcher, M, Mail, Maps, Z, Zoo
        assertEquals(7, list.getAdapter().getCount());
        // Position 2 is the M header, so app rows sit past their headers. Zoo is at adapter
        // position 6, though it is the fourth app.
        assertEquals("M", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.list_item_section_text)).getText().toString());
        row(a, R.id.start_list, "Zoo").performClick();
        assertStarted("com.zoo");
        // The first launch hid the menu, so the start button opens it again before Mail is picked.
        a.findViewById(R.id.start_btn).performClick();
        row(a, R.id.start_list, "Mail").performClick();
        assertStarted("com.mail");
        // Two launches from the list give adCount 2.
        assertEquals(2, prefs.getInt("adCount", 0));
    }

    @Test
    public void popupAddsToDesktopAndFolderAndHides() {
        MainActivity a = openStart();
        popup(a, "Mail", "Add to Desktop");
        // Add to Desktop stores a Desktop ViewItem with the app's package and the type App.
        assertEquals("com.mail", ViewItemDB.getItemByLabel("Mail", "Desktop").get(0).pkg);
        assertEquals("App", ViewItemDB.getItemByLabel("Mail", "Desktop").get(0).type);

        popup(a, "Maps", "Add to a desktop folder");
        // With no folder on the desktop, the action only shows this toast.
        assertEquals("Create a desktop folder first", ShadowToast.getTextOfLatestToast());
        // A Desktop ViewItem of type AppFolderIcon named Work counts as a folder, so the next try
        // opens a chooser dialog.
        Utils.addItems(new ArrayList<>(Arrays.asList(new ViewItem("Work", "AppFolderIcon", "filetype_dir", null))), "Desktop");
        popup(a, "Maps", "Add to a desktop folder");
        // Picks the first entry of the folder chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // The chosen folder's name is used as the page of the app's new ViewItem. A
        // DesktopFolderAppTable row also records the folder, the package and the activity class.
        assertEquals("com.maps", ViewItemDB.getItemByLabel("Maps", "Work").get(0).pkg);
        DesktopFolderAppTable row = new DesktopFolderAppDAO().getAll().get(0);
        assertEquals("Work", row.folderName);
        assertEquals("com.maps", row.pkg);
        assertEquals("com.maps.Main", row.infoName);

        // A shown app keeps its hidden mark INVISIBLE rather than GONE. Hide stores the package in
        // the hidden-app table and shows the mark. The popup then offers Unhide, which removes the
        // row and the mark again.
        assertEquals(View.INVISIBLE, row(a, R.id.start_grid, "Zoo").findViewById(R.id.iv_hidden_icon).getVisibility());
        popup(a, "Zoo", "Hide");
        assertEquals("com.zoo", new HiddenAppPackageDAO().getAll().get(0).pkg);
        assertEquals(View.VISIBLE, row(a, R.id.start_grid, "Zoo").findViewById(R.id.iv_hidden_icon).getVisibility());
        popup(a, "Zoo", "Unhide");
        assertTrue(new HiddenAppPackageDAO().getAll().isEmpty());
        assertEquals(View.INVISIBLE, row(a, R.id.start_grid, "Zoo").findViewById(R.id.iv_hidden_icon).getVisibility());
    }

    @Test
    public void removeAdsPromptAfterCountShowsOnceAndNoShowsInfo() {
        // With adCount seeded at 5, setup shows no prompt. Launching Mail makes the count 6, and
        // the prompt appears on the next resume.
        prefs.edit().putInt("adCount", 5).commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        c.get().findViewById(R.id.start_btn).performClick();
        row(c.get(), R.id.start_grid, "Mail").performClick();
        // The prompt check runs when the activity comes back through pause and resume.
        c.pause().resume();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Ads", shadowOf(prompt).getTitle().toString());
        // Showing the prompt stores showRemoveAdDialog as false. A second resume therefore leaves
        // the same dialog as the latest instead of showing another.
        assertFalse(prefs.getBoolean("showRemoveAdDialog", true));
        c.pause().resume();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // The negative button closes the prompt and opens a second dialog titled Remove Ads Info.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Remove Ads Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void purchaseAnswersUnpaidUntilBought() {
        // With adCount already at 6, the prompt is shown during setup itself, so the positive
        // button can be clicked at once.
        prefs.edit().putInt("adCount", 6).commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // No sku has been marked, so the purchase answers unpaid, a toast reports it, and the app
        // stays locked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isAllUnlocked);
        // Acts as the store confirming unlock_all. The next resume reads it and sets
        // isAllUnlocked, which tearDown resets.
        BillingStandIn.markPurchasedForTest("unlock_all");
        c.pause().resume();
        assertTrue(MainActivity.isAllUnlocked);
    }
}
