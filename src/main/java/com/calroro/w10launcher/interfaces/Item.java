/*
 * Lets one list hold both letter headers and apps, told apart by isSection.
 */
package com.calroro.w10launcher.interfaces;

/**
 * A row of the sectioned app list: a letter header or an app.
 */
public interface Item {
    boolean isSection();
}
