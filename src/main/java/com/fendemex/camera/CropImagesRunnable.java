/*
 * Pulls crop images from ocrEngine one at a time until the engine sets cropDone[0] to 1. Each crop
 * is decoded into processedBitmap, and message 8 is posted after each one. A round starts only
 * after progressReady has been set elsewhere, and each round takes at least 40 ms.
 */
package com.fendemex.camera;

import android.graphics.BitmapFactory;
import android.os.SystemClock;

class CropImagesRunnable implements Runnable {
    final ImageProcessingActivity imageProcessingActivity;

    CropImagesRunnable(ImageProcessingActivity imageProcessingActivity) {
        this.imageProcessingActivity = imageProcessingActivity;
    }

    @Override
    public void run() {
        // Shared state is reset first, so a rerun starts from crop 0 and the old frame bitmap is
        // released.
        imageProcessingActivity.cropDone[0] = 0;
        imageProcessingActivity.progress = 0;
        imageProcessingActivity.cropIndex = 0;
        if (imageProcessingActivity.frameView.bitmap != null) {
            imageProcessingActivity.frameView.bitmap.recycle();
            imageProcessingActivity.frameView.bitmap = null;
        }
        // 循环获取裁剪图片，直到引擎标记完成
        while (imageProcessingActivity.cropDone[0] != 1) {
            // Spins without sleeping until progressReady is set, then clears it so the next round
            // waits for a new signal.
            if (!imageProcessingActivity.progressReady) {
                continue;
            }
            imageProcessingActivity.progressReady = false;
            // Progress rises by 7 per crop; the third crop (index 2) shows 21.
            imageProcessingActivity.progress = 7 * (imageProcessingActivity.cropIndex + 1);
            // The crop file is placed next to the source image and uses the same path every round:
            // /dir/a.jpg becomes /dir/aCut.jpg.
            imageProcessingActivity.processedImagePath = imageProcessingActivity.imagePath.substring(0, imageProcessingActivity.imagePath.lastIndexOf('.')) + "Cut.jpg";
            long startTime = System.currentTimeMillis();
            int result = imageProcessingActivity.ocrEngine.GetCropImages(imageProcessingActivity.processedImagePath, imageProcessingActivity.cropDone);
            // The engine sets cropDone[0] to 1 when done. That, or any nonzero result, ends the
            // loop with progress 100.
            if (imageProcessingActivity.cropDone[0] == 1 || result != 0) {
                imageProcessingActivity.progress = 100;
                imageProcessingActivity.messageHandler.sendEmptyMessage(8);
                break;
            }
            long elapsed = System.currentTimeMillis() - startTime;
            // Pads each round to 40 ms; a 15 ms engine call is followed by a 25 ms sleep.
            if (elapsed <= 40L) {
                SystemClock.sleep(40 - elapsed);
            }
            if (imageProcessingActivity.processedBitmap != null) {
                imageProcessingActivity.processedBitmap.recycle();
                imageProcessingActivity.processedBitmap = null;
            }
            imageProcessingActivity.processedBitmap = BitmapFactory.decodeFile(imageProcessingActivity.processedImagePath);
            imageProcessingActivity.messageHandler.sendEmptyMessage(8);
            imageProcessingActivity.cropIndex++;
        }
    }
}
