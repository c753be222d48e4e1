/*
 * Stores apps that sit in desktop folders in the FolderAppInfo table, one DesktopFolderAppTable
 * per row. Rows are written singly with save or as a batch in one transaction with bulkInsert.
 * They are read back whole or sorted by app name, and removed by package or all together.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class DesktopFolderAppDAO {
    public DesktopFolderAppDAO() {
    }

    /**
     * Each call inserts a new row; nothing checks whether the app is already in that folder.
     */
    public void save(String folderName, String appName, boolean isApp, String pkg, String infoName, boolean isHidden) {
        DesktopFolderAppTable appPackageTable = new DesktopFolderAppTable();
        appPackageTable.setDesktopFolderAppTable(folderName, appName, isApp, pkg, infoName, isHidden);
        appPackageTable.save();
    }

    public void bulkInsert(List<DesktopFolderAppTable> modelList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < modelList.size(); i++) {
                DesktopFolderAppTable appPackageTable = new DesktopFolderAppTable();
                appPackageTable.folderName = modelList.get(i).folderName;
                appPackageTable.appName = modelList.get(i).appName;
                appPackageTable.isApp = modelList.get(i).isApp;
                appPackageTable.pkg = modelList.get(i).pkg;
                appPackageTable.infoName = modelList.get(i).infoName;
                appPackageTable.isHidden = modelList.get(i).isHidden;
                appPackageTable.save();
            }
            // Only reached when every copy saved; otherwise endTransaction discards the batch.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void deleteAll() {
        new Delete().from(DesktopFolderAppTable.class).execute();
    }

    public void deleteItem(String pkg) {
        new Delete().from(DesktopFolderAppTable.class).where("Package = ?", pkg).execute();
    }

    public void deleteItemByPkg(String pkg) {
        // Runs the same delete as deleteItem, removing every row with this package across all
        // folders.
        new Delete().from(DesktopFolderAppTable.class).where("Package = ?", pkg).execute();
    }
    public List<DesktopFolderAppTable> getAll() {
        return new Select().from(DesktopFolderAppTable.class).execute();
    }

    public List<DesktopFolderAppTable> getAllByOrder(String s) {
        // The argument is appended straight after appName with no space, so it must start with
        // one: " DESC" yields appName DESC, while "DESC" alone would name a column appNameDESC.
        return new Select().from(DesktopFolderAppTable.class).orderBy("appName"+s).execute();
    }
}
