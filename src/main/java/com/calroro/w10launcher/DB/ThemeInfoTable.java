/*
 * Maps one theme record to a row of ThemeInfoTable; drawableID and bg_id hold int values and
 * pkgName and iconName hold strings, each under a column named like its field.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ThemeInfoTable")
public class ThemeInfoTable extends Model {
    @Column(name = "drawableID")
    public int drawableID;
    @Column(name = "pkgName")
    public String pkgName;
    @Column(name = "bg_id")
    public int bg_id;
    @Column(name = "iconName")
    public String iconName;

    public ThemeInfoTable() {super(); }

    public void setThemeInfo(int drawableID, String pkgName, int bg_id, String iconName) {
        this.drawableID=drawableID;
        this.pkgName=pkgName;
        this.bg_id=bg_id;
        this.iconName=iconName;
    }
}
