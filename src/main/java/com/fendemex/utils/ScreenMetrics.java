/*
 * Wraps the DisplayMetrics of the given context's resources; every getInstance call makes a new
 * wrapper, and the getters return its pixel width and height.
 */
package com.fendemex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class ScreenMetrics {
    private final DisplayMetrics metrics;

    private ScreenMetrics(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenMetrics getInstance(Context context) {
        return new ScreenMetrics(context);
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }
}
