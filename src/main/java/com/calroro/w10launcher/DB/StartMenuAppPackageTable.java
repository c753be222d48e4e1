/*
 * Maps one start menu app to a row of StartMenuAppInfo, with its name, package and info name under
 * the Name, Package and Info columns.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StartMenuAppInfo")
public class StartMenuAppPackageTable extends Model {
    @Column(name = "Name")
    public String name;
    @Column(name = "Package")
    public String pkg;
    @Column(name = "Info")
    public String infoName;
    public StartMenuAppPackageTable() {super(); }

    public void setStartMenuAppPackageTable(String name, String pkg, String infoName) {
        this.name=name;
        this.pkg=pkg;
        this.infoName=infoName;
    }
}
