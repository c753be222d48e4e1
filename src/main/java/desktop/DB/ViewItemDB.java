/*
 * An ActiveAndroid table in which each row is one slot, grouped by parentFolder and ordered by Id.
 * The query helpers all sort by Id, so slot order is insertion order. setItem and getItem convert
 * to and from ViewItem, and deleteItem empties a slot in place.
 */
package desktop.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import desktop.Entity.ViewItem;

import java.util.List;

/**
 * One row per slot of the desktop ("Desktop") or of a desktop folder (parentFolder = the folder's
 * label). Slots keep their place: removing an item turns its row into an "AppEmpty" slot.
 */
@Table(name = "ViewItems")
public class ViewItemDB extends Model {
    @Column(name = "label")
    public String label;
    @Column(name = "type")
    public String type;
    @Column(name = "resIdName")
    public String resIdName;
    @Column(name = "pkg")
    public String pkg;
    @Column(name = "parentFolder")
    public String parentFolder;
    @Column(name = "time")
    public String time;
    @Column(name = "useMask")
    public boolean useMask;
    @Column(name = "useTheme")
    public boolean useTheme;
    @Column(name = "themePackage")
    public String themePackage;
    @Column(name = "themeResIdName")
    public String themeResIdName;

    public ViewItemDB() {
        super();
    }

    public void setItem(ViewItem item) {
        label = item.label;
        type = item.type;
        resIdName = item.resIdName;
        pkg = item.pkg;
        // An item without a time gets the current time in milliseconds as a string.
        time = item.time != null ? item.time : String.valueOf(System.currentTimeMillis());
        useMask = item.useMask;
        useTheme = item.useTheme;
        themePackage = item.themePackage;
        themeResIdName = item.themeResIdName;
    }

    public ViewItem getItem() {
        // The copy carries neither parentFolder nor an icon; icons are loaded by DesktopView.
        ViewItem item = new ViewItem(label, type, resIdName, pkg, useTheme, useMask, themePackage, themeResIdName);
        item.time = time;
        return item;
    }

    /**
     * Slot order is row order, so order is "ASC" or "DESC".
     */
    public static List<ViewItemDB> getAll(String parentFolder, String order) {
        // The order string is appended straight into the ORDER BY clause.
        return new Select().from(ViewItemDB.class).where("parentFolder = ?", parentFolder).orderBy("Id " + order).execute();
    }

    public static List<ViewItemDB> getItemByLabel(String label, String parentFolder) {
        return new Select().from(ViewItemDB.class).where("label = ? AND parentFolder = ?", label, parentFolder).orderBy("Id ASC").execute();
    }

    /**
     * Matches rows in any parentFolder, so the desktop and all folders are searched together.
     */
    public static List<ViewItemDB> getFolderByLabel(String label, String type) {
        return new Select().from(ViewItemDB.class).where("label = ? AND type = ?", label, type).orderBy("Id ASC").execute();
    }

    public static List<ViewItemDB> getEmptySlots(String parentFolder) {
        return new Select().from(ViewItemDB.class).where("type = ? AND parentFolder = ?", "AppEmpty", parentFolder).orderBy("Id ASC").execute();
    }

    /**
     * Empties the first slot (desktop slots come first) that holds this item's label and type.
     */
    public static void deleteItem(ViewItem item) {
        List<ViewItemDB> rows = getFolderByLabel(item.label, item.type);
        if (rows.size() > 0) {
            // Overwriting the row keeps its Id and parentFolder, so the slot keeps its place. The
            // empty item has no time, so the row gets a fresh timestamp.
            rows.get(0).setItem(new ViewItem("", "AppEmpty", null, null));
            rows.get(0).save();
        }
    }
}
