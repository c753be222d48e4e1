/*
 * Maps one theme icon entry to a row of ThemeAppIconsTable, with each field stored under a column
 * of the same name, so queries can use the field names directly.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ThemeAppIconsTable")
public class ThemeAppIconsTable extends Model {
    @Column(name = "themePkg")
    public String themePkg;
    @Column(name = "themResIdName")
    public String themResIdName;
    @Column(name = "label")
    public String label;
    @Column(name = "type")
    public String type;


    public ThemeAppIconsTable() {super(); }

    public void setThemeAppIconsInfo(String themePkg,String themResIdName,String label,String type) {
        this.themePkg=themePkg;
        this.themResIdName=themResIdName;
        this.label=label;
        this.type=type;
    }
}
