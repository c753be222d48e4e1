/*
 * Maps one app entry to a row of the AppInfo table, with each public field stored under the column
 * named in its annotation.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Queries must use these column names, such as Package, not the Java field names.
 */
@Table(name = "AppInfo")
public class AppPackageTable extends Model {
    @Column(name = "Name")
    public String name;
    @Column(name = "isApp")
    public boolean isApp;
    @Column(name = "Package")
    public String pkg;
    @Column(name = "Info")
    public String infoName;
    @Column(name = "isHidden") // is app hidden or not
    public boolean isHidden;
    @Column(name = "Noti_count")
    public int noti_count;
    @Column(name = "FolderIconIndex")
    public int folderIconIndex;
    public AppPackageTable() {super(); }

    /**
     * Sets all seven columns in memory only; the row is written when save is called.
     */
    public void setAppPackageTable(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count, int folderIconIndex) {
        this.name=name;
        this.isApp=isApp;
        this.pkg=pkg;
        this.infoName=infoName;
        this.isHidden=isHidden;
        this.noti_count=noti_count;
        this.folderIconIndex=folderIconIndex;
    }
}
