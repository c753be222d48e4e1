/*
 * Keeps the list of hidden apps in the HiddenAppsInfo table as name and package pairs. Apps are
 * added singly or in one transaction, and removed by package or all at once.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class HiddenAppPackageDAO {
    public HiddenAppPackageDAO() {
    }

    /**
     * Inserts a new row on every call, so saving the same package twice leaves two rows.
     */
    public void save(String name, String pkg) {
        HiddenAppPackageTable appPackageTable = new HiddenAppPackageTable();
        appPackageTable.setHiddenAppPackageTable(name, pkg);
        appPackageTable.save();
    }

    public void bulkInsert(List<HiddenAppPackageTable> modelList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < modelList.size(); i++) {
                HiddenAppPackageTable appPackageTable = new HiddenAppPackageTable();
                appPackageTable.name = modelList.get(i).name;
                appPackageTable.pkg = modelList.get(i).pkg;
                appPackageTable.save();
            }
            // Commits only if no save threw; endTransaction then closes the transaction either
            // way.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void deleteAll() {
        new Delete().from(HiddenAppPackageTable.class).execute();
    }

    /**
     * Removes every row whose Package equals pkg, so duplicates are removed together.
     */
    public void deleteItem(String pkg) {
        new Delete().from(HiddenAppPackageTable.class).where("Package = ?", pkg).execute();
    }
    public List<HiddenAppPackageTable> getAll() {
        return new Select().from(HiddenAppPackageTable.class).execute();
    }
}
