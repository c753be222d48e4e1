/*
 * Maps one taskbar app to a row of TaskBarAppInfo, holding its name, package and info name under
 * the Name, Package and Info columns.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TaskBarAppInfo")
public class TaskBarAppPackageTable extends Model {
    @Column(name = "Name")
    public String name;
    @Column(name = "Package")
    public String pkg;
    @Column(name = "Info")
    public String infoName;
    public TaskBarAppPackageTable() {super(); }

    public void setTaskBarAppPackageTable(String name, String pkg, String infoName) {
        this.name=name;
        this.pkg=pkg;
        this.infoName=infoName;
    }
}
