/*
 * Button tap callback with an untyped source object and the button's position.
 */
package com.pelnemex.lifehelper.wheel;

/**
 * Button taps of AlertView and AlertSCView; cancel reports position -1.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
