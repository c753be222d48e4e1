/*
 * Plain holder filled by one of three constructors, each setting a different subset of the public
 * fields. Fields a constructor does not set keep their Java defaults (false, 0, null).
 */
package com.calroro.w10launcher.model;

/**
 * What MainActivity.onItemClickListener needs to open an item: an app to start, or a desktop
 * entry by its name and package (a folder path for file shortcuts).
 */
public class Attributes {
    public String name;
    public boolean isApp;
    public int imageid;
    public String pkg;
    public String infoName;
    public boolean isHidden;

    /**
     * Leaves isApp false and infoName null, so this form describes a non-app entry.
     */
    public Attributes(String name, int imageid, String pkg) {
        this.name = name;
        this.imageid = imageid;
        this.pkg = pkg;
    }

    public Attributes(String name, boolean isApp, String pkg, String infoName, boolean isHidden) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

    /**
     * Delegates with a null infoName, then fills in imageid, which the delegated constructor does
     * not set.
     */
    public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden) {
        this(name, isApp, pkg, null, isHidden);
        this.imageid = imageid;
    }
}
