/*
 * An in-memory slot item copied to and from ViewItemDB rows; only icon is never stored.
 */
package desktop.Entity;

import android.graphics.Bitmap;

/**
 * One desktop or folder slot as shown: "AppEmpty" (free), "App", "AppFolderIcon", "SystemIcon"
 * or "FileFolderIcon" (pkg is then the folder's path).
 */
public class ViewItem {
    public String label;
    public String type;
    public String resIdName;
    public String pkg;
    /**
     * Carried through to the open call, which gets it as a second argument.
     */
    public String time;
    public boolean useMask;
    public boolean useTheme;
    public String themeResIdName;
    public String themePackage;
    /**
     * Filled by DesktopView.loadIcon and never saved to the database.
     */
    public Bitmap icon;

    public ViewItem() {
    }

    /**
     * Leaves both flags false and the theme fields null, so loadIcon skips the theme lookup for
     * items built this way.
     */
    public ViewItem(String label, String type, String resIdName, String pkg) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
    }

    public ViewItem(String label, String type, String resIdName, String pkg, boolean useTheme, boolean useMask, String themePackage, String themeResIdName) {
        this(label, type, resIdName, pkg);
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
    }
}
