/*
 * Draws a fixed 4 by 5 grid of desktop slots loaded from ViewItemDB and turns touches into slot
 * numbers. A gesture detector feeds onSlotClick and onSlotLongClick. Taps open an item or a folder
 * window; long presses open either this view's own menu, whose rows are handled in onClick, or one
 * of four helper menus. All menus and the folder window are child views of this layout, and
 * hideMenu closes every one of them before any new menu or action. After a change, refreshAppGrid
 * reloads the slots from the database.
 */
package desktop.CustomViews;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.dialogs.ChangeAppIconDialog;
import com.calroro.w10launcher.dialogs.DesktopIconsDialog;
import com.calroro.w10launcher.dialogs.FolderNameDialog;
import com.calroro.w10launcher.dialogs.FolderRenameDialog;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;
import desktop.Menus.AdAppContextMenu;
import desktop.Menus.FileFolderContextMenu;
import desktop.Menus.SystemContextMenu;
import desktop.Menus.WallpaperContextMenu;
import desktop.Util.Utils;
import desktop.windows.AppFolderWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop: draws the "Desktop" slots from ViewItemDB in a grid, opens an item on a tap and
 * shows the menu for its type on a long press. Its own menu serves empty slots (New folder,
 * Desktop icons, with the wallpaper menu beside it) and folders (Open, Remove, Rename, Change icon).
 */
public class DesktopView extends FrameLayout implements View.OnClickListener {
    public static final int COLUMNS = 4;
    public static final int ROWS = 5;
    /**
     * Slot i sits at column i % COLUMNS and row i / COLUMNS, so there are 20 slots.
     */
    public static final int SLOTS = COLUMNS * ROWS;

    /**
     * List index equals slot index, because the rows load in Id order from the database.
     */
    private ArrayList<ViewItem> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * This view's own menu; its rows are rebuilt on every showOwnMenu and cleared by hideMenu.
     */
    private final View menuView;
    private final LinearLayout menuContainer;
    private final AdAppContextMenu appMenu;
    private final FileFolderContextMenu fileFolderMenu;
    private final SystemContextMenu systemMenu;
    private final WallpaperContextMenu wallpaperMenu;
    /**
     * Non-null only while a folder window is shown; hideMenu removes it.
     */
    private AppFolderWindow folderWindow;
    /**
     * The item the own menu was last opened for; onClick acts on it.
     */
    private ViewItem menuItem;
    /**
     * Nothing in this class changes it; getIconBg exposes it.
     */
    private int iconBg = R.drawable.transparent;

    public DesktopView(Context context) {
        super(context);
        // Without this, FrameLayout skips onDraw and the grid would never be painted.
        setWillNotDraw(false);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.convertDpToPixel(context, 12));
        textPaint.setShadowLayer(2, 1, 1, 0xFF000000);
        // Inflated without attaching, so the loop below can add it with a fixed width.
        menuView = LayoutInflater.from(context).inflate(R.layout.contex_menu, this, false);
        menuContainer = menuView.findViewById(R.id.menu_container);
        menuView.findViewById(R.id.item_info).setVisibility(GONE);
        appMenu = new AdAppContextMenu(context);
        fileFolderMenu = new FileFolderContextMenu(context);
        systemMenu = new SystemContextMenu(context, this);
        wallpaperMenu = new WallpaperContextMenu(context, this);
        // Child order is fixed here: own menu at index 0, then the app, file-folder, system and
        // wallpaper menus at 1 to 4. The tests reach the wallpaper menu as child 4.
        View[] menus = {menuView, appMenu.getMenu(), fileFolderMenu.getMenu(), systemMenu.getMenu(), wallpaperMenu.getMenu()};
        for (View menu : menus) {
            addView(menu, new LayoutParams(Utils.convertDpToPixel(context, 160), LayoutParams.WRAP_CONTENT));
        }
        // Must run after every menu exists, because hideMenu touches all of them.
        hideMenu();
        // The item menus empty a slot in place and then close; redraw whenever a menu closes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                invalidate();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector receive the rest of the gesture, so
                // taps and long presses get reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSlotClick(slotAt(e));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onSlotLongClick(slotAt(e));
            }
        });
        // Loads the slots at once, so the first draw already has items.
        refreshAppGrid();
    }

    public void refreshAppGrid() {
        // The list is built aside and then swapped in, so onDraw never sees a half-loaded list.
        ArrayList<ViewItem> loaded = new ArrayList<>();
        for (ViewItemDB row : ViewItemDB.getAll("Desktop", "ASC")) {
            ViewItem item = row.getItem();
            // Icons are decoded once here rather than on every draw.
            item.icon = loadIcon(item);
            loaded.add(item);
        }
        items = loaded;
        invalidate();
    }

    public int getIconBg() {
        return iconBg;
    }

    /**
     * The icon from the theme package when a theme icon name resolves there, else the drawable
     * named resIdName, else the app's own icon.
     */
    public Bitmap loadIcon(ViewItem item) {
        // Empty slots and rows without a type get no icon.
        if (item.type == null || item.type.equals("AppEmpty")) {
            return null;
        }
        Drawable drawable = null;
        PackageManager pm = getContext().getPackageManager();
        try {
            // A theme package is used only when a theme icon name is set: the item's own theme
            // package, else the name from Util.getPkgName.
            String themePkg = item.themeResIdName == null ? null
                    : item.themePackage != null ? item.themePackage : Util.getPkgName(getContext());
            if (themePkg != null) {
                // A NameNotFoundException from this or the app-icon lookup ends the chain at once,
                // leaving whatever drawable was found so far.
                Resources res = pm.getResourcesForApplication(themePkg);
                int id = res.getIdentifier(item.themeResIdName, "drawable", themePkg);
                // getIdentifier returns 0 when no drawable has that name, so a missing theme icon
                // falls through to the next source.
                if (id > 0) {
                    drawable = res.getDrawable(id, null);
                }
            }
            int id = item.resIdName == null ? 0 : getResources().getIdentifier(item.resIdName, "drawable", getContext().getPackageName());
            if (drawable == null && id > 0) {
                drawable = getResources().getDrawable(id, null);
            }
            if (drawable == null && item.pkg != null) {
                drawable = pm.getApplicationIcon(item.pkg);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // useMask is passed through to the bitmap conversion, and the result is read back as a
        // BitmapDrawable.
        return drawable == null ? null : ((BitmapDrawable) Util.drawableToBitmap(getContext(), drawable, item.useMask)).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 1080 by 1500 px view gives 270 by 300 px cells. At a density of 3,
        // iconSize is min(144, 150) = 144. Slot 6 (column 2, row 1) then draws at left 540 + 63 =
        // 603 and top 300 + 37 = 337.
        int cellWidth = getWidth() / COLUMNS;
        int cellHeight = getHeight() / ROWS;
        int iconSize = Math.min(Utils.convertDpToPixel(getContext(), 48), cellHeight / 2);
        // Rows beyond SLOTS are never drawn, even if the database holds more.
        for (int i = 0; i < items.size() && i < SLOTS; i++) {
            ViewItem item = items.get(i);
            // Empty slots draw nothing but still take up their cell, which keeps later items in
            // place.
            if (item.type.equals("AppEmpty")) {
                continue;
            }
            int left = (i % COLUMNS) * cellWidth + (cellWidth - iconSize) / 2;
            int top = (i / COLUMNS) * cellHeight + cellHeight / 8;
            Rect iconRect = new Rect(left, top, left + iconSize, top + iconSize);
            if (item.icon != null && !item.icon.isRecycled()) {
                canvas.drawBitmap(item.icon, null, iconRect, null);
            }
            // The label is centred under the icon, with its baseline 1.3 text heights below the
            // icon's bottom edge.
            canvas.drawText(item.label, iconRect.centerX(), iconRect.bottom + textPaint.getTextSize() * 1.3f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private int slotAt(MotionEvent e) {
        // The column is clamped because a touch exactly on the right edge would otherwise compute
        // COLUMNS. For example, x 800 on a 1080 px width gives 800 * 4 / 1080 = 2.96, so column 2.
        int column = Math.min(COLUMNS - 1, (int) (e.getX() * COLUMNS / getWidth()));
        int row = Math.min(ROWS - 1, (int) (e.getY() * ROWS / getHeight()));
        return row * COLUMNS + column;
    }

    private Attributes attributesOf(ViewItem item) {
        // The second argument is true only for the "App" type.
        return new Attributes(item.label, item.type.equals("App"), R.drawable.transparent, item.pkg, false);
    }

    /**
     * A folder opens its window over the desktop; any other item opens through MainActivity.
     */
    public void onSlotClick(int slot) {
        // Any open menu or folder window closes first, even when the tap lands on nothing.
        hideMenu();
        // Taps past the loaded rows or on empty slots do nothing further.
        if (slot >= items.size() || items.get(slot).type.equals("AppEmpty")) {
            return;
        }
        ViewItem item = items.get(slot);
        if (item.type.equals("AppFolderIcon")) {
            showFolderWindow(item.label, slot);
        } else {
            ((MainActivity) getContext()).onItemClickListener(attributesOf(item), item.time);
        }
    }

    public void onSlotLongClick(int slot) {
        hideMenu();
        if (slot >= items.size()) {
            return;
        }
        ViewItem item = items.get(slot);
        // The menu starts at the left edge of the slot's column. It is kept at least two menu
        // widths from the right edge so the own menu and the wallpaper menu fit side by side. For
        // example, width 1080 and menu width 480 cap x at 120, so a column-3 slot at 810 moves to
        // 120.
        int x = Math.max(0, Math.min((slot % COLUMNS) * getWidth() / COLUMNS, getWidth() - 2 * menuView.getLayoutParams().width));
        // The row's top is capped at half the height so the menu does not run off the bottom.
        int y = Math.max(0, Math.min((slot / COLUMNS) * getHeight() / ROWS, getHeight() / 2));
        switch (item.type) {
            case "AppEmpty":
                showOwnMenu(item, getContext().getString(R.string.desktopMenu), new String[]{"New folder", "Desktop icons"},
                        new int[]{R.drawable.folder_icon, R.drawable.widget_icon}, x, y);
                wallpaperMenu.createMenu();
                // The wallpaper menu opens just right of the own menu, at the same height.
                wallpaperMenu.showMenu(x + menuView.getLayoutParams().width, y);
                break;
            case "AppFolderIcon":
                showOwnMenu(item, item.label, new String[]{getContext().getString(R.string.open), getContext().getString(R.string.remove), "Rename", "Change icon"},
                        new int[]{R.drawable.folder_icon, R.drawable.remove, R.drawable.filetype_dir, R.drawable.change_bg}, x, y);
                break;
            case "SystemIcon":
                systemMenu.createMenu(item);
                systemMenu.showMenu(x, y);
                break;
            case "FileFolderIcon":
                fileFolderMenu.createMenu(item);
                fileFolderMenu.showMenu(x, y);
                break;
            default:
                appMenu.createMenu(item);
                appMenu.showMenu(x, y);
                break;
        }
    }

    private void showOwnMenu(ViewItem item, String title, String[] labels, int[] icons, int x, int y) {
        // Stored so onClick knows which slot the chosen row applies to.
        menuItem = item;
        ((TextView) menuView.findViewById(R.id.item_lable)).setText(title);
        // Rows are added to the container, so it must already be empty; every caller reaches here
        // after hideMenu.
        for (int i = 0; i < labels.length; i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.menu_item, menuContainer, false);
            ((TextView) row.findViewById(R.id.item_text)).setText(labels[i]);
            row.findViewById(R.id.item_image).setBackgroundResource(icons[i]);
            // The last row hides its divider.
            if (i == labels.length - 1) {
                row.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            // The label text is the row's tag, and onClick dispatches on it. Any change to a label
            // must be matched there.
            row.setTag(labels[i]);
            row.setOnClickListener(this);
            menuContainer.addView(row);
        }
        menuView.setX(x);
        menuView.setY(y);
        menuView.setVisibility(VISIBLE);
    }

    /**
     * Closes every menu (an item menu keeps its rows until hidden) and any folder window.
     */
    public void hideMenu() {
        // Dropping the rows here is what lets showOwnMenu rebuild them without duplicates.
        menuContainer.removeAllViews();
        menuView.setVisibility(GONE);
        wallpaperMenu.hideWallpaperMenu();
        appMenu.hideMenu();
        fileFolderMenu.hideMenu();
        systemMenu.hideMenu();
        if (folderWindow != null) {
            // The folder window's view is removed from this layout, and a new one is built on the
            // next open.
            removeView(folderWindow.getMenu());
            folderWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        String action = (String) v.getTag();
        // menuItem is read before hideMenu so every branch below works on the slot the menu was
        // opened for.
        ViewItem item = menuItem;
        // Closing the menus first means a dialog or activity opens with no menu left on screen.
        hideMenu();
        if (action.equals("New folder")) {
            new FolderNameDialog(context).showDialog();
        } else if (action.equals("Desktop icons")) {
            new DesktopIconsDialog(context, PreferenceManager.getDefaultSharedPreferences(context), PreferenceManager.getDefaultSharedPreferences(context).edit()).showDialog();
        } else if (action.equals(context.getString(R.string.open))) {
            ((MainActivity) context).onItemClickListener(new Attributes(item.label, false, R.drawable.filetype_dir, null, false), "");
        } else if (action.equals(context.getString(R.string.remove))) {
            // deleteItem turns the first row with this label and type into an empty slot; the
            // reload then redraws the grid.
            ViewItemDB.deleteItem(item);
            refreshAppGrid();
        } else if (action.equals("Rename")) {
            new FolderRenameDialog(context, item.label, this).showDialog();
        } else if (action.equals("Change icon")) {
            new ChangeAppIconDialog(context, item).showDialog();
        }
    }

    /**
     * The window lists the folder's filled slots; a tap opens one through MainActivity.
     */
    private void showFolderWindow(String folder, int slot) {
        final ArrayList<ViewItem> children = new ArrayList<>();
        List<ViewItemDB> rows = ViewItemDB.getAll(folder, "ASC");
        for (ViewItemDB row : rows) {
            // Empty slots are skipped, so selectedPosition in the listener indexes children, not
            // folder slots.
            if (!row.type.equals("AppEmpty")) {
                children.add(row.getItem());
            }
        }
        folderWindow = new AppFolderWindow(getContext(), children, folder, this);
        folderWindow.setOnViewClickListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(int actionPoint, int selectedPosition) {
                // Any click, including the close button (actionPoint 0), closes the window; only
                // actionPoint 1 opens the chosen child.
                hideMenu();
                if (actionPoint == 1) {
                    ViewItem child = children.get(selectedPosition);
                    ((MainActivity) getContext()).onItemClickListener(attributesOf(child), child.time);
                }
            }
        });
        // The window is sized from this view: two thirds of its width and half of its height.
        addView(folderWindow.getMenu(), new LayoutParams(getWidth() * 2 / 3, getHeight() / 2));
        // An x of width / 6 centres the window, since width / 6 + 2 * width / 3 + width / 6 =
        // width. The y is the slot's row top, capped at half the height so the half-height window
        // stays on screen.
        folderWindow.showMenu(getWidth() / 6, Math.min((slot / COLUMNS) * getHeight() / ROWS, getHeight() / 2));
    }
}
