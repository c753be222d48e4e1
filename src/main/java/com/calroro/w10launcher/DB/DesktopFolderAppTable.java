/*
 * Maps one app inside a desktop folder to a row of FolderAppInfo, with folderName tying the row to
 * its folder and the other columns describing the app.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FolderAppInfo")
public class DesktopFolderAppTable extends Model {
    @Column(name = "folderName") // Folder it belongs to
    public String folderName;
    @Column(name = "appName")
    public String appName;
    @Column(name = "isApp")
    public boolean isApp;
    /**
     * Package is the column the DAO deletes by.
     */
    @Column(name = "Package")
    public String pkg;
    @Column(name = "Info")
    public String infoName;
    @Column(name = "isHidden") // is app hidden or not
    public boolean isHidden;


    public DesktopFolderAppTable() {super(); }

    /**
     * Fills the six columns in memory; save, called on this instance or through the DAO, writes
     * them.
     */
    public void setDesktopFolderAppTable(String folderName, String appName, boolean isApp, String pkg, String infoName, boolean isHidden) {
        this.folderName=folderName;
        this.appName=appName;

        this.isApp=isApp;
        this.pkg=pkg;
        this.infoName=infoName;
        this.isHidden=isHidden;

    }
}
