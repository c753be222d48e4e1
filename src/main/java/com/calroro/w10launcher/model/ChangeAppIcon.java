/*
 * Pairs a drawable name with the id it resolved to, so callers can keep both after the lookup.
 */
package com.calroro.w10launcher.model;

/**
 * A theme icon that resolved in the theme package: its drawable name and id there.
 */
public class ChangeAppIcon {
    public String themResIdName;
    public int resId;

    public ChangeAppIcon(String themResIdName, int resId) {
        this.themResIdName = themResIdName;
        this.resId = resId;
    }
}
