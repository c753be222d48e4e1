/*
 * Manages rows of the StartMenuPlaySectionInfo table in the same way as the apps section DAO.
 * Entries are saved one by one or as a single transaction. They are read all at once or by Info
 * value, and removed by Info, by package, or entirely.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class StartMenuPlaySectionDAO {
    public StartMenuPlaySectionDAO() {
    }

    /**
     * Adds a new row each time; an existing entry with the same Info is left as is.
     */
    public void save(String name, String pkg, String infoName) {
        StartMenuPlaySectionTable appPackageTable = new StartMenuPlaySectionTable();
        appPackageTable.setStartMenuPlaySectionTable(name, pkg, infoName);
        appPackageTable.save();
    }

    public void bulkInsert(List<StartMenuPlaySectionTable> modelList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < modelList.size(); i++) {
                StartMenuPlaySectionTable appPackageTable = new StartMenuPlaySectionTable();
                appPackageTable.name = modelList.get(i).name;
                appPackageTable.pkg = modelList.get(i).pkg;
                appPackageTable.infoName = modelList.get(i).infoName;
                appPackageTable.save();
            }
            // Commits only after every copy saved; any exception skips this, and endTransaction
            // undoes the batch.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void deleteAll() {
        new Delete().from(StartMenuPlaySectionTable.class).execute();
    }

    public void deleteItem(String infoName) {
        // Removes all rows whose Info column equals infoName.
        new Delete().from(StartMenuPlaySectionTable.class).where("Info = ?", infoName).execute();
    }
    public void deleteItemByPkg(String pkg) {
        // Removes by Package, covering every Info entry of that app.
        new Delete().from(StartMenuPlaySectionTable.class).where("Package = ?", pkg).execute();
    }
    public StartMenuPlaySectionTable getItem(String infoName) {

         // executeSingle gives the first row whose Info matches, or null when there is none.
         return new Select().from(StartMenuPlaySectionTable.class).where("Info = ?", infoName).executeSingle();
    }
    public List<StartMenuPlaySectionTable> getAll() {
        return new Select().from(StartMenuPlaySectionTable.class).execute();
    }
}
