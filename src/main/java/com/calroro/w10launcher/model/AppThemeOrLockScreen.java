/*
 * Plain holder whose three public fields are set once by the constructor and read directly by
 * callers; it has no behaviour of its own.
 */
package com.calroro.w10launcher.model;

/**
 * One row of a list from the content server (a theme or a live wallpaper): its name, its image
 * URL and the package that a tap starts.
 */
public class AppThemeOrLockScreen {
    public String name;
    public String image;
    public String pkg;

    public AppThemeOrLockScreen(String name, String image, String pkg) {
        this.name = name;
        this.image = image;
        this.pkg = pkg;
    }
}
