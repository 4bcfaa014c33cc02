/*
 * Dismissal callback, given an untyped Object by the caller.
 */
package com.pelnemex.lifehelper.wheel;

/**
 * Called once the dialog view has been removed.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
