/*
 * Manages rows of the StartMenuAppsSectionInfo table, one StartMenuAppsSectionTable each. Writes
 * go through save or a transactional bulkInsert. Rows are found and removed by their Info value,
 * or by package to drop every entry of one app.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class StartMenuAppsSectionDAO {
    public StartMenuAppsSectionDAO() {
    }

    public void save(String name, String pkg, String infoName) {
        StartMenuAppsSectionTable appPackageTable = new StartMenuAppsSectionTable();
        appPackageTable.setStartMenuAppsSectionTable(name, pkg, infoName);
        appPackageTable.save();
    }

    public void bulkInsert(List<StartMenuAppsSectionTable> modelList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < modelList.size(); i++) {
                // A new instance per element means each one is inserted, even if the list holds
                // rows that were already saved.
                StartMenuAppsSectionTable appPackageTable = new StartMenuAppsSectionTable();
                appPackageTable.name = modelList.get(i).name;
                appPackageTable.pkg = modelList.get(i).pkg;
                appPackageTable.infoName = modelList.get(i).infoName;
                appPackageTable.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void deleteAll() {
        new Delete().from(StartMenuAppsSectionTable.class).execute();
    }

    public void deleteItem(String infoName) {
        // Keys on the Info column, deleting each row whose infoName matches.
        new Delete().from(StartMenuAppsSectionTable.class).where("Info = ?", infoName).execute();
    }
    public void deleteItemByPkg(String pkg) {
        // Keys on Package instead, so one call can remove several Info entries of the same app.
        new Delete().from(StartMenuAppsSectionTable.class).where("Package = ?", pkg).execute();
    }
    public StartMenuAppsSectionTable getItem(String infoName) {

         // Returns the first matching row, or null if no row has that Info value.
         return new Select().from(StartMenuAppsSectionTable.class).where("Info = ?", infoName).executeSingle();
    }
    public List<StartMenuAppsSectionTable> getAll() {
        return new Select().from(StartMenuAppsSectionTable.class).execute();
    }
}
