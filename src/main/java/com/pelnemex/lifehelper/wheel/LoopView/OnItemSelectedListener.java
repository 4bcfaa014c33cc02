/*
 * The listener receives the wheel itself, so one listener can tell several wheels apart.
 */
package com.pelnemex.lifehelper.wheel.LoopView;

/**
 * Called after a wheel has stopped on an item.
 */
public interface OnItemSelectedListener {
    void onItemSelected(LoopView loopView);
}
