/*
 * Wraps a path string in a File when the entry is built, and carries a mutable tick flag alongside
 * it.
 */
package com.calroro.w10launcher.model;

import java.io.File;

/**
 * One row of the file list: a file or folder and whether it is ticked. Two entries are equal when
 * their paths are equal.
 */
public class FileListEntry {
    private File path;
    private boolean selected;

    public FileListEntry(String path) {
        this.path = new File(path);
    }

    public File getPath() {
        return path;
    }

    public String getName() {
        return path.getName();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Selection is left out of equals and hashCode, so a ticked and an unticked entry for the same
     * path match in lists and hash sets.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FileListEntry && path.equals(((FileListEntry) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
