/*
 * Maps one widget id to a row of WidgetIdsTable, stored under the widgetId column rather than a
 * column named id.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "WidgetIdsTable")
public class WidgetIdsTable extends Model {
    @Column(name = "widgetId")
    public int id;

    public WidgetIdsTable() {super(); }

    public void setWidgetIdsTable(int id) {
        this.id=id;
    }
}
