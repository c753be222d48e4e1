/*
 * Stores and reads app entries in the AppInfo table through ActiveAndroid, one AppPackageTable per
 * row. Single rows go through save and lists through bulkInsert in one transaction. Rows are
 * removed by package or all at once.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class AppPackageDAO {
    public AppPackageDAO() {
    }

    /**
     * Builds a fresh row, so each call inserts a new record; an existing row for the same package
     * is not looked up or replaced.
     */
    public void save(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count, int folderIconIndex) {
        AppPackageTable appPackageTable = new AppPackageTable();
        appPackageTable.setAppPackageTable(name, isApp, pkg, infoName, isHidden, noti_count, folderIconIndex);
        appPackageTable.save();
    }

    public void bulkInsert(List<AppPackageTable> modelList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < modelList.size(); i++) {
                // Copies the fields into a new instance so each element is inserted as a new row
                // rather than updating the object passed in.
                AppPackageTable appPackageTable = new AppPackageTable();
                appPackageTable.name = modelList.get(i).name;
                appPackageTable.isApp = modelList.get(i).isApp;
                appPackageTable.pkg = modelList.get(i).pkg;
                appPackageTable.infoName = modelList.get(i).infoName;
                appPackageTable.isHidden = modelList.get(i).isHidden;
                appPackageTable.noti_count = modelList.get(i).noti_count;
                appPackageTable.folderIconIndex = modelList.get(i).folderIconIndex;
                appPackageTable.save();
            }
            // Reached only if every save succeeded; an exception skips it, so endTransaction rolls
            // the whole batch back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void deleteAll() {
        new Delete().from(AppPackageTable.class).execute();
    }

    public void deleteItem(String pkg) {
        // Matches the column name Package, not the field name pkg.
        new Delete().from(AppPackageTable.class).where("Package = ?", pkg).execute();
    }
    public List<AppPackageTable> getAll() {
        return new Select().from(AppPackageTable.class).execute();
    }
}
