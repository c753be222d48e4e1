/*
 * onSuccess returns a value of type T; onFailure receives the Throwable that stopped the
 * operation.
 */
package com.calroro.w10launcher.callbacks;

/**
 * Told when a file operation has finished or failed.
 */
public interface OperationCallback<T> {
    T onSuccess();

    void onFailure(Throwable t);
}
