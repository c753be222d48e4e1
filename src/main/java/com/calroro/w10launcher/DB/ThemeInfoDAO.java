/*
 * Stores theme records in ThemeInfoTable, each with two int ids, a package name and an icon name.
 * Records are saved one at a time or in one transaction, listed together, and removed by package
 * name or all at once.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeInfoDAO {
    public ThemeInfoDAO() {
    }

    /**
     * Adds a new row per call, so a package can have several rows.
     */
    public void save(int drawableID,String pkgName,int bg_id,String iconName) {
        ThemeInfoTable themeInfoTable = new ThemeInfoTable();
        themeInfoTable.setThemeInfo(drawableID,pkgName,bg_id,iconName);
        themeInfoTable.save();
    }

    public void bulkInsert(List<ThemeInfoTable> modelList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < modelList.size(); i++) {
                ThemeInfoTable themeInfoTable = new ThemeInfoTable();
                themeInfoTable.drawableID = modelList.get(i).drawableID;
                themeInfoTable.pkgName = modelList.get(i).pkgName;
                themeInfoTable.bg_id = modelList.get(i).bg_id;
                themeInfoTable.iconName = modelList.get(i).iconName;
                themeInfoTable.save();
            }
            // Reached only when every save succeeded; otherwise endTransaction rolls the batch
            // back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void deleteAll() {
        new Delete().from(ThemeInfoTable.class).execute();
    }

    public void deleteItem(String pkgName) {
        // Removes all rows for this package name in one statement.
        new Delete().from(ThemeInfoTable.class).where("pkgName = ?", pkgName).execute();
    }

    public List<ThemeInfoTable> getAll() {
        return new Select().from(ThemeInfoTable.class).execute();
    }
}
