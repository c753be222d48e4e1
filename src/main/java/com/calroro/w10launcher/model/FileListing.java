/*
 * Holder that Finder builds in the background: the sorted children of a folder and whether that
 * folder holds a .nomedia marker.
 */
package com.calroro.w10launcher.model;

import java.util.List;

/**
 * The contents of one folder, as Finder read them.
 */
public class FileListing {
    /**
     * Kept in the order Finder sorted them: folders first, then by name.
     */
    private List<FileListEntry> children;
    private boolean excludeFromMedia;

    public FileListing(List<FileListEntry> children, boolean excludeFromMedia) {
        this.children = children;
        this.excludeFromMedia = excludeFromMedia;
    }

    public List<FileListEntry> getChildren() {
        return children;
    }

    /**
     * True when the folder holds a .nomedia file.
     */
    public boolean isExcludeFromMedia() {
        return excludeFromMedia;
    }
}
