/*
 * Resets the static state that the processing screen, ImageLoader and ImageFrameView share,
 * through a single eagerly created instance.
 */
package com.fendemex.utils;

import com.fendemex.camera.ImageProcessingActivity;
import com.fendemex.view.ImageFrameView;

import java.util.Arrays;

/**
 * The static state that the processing screen keeps from one picture to the next.
 */
public class AppSession {
    private static final AppSession instance = new AppSession();

    public static AppSession getInstance() {
        return instance;
    }

    // 新拍摄的图片从干净的状态开始
    public void clear() {
        // Zeroes the rotation, clears the rotating flag and turns magnetic mode on. Every frame
        // array is filled in place rather than replaced, so code holding a reference sees the
        // reset.
        ImageLoader.rotation = 0;
        ImageLoader.rotating = false;
        ImageProcessingActivity.magneticMode = true;
        for (int[] frame : new int[][]{ImageProcessingActivity.selectedLinesX, ImageProcessingActivity.selectedLinesY,
                ImageProcessingActivity.rotatedLinesX, ImageProcessingActivity.rotatedLinesY,
                ImageFrameView.frameX, ImageFrameView.frameY, ImageFrameView.sourceX, ImageFrameView.sourceY,
                ImageFrameView.screenX, ImageFrameView.screenY}) {
            Arrays.fill(frame, 0);
        }
    }
}
