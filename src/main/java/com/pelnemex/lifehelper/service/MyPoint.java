/*
 * A mutable pair of float coordinates with public fields and no methods.
 */
package com.pelnemex.lifehelper.service;

/**
 * A point on the wallpaper canvas.
 */
public class MyPoint {
    public float x;
    public float y;
}
