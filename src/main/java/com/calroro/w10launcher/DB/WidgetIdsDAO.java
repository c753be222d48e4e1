/*
 * Keeps a list of int widget ids in WidgetIdsTable. Ids are saved singly or in one transaction,
 * listed together, and removed by id or all at once.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class WidgetIdsDAO {
    public WidgetIdsDAO() {
    }

    /**
     * Inserts a new row even if this id is already stored.
     */
    public void save(int id) {
        WidgetIdsTable widgetIdsTable = new WidgetIdsTable();
        widgetIdsTable.setWidgetIdsTable(id);
        widgetIdsTable.save();
    }

    public void bulkInsert(List<WidgetIdsTable> modelList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < modelList.size(); i++) {
                WidgetIdsTable widgetIdsTable = new WidgetIdsTable();
                widgetIdsTable.id = modelList.get(i).id;
                widgetIdsTable.save();
            }
            // Skipped when a save throws, so endTransaction rolls the batch back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void deleteAll() {
        new Delete().from(WidgetIdsTable.class).execute();
    }

    public void deleteItem(int widgetId) {
        // Filters on the widgetId column, which is where the field id is stored.
        new Delete().from(WidgetIdsTable.class).where("widgetId = ?", widgetId).execute();
    }



    public List<WidgetIdsTable> getAll() {
        return new Select().from(WidgetIdsTable.class).execute();
    }
}
