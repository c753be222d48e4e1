/*
 * Stores theme icon entries in ThemeAppIconsTable, each pairing a theme package and a resource id
 * name with a label and a type. Rows are added singly or in a batch transaction, and looked up or
 * removed by label.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeAppIconsDAO {
    public ThemeAppIconsDAO() {
    }

    /**
     * Every call inserts a row, so a label can end up with several entries.
     */
    public void save(String themePkg,String themResIdName,String label,String type) {
        ThemeAppIconsTable themeAppIconsTable = new ThemeAppIconsTable();
        themeAppIconsTable.setThemeAppIconsInfo(themePkg,themResIdName,label,type);
        themeAppIconsTable.save();
    }

    public void bulkInsert(List<ThemeAppIconsTable> modelList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < modelList.size(); i++) {
                ThemeAppIconsTable themeAppIconsTable = new ThemeAppIconsTable();
                themeAppIconsTable.themePkg = modelList.get(i).themePkg;
                themeAppIconsTable.themResIdName = modelList.get(i).themResIdName;
                themeAppIconsTable.label = modelList.get(i).label;
                themeAppIconsTable.type = modelList.get(i).type;
                themeAppIconsTable.save();
            }
            // Commits only after the loop ends without an exception; endTransaction then closes
            // the transaction either way.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void deleteAll() {
        new Delete().from(ThemeAppIconsTable.class).execute();
    }

    public void deleteItem(String label) {
        // Deletes every row with this label, whatever its theme package.
        new Delete().from(ThemeAppIconsTable.class).where("label = ?", label).execute();
    }

    public List<ThemeAppIconsTable> getItem(String label) {
        // Returns a list because nothing keeps labels unique; the list is empty when no row
        // matches.
        return new Select().from(ThemeAppIconsTable.class).where("label = ?", label).execute();
    }



    public List<ThemeAppIconsTable> getAll() {
        return new Select().from(ThemeAppIconsTable.class).execute();
    }
}
