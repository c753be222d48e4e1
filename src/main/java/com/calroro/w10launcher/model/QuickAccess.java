/*
 * Holds a name with two drawables, image and imageSelect, in public fields set once by the
 * constructor.
 */
package com.calroro.w10launcher.model;

import android.graphics.drawable.Drawable;

/**
 * One entry of the file explorer's quick access list.
 */
public class QuickAccess {
    public String name;
    public Drawable image;
    public Drawable imageSelect;

    public QuickAccess(String name, Drawable image, Drawable imageSelect) {
        this.name = name;
        this.image = image;
        this.imageSelect = imageSelect;
    }
}
