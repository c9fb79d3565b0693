/*
 * Converts corners between picture pixels and screen pixels, assuming the shown picture's centre
 * sits at the screen's centre and is scaled by scale. The two directions are inverses up to
 * rounding.
 */
package com.fendemex.utils;

import com.fendemex.camera.ImageProcessingActivity;

/**
 * Maps frame corners between the picture's pixels and the screen, where the picture is shown
 * centred at a scale and turned by ImageLoader.rotation.
 */
public class FrameCalculator {
    public static void mapToScreen(int[] imageX, int[] imageY, float scale, int screenWidth, int screenHeight,
                                   int[] screenX, int[] screenY) {
        for (int i = 0; i < screenX.length; i++) {
            // For a screen 1080 wide, a shown width of 2000 and scale 0.5, image x 0 maps to 540 +
            // (0 - 1000) * 0.5 = 40.
            screenX[i] = Math.round(screenWidth / 2f + (imageX[i] - shownWidth() / 2f) * scale);
            screenY[i] = Math.round(screenHeight / 2f + (imageY[i] - shownHeight() / 2f) * scale);
        }
    }

    /**
     * The reverse of the example above: screen x 40 gives (40 - 540) / 0.5 + 1000 = 0. Loop length
     * follows the output arrays, so the inputs must be at least as long.
     */
    public static void mapToImage(int[] screenX, int[] screenY, float scale, int screenWidth, int screenHeight,
                                  int[] imageX, int[] imageY) {
        for (int i = 0; i < imageX.length; i++) {
            imageX[i] = Math.round((screenX[i] - screenWidth / 2f) / scale + shownWidth() / 2f);
            imageY[i] = Math.round((screenY[i] - screenHeight / 2f) / scale + shownHeight() / 2f);
        }
    }

    // 旋转90度后图片宽高互换
    private static int shownWidth() {
        return ImageLoader.rotation % 180 == 0 ? ImageProcessingActivity.imageWidth : ImageProcessingActivity.imageHeight;
    }

    private static int shownHeight() {
        return ImageLoader.rotation % 180 == 0 ? ImageProcessingActivity.imageHeight : ImageProcessingActivity.imageWidth;
    }
}
