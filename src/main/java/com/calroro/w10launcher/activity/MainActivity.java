/*
 * Wires the launcher's home screen together. onCreate loads the preferences and stored theme rows,
 * seeds the desktop table on first start, adds the DesktopView, then hooks up the taskbar buttons,
 * the battery receiver and the signal listener. Desktop clicks arrive through onItemClickListener
 * and start menu clicks through listClickListener; both end in launchApp or openFileExplorer.
 * loadApps rebuilds appsList and sectionedApps each time the start menu opens, and click positions
 * index into those lists. Results from pickers, the themes list and the storage grant return
 * through onActivityResult, keyed by request code.
 */
package com.calroro.w10launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.calroro.w10launcher.DB.DesktopFolderAppDAO;
import com.calroro.w10launcher.DB.DesktopFolderAppTable;
import com.calroro.w10launcher.DB.HiddenAppPackageDAO;
import com.calroro.w10launcher.DB.HiddenAppPackageTable;
import com.calroro.w10launcher.DB.ThemeAppIconsDAO;
import com.calroro.w10launcher.DB.ThemeAppIconsTable;
import com.calroro.w10launcher.DB.ThemeInfoDAO;
import com.calroro.w10launcher.DB.ThemeInfoTable;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.adapters.CustomFolderAppsAdapter;
import com.calroro.w10launcher.adapters.SectionedAppListAdapter;
import com.calroro.w10launcher.adapters.StartMenuGridAdapter;
import com.calroro.w10launcher.dialogs.PurchaseDialog;
import com.calroro.w10launcher.interfaces.Item;
import com.calroro.w10launcher.model.AppDetail;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.model.SectionItem;
import com.calroro.w10launcher.util.Util;

import billing.BillingStandIn;
import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;
import desktop.widgets.BatteryWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The launcher: the desktop, the taskbar (start button, file explorer, signal and battery), the
 * start menu and the file explorer window.
 */
public class MainActivity extends Activity {
    /**
     * Request code for the themes list; when it comes back with RESULT_OK, onActivityResult lays
     * out the taskbar again from the stored settings.
     */
    private static final int REQUEST_THEMES = 20;

    /**
     * Static, so other classes can read it without a reference to the activity; it is refreshed
     * from billing in onResume and after each purchase attempt.
     */
    public static boolean isAllUnlocked = false;
    public View folder_opened;
    public FrameLayout grid_layout;
    public FrameLayout fragment_layout;
    public DesktopView desktopView;
    /**
     * Loaded from the "adCount" preference in onCreate only; onResume offers the remove ads dialog
     * once it is above 5.
     */
    public int count;
    /**
     * One editor shared by the whole activity and handed to PurchaseDialog; each write made here
     * is followed by commit.
     */
    public SharedPreferences.Editor editor;
    public List<ThemeAppIconsTable> themeAppIcons;
    public List<ThemeInfoTable> themeInfo;
    /**
     * Used as the picture's location for request 100, whose result intent data is ignored.
     */
    public Uri imageUri;
    public BatteryWidget batteryWidget;
    /**
     * Last battery broadcast received; because that broadcast is sticky, one normally arrives
     * right after registration.
     */
    public Intent batteryIntent;

    private SharedPreferences preferences;
    /**
     * Non-null while the explorer window exists; the folder tap uses it to decide between building
     * a new fragment and showing the old one, and removeFragment clears it.
     */
    private FileListFragment fileListFragment;
    private View taskbar;
    private View startMenu;
    private GridView startGrid;
    private ListView startList;
    private ImageView batteryIcon;
    private MyPhoneStateListener phoneStateListener;
    /**
     * Sorted app rows; the grid adapter shows them and grid click positions index into them.
     */
    private ArrayList<AppDetail> appsList = new ArrayList<>();
    /**
     * The same apps with a SectionItem header before each new first letter; list click positions
     * index into this, so the headers shift the positions.
     */
    private ArrayList<Item> sectionedApps = new ArrayList<>();
    /**
     * Rows of the folder dialog now showing; removeFolderAppPopup deletes from this list and then
     * notifies folderAppsAdapter.
     */
    private ArrayList<DesktopFolderAppTable> folderApps;
    private CustomFolderAppsAdapter folderAppsAdapter;

    /**
     * Runs for the sticky battery broadcast and for every change after it, updating the taskbar
     * icon and also the widget when one is shown.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryIntent = intent;
            Util.levels(intent, batteryIcon, false);
            if (batteryWidget != null) {
                batteryWidget.batteryInfo(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        count = preferences.getInt("adCount", 0);
        themeAppIcons = new ThemeAppIconsDAO().getAll();
        themeInfo = new ThemeInfoDAO().getAll();
        grid_layout = findViewById(R.id.grid_layout);
        fragment_layout = findViewById(R.id.fragment_layout);
        folder_opened = findViewById(R.id.folder_opened);
        taskbar = findViewById(R.id.taskbar);
        startMenu = findViewById(R.id.start_menu);
        startGrid = findViewById(R.id.start_grid);
        startList = findViewById(R.id.start_list);
        batteryIcon = findViewById(R.id.iv_taskbar_battery);

        // The desktop table is seeded only when no Desktop rows exist, which is the case on first
        // start.
        if (ViewItemDB.getAll("Desktop", "ASC").isEmpty()) {
            createDesktop();
        }
        // The view is built after seeding so it reads complete rows, and changeRecycleBinIcon must
        // come after it because it ends by refreshing desktopView.
        desktopView = new DesktopView(this);
        grid_layout.addView(desktopView);
        changeRecycleBinIcon();
        applyTaskbarTheme();

        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startMenu.getVisibility() == View.VISIBLE) {
                    startMenu.setVisibility(View.GONE);
                } else {
                    // Apps are reloaded every time the menu opens, so newly installed apps and
                    // hide changes appear without a restart.
                    loadApps();
                    startMenu.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.start_view_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the grid's current state; the button then names the view that the
                // next tap would switch to, so the grid showing gives the text "List".
                boolean showGrid = startGrid.getVisibility() != View.VISIBLE;
                startGrid.setVisibility(showGrid ? View.VISIBLE : View.GONE);
                startList.setVisibility(showGrid ? View.GONE : View.VISIBLE);
                ((TextView) v).setText(showGrid ? "List" : "Grid");
            }
        });
        folder_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap builds the explorer at Home; later taps show the existing fragment
                // as it was left and hide the desktop.
                if (fileListFragment == null) {
                    openFileExplorer("Home", null);
                } else {
                    fragment_layout.setVisibility(View.VISIBLE);
                    grid_layout.setVisibility(View.GONE);
                    folder_opened.setBackgroundResource(R.drawable.opened_box);
                }
            }
        });
        batteryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout content = findViewById(R.id.content_frame);
                // When batteryWidget holds a widget, its container is taken off the screen and the
                // field is cleared; otherwise a new widget is placed in the bottom end corner.
                if (batteryWidget != null) {
                    content.removeView(batteryWidget.getViewContainer());
                    batteryWidget = null;
                } else {
                    content.addView(new BatteryWidget(MainActivity.this).getViewContainer(),
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
                }
            }
        });

        // Registered here and undone in onDestroy, so the receiver and the signal listener last
        // exactly as long as the activity.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        phoneStateListener = new MyPhoneStateListener();
        phoneStateListener.setImageView((ImageView) findViewById(R.id.iv_signal));
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        setFlags();
    }

    /**
     * First start: the desktop's empty slots, then This PC, Recycle Bin and, while it is wanted,
     * the Themes shortcut.
     */
    private void createDesktop() {
        // All empty slots are saved in one transaction, so a failure leaves no partial grid;
        // without setTransactionSuccessful, endTransaction rolls the inserts back.
        ActiveAndroid.beginTransaction();
        try {
            // Every slot starts as an AppEmpty item; DesktopView.SLOTS sets how many there are.
            for (int i = 0; i < DesktopView.SLOTS; i++) {
                ViewItemDB slot = new ViewItemDB();
                slot.setItem(new ViewItem("", "AppEmpty", null, null));
                slot.parentFolder = "Desktop";
                slot.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        ArrayList<ViewItem> systemIcons = new ArrayList<>();
        systemIcons.add(new ViewItem("This PC", "SystemIcon", "this_pc", null));
        systemIcons.add(new ViewItem("Recycle Bin", "SystemIcon", "recycle_bin", null));
        // The flag defaults to true, so the first start adds the Themes shortcut and stores true;
        // removeSysIconShortcut stores false, which keeps the shortcut out if the desktop is
        // seeded again.
        if (preferences.getBoolean("isThemesShortcutPresent", true)) {
            editor.putBoolean("isThemesShortcutPresent", true).commit();
            systemIcons.add(new ViewItem(getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme"));
        }
        Utils.addItems(systemIcons, "Desktop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so a purchase that completed while the launcher was in the
        // background takes effect on return.
        isAllUnlocked = BillingStandIn.isPurchased(this, "unlock_all");
        // For example, an adCount of 6 with showRemoveAdDialog unset shows the dialog, while 5
        // does not.
        if (count > 5 && preferences.getBoolean("showRemoveAdDialog", true)) {
            new PurchaseDialog(this, "Remove Ads", "Do you want to remove ads?", "remove_ads", editor).showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are undone before the base call.
        unregisterReceiver(batteryReceiver);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @SuppressLint("InlinedApi")
    public void setFlags() {
        // Sticky immersive mode: a swipe brings the bars back, and they hide again by themselves.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Lays out the taskbar and start menu from the applied theme's settings, or the defaults.
     */
    private void applyTaskbarTheme() {
        String taskbarColor = preferences.getString("taskbar_color", null);
        String startMenuColor = preferences.getString("startmenu_color", null);
        String taskbarHeight = preferences.getString("taskbar_height", null);
        // Stored colors go through Color.parseColor, so they must be in a form it accepts; missing
        // values fall back to fixed defaults.
        taskbar.setBackgroundColor(Color.parseColor(taskbarColor != null ? taskbarColor : "#E61F1F1F"));
        startMenu.setBackgroundColor(Color.parseColor(startMenuColor != null ? startMenuColor : "#F02B2B2B"));
        // The height is stored as text in dp, so "40" gives 40 dp in pixels and no value gives 48
        // dp; text that is not a number makes parseInt throw. requestLayout applies the changed
        // params.
        taskbar.getLayoutParams().height = Utils.convertDpToPixel(this, taskbarHeight != null ? Integer.parseInt(taskbarHeight) : 48);
        taskbar.requestLayout();
    }

    /**
     * Opens an app, or a desktop entry: This PC, Recycle Bin, the themes list, a folder shortcut's
     * path or a desktop folder's apps.
     */
    public void onItemClickListener(Attributes attributes, String time) {
        // The start menu closes on every click, whatever the click opens.
        startMenu.setVisibility(View.GONE);
        // The checks run in order: apps, then the two system names, then the themes marker in pkg,
        // then an existing directory path, and last a desktop folder label; an item that matches
        // none of them does nothing.
        if (attributes.isApp) {
            launchApp(attributes.pkg, attributes.infoName);
        } else if (attributes.name.equals("This PC")) {
            openFileExplorer("Home", null);
        } else if (attributes.name.equals("Recycle Bin")) {
            openFileExplorer("Trash", null);
        } else if ("computer.theme".equals(attributes.pkg)) {
            startActivityForResult(new Intent(this, LiveWallpaperActivity.class).putExtra("fetchString", "AppThemes"), REQUEST_THEMES);
        } else if (attributes.pkg != null && new File(attributes.pkg).isDirectory()) {
            openFileExplorer(attributes.name, attributes.pkg);
        } else if (ViewItemDB.getFolderByLabel(attributes.name, "AppFolderIcon").size() > 0) {
            showFolderApps(attributes.name);
        }
    }

    private void launchApp(String pkg, String infoName) {
        // With an activity name the exact component is started; without one the package's default
        // launch intent is used, which is null when the package has none.
        Intent intent = infoName != null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, infoName)
                : getPackageManager().getLaunchIntentForPackage(pkg);
        try {
            if (intent == null) {
                // A null intent is sent to the same catch, so one toast covers both a package with
                // no launch activity and a start that fails.
                throw new ActivityNotFoundException(pkg);
            }
            // NEW_TASK starts the app in its own task instead of on top of the launcher's task.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "App not found", Toast.LENGTH_SHORT).show();
        }
    }

    private void openFileExplorer(String name, String path) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("path", path);
        // Each call builds a new fragment and replaces whatever the layout held, so only one
        // explorer window exists at a time.
        fileListFragment = new FileListFragment();
        fileListFragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.fragment_layout, fileListFragment).commit();
        fragment_layout.setVisibility(View.VISIBLE);
        grid_layout.setVisibility(View.GONE);
        folder_opened.setBackgroundResource(R.drawable.opened_box);
    }

    public void removeFragment() {
        // Does nothing when no explorer is open; clearing the field makes the next folder tap
        // build a fresh explorer.
        if (fileListFragment != null) {
            getFragmentManager().beginTransaction().remove(fileListFragment).commit();
            fileListFragment = null;
        }
    }

    /**
     * The apps put into a desktop folder, in a dialog; a long press offers to remove one.
     */
    @SuppressLint("RestrictedApi")
    private void showFolderApps(String folder) {
        AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setTitle(folder).create();
        folderApps = new ArrayList<>();
        // Every folder app row is read and then filtered here by folderName, so only this folder's
        // apps fill the dialog.
        for (DesktopFolderAppTable app : new DesktopFolderAppDAO().getAllByOrder(" ASC")) {
            if (folder.equals(app.folderName)) {
                folderApps.add(app);
            }
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        folderAppsAdapter = new CustomFolderAppsAdapter(this, folderApps, alert);
        grid.setAdapter(folderAppsAdapter);
        alert.setView(grid);
        alert.show();
    }

    public void removeFolderAppPopup(View view, final Attributes attributes, AlertDialog alert) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(R.string.remove);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Walks backwards so that remove(i) does not skip the next element, and every row
                // with this pkg goes, duplicates included.
                for (int i = folderApps.size() - 1; i >= 0; i--) {
                    if (attributes.pkg.equals(folderApps.get(i).pkg)) {
                        // The matching slots of that folder's window are reset to AppEmpty instead
                        // of being deleted, so the window keeps its slot count.
                        for (ViewItemDB slot : ViewItemDB.getAll(folderApps.get(i).folderName, "ASC")) {
                            if (attributes.pkg.equals(slot.pkg)) {
                                slot.setItem(new ViewItem("", "AppEmpty", null, null));
                                slot.save();
                            }
                        }
                        // remove returns the row, and delete then drops it from the database as
                        // well.
                        folderApps.remove(i).delete();
                    }
                }
                // Tells the adapter its data changed so the dialog redraws.
                folderAppsAdapter.notifyDataSetChanged();
                return true;
            }
        });
        popup.show();
    }

    public void addShortcut(ViewItem item) {
        ArrayList<ViewItem> items = new ArrayList<>();
        items.add(item);
        // Duplicates are judged by label among Desktop items, so a different app with the same
        // label is refused too.
        if (ViewItemDB.getItemByLabel(item.label, "Desktop").size() > 0) {
            Toast.makeText(this, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
        } else if (!Utils.addItems(items, "Desktop")) {
            Toast.makeText(this, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();
        }
    }

    public void removeSysIconShortcut(String label) {
        ViewItemDB.deleteItem(new ViewItem(label, "SystemIcon", null, null));
        // Only the Themes shortcut has a flag to clear, and clearing it stops createDesktop from
        // adding it again.
        if (label.equals(getString(R.string.theme1))) {
            editor.putBoolean("isThemesShortcutPresent", false).commit();
        }
        desktopView.refreshAppGrid();
    }

    /**
     * The desktop's bin shows full while the recycle bin folder holds files.
     */
    public void changeRecycleBinIcon() {
        // list() gives null when the bin directory is missing or cannot be read, and that counts
        // as empty here.
        String[] binFiles = Util.getRecyceBin().list();
        for (ViewItemDB row : ViewItemDB.getItemByLabel("Recycle Bin", "Desktop")) {
            // Every Recycle Bin row on the desktop gets the icon name and is saved before the grid
            // refresh reads it.
            row.resIdName = binFiles != null && binFiles.length > 0 ? "recycle_bin_full" : "recycle_bin";
            row.save();
        }
        desktopView.refreshAppGrid();
    }

    /**
     * The launchable apps sorted by label, for both start menu adapters; hidden ones carry the
     * badge.
     */
    private void loadApps() {
        // Hidden packages go into a set so each lookup during the scan below is quick.
        HashSet<String> hidden = new HashSet<>();
        for (HiddenAppPackageTable app : new HiddenAppPackageDAO().getAll()) {
            hidden.add(app.pkg);
        }
        appsList = new ArrayList<>();
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Every MAIN/LAUNCHER activity is listed, so a package with two launcher activities gives
        // two rows.
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launchable, 0)) {
            String pkg = info.activityInfo.packageName;
            // Hidden apps stay in the list and are only flagged, so hiding marks an app rather
            // than removing it.
            appsList.add(new AppDetail(info.loadLabel(getPackageManager()).toString(), pkg, info.activityInfo.name, hidden.contains(pkg)));
        }
        // Sorted without regard to case, so "camera" comes before "Clock".
        Collections.sort(appsList, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail a, AppDetail b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        sectionedApps = new ArrayList<>();
        // Starts at char 0, which no label letter equals, so the first app opens a section.
        char section = 0;
        for (AppDetail app : appsList) {
            // An empty label goes under '#' and any other under its upper-cased first character;
            // the case-insensitive sort keeps same-letter apps together, so each letter gets one
            // header.
            char letter = app.label.isEmpty() ? '#' : Character.toUpperCase(app.label.charAt(0));
            if (letter != section) {
                sectionedApps.add(new SectionItem(letter));
                section = letter;
            }
            sectionedApps.add(app);
        }
        startGrid.setAdapter(new StartMenuGridAdapter(this, appsList));
        startList.setAdapter(new SectionedAppListAdapter(this, sectionedApps));
    }

    /**
     * Starts the app at this position of the start menu list that is showing.
     */
    public void listClickListener(int position) {
        // In grid mode the position indexes appsList, otherwise sectionedApps; in list mode it
        // must point at an app row, since a SectionItem fails the cast.
        AppDetail app = startGrid.getVisibility() == View.VISIBLE ? appsList.get(position) : (AppDetail) sectionedApps.get(position);
        startMenu.setVisibility(View.GONE);
        launchApp(app.pkg, app.infoName);
    }

    public void listLongClickShowPopup(View view, final AppDetail app, int position) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add("Add to Desktop");
        popup.getMenu().add("Add to a desktop folder");
        popup.getMenu().add(app.isHidden ? "Unhide" : "Hide");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Actions are told apart by their menu titles, so these strings must match the
                // titles added above.
                String action = item.getTitle().toString();
                if (action.equals("Add to Desktop")) {
                    // addShortcut may refuse the shortcut, but the grid is refreshed either way.
                    addShortcut(new ViewItem(app.label, "App", null, app.pkg));
                    desktopView.refreshAppGrid();
                } else if (action.equals("Add to a desktop folder")) {
                    chooseDesktopFolder(app);
                } else {
                    // Toggles the stored hidden-package row, then loadApps rebuilds both start
                    // menu lists so the badge updates.
                    if (app.isHidden) {
                        new HiddenAppPackageDAO().deleteItem(app.pkg);
                    } else {
                        new HiddenAppPackageDAO().save(app.label, app.pkg);
                    }
                    loadApps();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Puts the app into the chosen desktop folder: a slot of its folder window and a row of its
     * apps dialog.
     */
    @SuppressLint("RestrictedApi")
    private void chooseDesktopFolder(final AppDetail app) {
        final ArrayList<String> folders = new ArrayList<>();
        // Only Desktop rows of type AppFolderIcon are offered, and their labels also name the
        // folder window that receives the app.
        for (ViewItemDB row : ViewItemDB.getAll("Desktop", "ASC")) {
            if (row.type.equals("AppFolderIcon")) {
                folders.add(row.label);
            }
        }
        if (folders.isEmpty()) {
            Toast.makeText(this, "Create a desktop folder first", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setTitle("Add to a desktop folder")
                .setItems(folders.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<ViewItem> items = new ArrayList<>();
                        items.add(new ViewItem(app.label, "App", null, app.pkg));
                        // The app is stored twice: as a ViewItem in the folder's window through
                        // addItems, and as a DesktopFolderAppTable row that showFolderApps later
                        // lists.
                        Utils.addItems(items, folders.get(which));
                        new DesktopFolderAppDAO().save(folders.get(which), app.label, true, app.pkg, app.infoName, app.isHidden);
                    }
                }).show();
    }

    /**
     * Asks the billing service; it tells whether the item was bought, and "unlock_all" unlocks
     * the locked features.
     */
    public void onRemoveAdButtonClicked(String sku) {
        // The purchase result only chooses the toast; the unlock flag is read again on its own, so
        // buying any other sku leaves it unchanged unless unlock_all is owned.
        boolean bought = BillingStandIn.purchase(this, sku);
        isAllUnlocked = BillingStandIn.isPurchased(this, "unlock_all");
        Toast.makeText(this, bought ? "Purchase complete" : "Purchase not completed", Toast.LENGTH_LONG).show();
    }

    private void setDesktopBackground(Uri uri) {
        try {
            // An exception while opening or decoding ends in a toast and leaves the old background
            // in place.
            desktopView.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(getContentResolver().openInputStream(uri))));
        } catch (Exception e) {
            Toast.makeText(this, "Unable to load the picture", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 100 the orientation is unlocked before the result check, so this also
        // happens when the user cancels.
        if (requestCode == 100) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Every branch below needs RESULT_OK, so a canceled pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            setDesktopBackground(imageUri);
        } else if (requestCode == 200) {
            setDesktopBackground(data.getData());
        } else if (requestCode == 22) {
            // The extra is a drawable id from BackgroundSelection; without it the first bundled
            // wallpaper is used.
            desktopView.setBackgroundResource(data.getIntExtra("wallpaper", R.drawable.wallpaper_1));
        } else if (requestCode == REQUEST_THEMES) {
            // The themes list returns OK after applying a theme, so the taskbar is laid out again
            // from the preferences now stored.
            applyTaskbarTheme();
        } else if (requestCode == Util.SDCARD_PERMISSION_REQUEST) {
            // The granted URI's read and write access is persisted so it survives restarts; the
            // preference records the grant, and an open explorer is then told through
            // completeSDCardsTask.
            getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            editor.putBoolean("isSDCardPermGranted", true).commit();
            if (fileListFragment != null) {
                fileListFragment.completeSDCardsTask();
            }
        }
    }
}
