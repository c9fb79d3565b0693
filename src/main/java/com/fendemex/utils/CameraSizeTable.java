/*
 * Parallel arrays in which entry i is one width and height pair, best first; both must keep the
 * same length and order.
 */
package com.fendemex.utils;

import android.view.View;

/**
 * Picture sizes the camera screen asks for, best first, and the full-screen helper.
 */
public class CameraSizeTable {
    public static final int[] widths = {3264, 2592, 2048, 1920, 1600, 1280, 1024, 640};
    public static final int[] heights = {2448, 1944, 1536, 1080, 1200, 960, 768, 480};

    // 隐藏状态栏和虚拟按键
    public static void hideSystemUi(View decorView) {
        // The sticky immersive flag lets a swipe show the bars for a moment before they hide
        // again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
