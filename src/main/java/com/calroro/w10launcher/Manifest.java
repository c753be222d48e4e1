/*
 * Holds permission and permission group names as string constants, grouped into nested classes by
 * kind.
 */
package com.calroro.w10launcher;

public final class Manifest {
    public static final class permission_group {
        public static final String STORAGE = "android.permission-group.STORAGE";
    }
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ubuntu.desktop.ui.launcher.permission.C2D_MESSAGE";
    }
}
