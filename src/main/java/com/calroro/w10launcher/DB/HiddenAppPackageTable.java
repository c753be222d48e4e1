/*
 * Maps one hidden app to a row of HiddenAppsInfo, holding its display name under Name and its
 * package under Package.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HiddenAppsInfo")
public class HiddenAppPackageTable extends Model {
    @Column(name = "Name")
    public String name;
    @Column(name = "Package")
    public String pkg;

    public HiddenAppPackageTable() {super(); }

    public void setHiddenAppPackageTable(String name, String pkg) {
        this.name=name;
        this.pkg=pkg;
    }
}
