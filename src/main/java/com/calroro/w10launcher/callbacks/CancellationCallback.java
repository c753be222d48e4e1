/*
 * One method with no arguments and no result; the implementer decides what backing out undoes.
 */
package com.calroro.w10launcher.callbacks;

/**
 * Told when the user backs out of an action, such as the address bar dialog.
 */
public interface CancellationCallback {
    void onCancel();
}
