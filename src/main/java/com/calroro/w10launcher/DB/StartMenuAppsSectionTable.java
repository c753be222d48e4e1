/*
 * Maps one entry of a start menu apps section to a row of StartMenuAppsSectionInfo; its infoName,
 * stored under Info, is the key the DAO looks rows up by.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StartMenuAppsSectionInfo")
public class StartMenuAppsSectionTable extends Model {
    @Column(name = "Name")
    public String name;
    @Column(name = "Package")
    public String pkg;
    @Column(name = "Info")
    public String infoName;
    public StartMenuAppsSectionTable() {super(); }

    public void setStartMenuAppsSectionTable(String name, String pkg, String infoName) {
        this.name=name;
        this.pkg=pkg;
        this.infoName=infoName;
    }
}
