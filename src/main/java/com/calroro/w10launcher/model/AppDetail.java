/*
 * Row type for an app in the sectioned list. isSection is always false, so a list of Item treats
 * it as an entry and never as a header. The four public fields are set once by the constructor and
 * read directly.
 */
package com.calroro.w10launcher.model;

import com.calroro.w10launcher.interfaces.Item;

/**
 * A launchable app of the start menu: its label, package and launcher activity (infoName).
 */
public class AppDetail implements Item {
    public String label;
    public String pkg;
    public String infoName;
    public boolean isHidden;

    public AppDetail(String label, String pkg, String infoName, boolean isHidden) {
        this.label = label;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
