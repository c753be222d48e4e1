/*
 * Persists start menu apps in the StartMenuAppInfo table, each row holding a name, package and
 * info name. Rows are added singly or in one batch transaction, read back together, and removed by
 * name rather than by package.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class StartMenuAppDAO {
    public StartMenuAppDAO() {
    }

    /**
     * Always inserts a fresh row; no lookup by name is done first.
     */
    public void save(String name, String pkg, String infoName) {
        StartMenuAppPackageTable appPackageTable = new StartMenuAppPackageTable();
        appPackageTable.setStartMenuAppPackageTable(name, pkg, infoName);
        appPackageTable.save();
    }

    public void bulkInsert(List<StartMenuAppPackageTable> modelList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < modelList.size(); i++) {
                StartMenuAppPackageTable appPackageTable = new StartMenuAppPackageTable();
                appPackageTable.name = modelList.get(i).name;
                appPackageTable.pkg = modelList.get(i).pkg;
                appPackageTable.infoName = modelList.get(i).infoName;
                appPackageTable.save();
            }
            // Marks the batch good only after the loop; a failed save leaves it unmarked, and
            // endTransaction then rolls every row back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void deleteAll() {
        new Delete().from(StartMenuAppPackageTable.class).execute();
    }

    public void deleteItem(String name) {
        // Filters on the Name column, so all rows sharing that name are deleted.
        new Delete().from(StartMenuAppPackageTable.class).where("Name = ?", name).execute();
    }
    public List<StartMenuAppPackageTable> getAll() {
        return new Select().from(StartMenuAppPackageTable.class).execute();
    }
}
