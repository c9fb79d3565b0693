/*
 * Loads the image into ocrEngine, picks a display scale and computes a bounding box in image
 * pixels with a margin around the image. It passes the box to SetScreenCoord, reads the frame
 * lines and then posts message 9. Any exception is only printed, so message 9 is not sent and the
 * bounds may be only partly set.
 */
package com.fendemex.camera;

class ImageLayoutRunnable implements Runnable {
    final ImageProcessingActivity imageProcessingActivity;

    ImageLayoutRunnable(ImageProcessingActivity imageProcessingActivity) {
        this.imageProcessingActivity = imageProcessingActivity;
    }

    @Override
    public void run() {
        try {
            imageProcessingActivity.ocrEngine.LoadImageFile(imageProcessingActivity.imagePath);
            // 按图片宽高比例计算显示缩放系数
            if (ImageProcessingActivity.imageHeight > ImageProcessingActivity.imageWidth) {
                ImageProcessingActivity.scaleFactor = imageProcessingActivity.screenHeight * 0.6f / ImageProcessingActivity.imageHeight;
            } else {
                ImageProcessingActivity.scaleFactor = imageProcessingActivity.screenWidth * 0.8f / ImageProcessingActivity.imageWidth;
            }
            // Bounds are the image grown by a margin of 5% of screen width, turned back into image
            // pixels, with the vertical margin scaled by aspect ratio. A 1080 width and scale
            // 0.288 give 54/0.288, cast to -187 for the left bound. A 3000x4000 image gives -250 for the
            // top bound.
            imageProcessingActivity.boundLeft = (int) (-(imageProcessingActivity.screenWidth * 0.05) / ImageProcessingActivity.scaleFactor);
            imageProcessingActivity.boundTop = (int) (-(imageProcessingActivity.screenWidth * 0.05)
                    * ImageProcessingActivity.imageHeight / ImageProcessingActivity.imageWidth / ImageProcessingActivity.scaleFactor);
            // Right and bottom reach past the image by the same margins. With a 3000x4000 image
            // and scale 0.288, right is 3000 + 187.5, cast to 3187, and bottom is 4000 + 250,
            // giving 4250.
            imageProcessingActivity.boundRight = (int) ((ImageProcessingActivity.imageWidth * ImageProcessingActivity.scaleFactor + imageProcessingActivity.screenWidth * 0.05)
                    / ImageProcessingActivity.scaleFactor);
            imageProcessingActivity.boundBottom = (int) ((ImageProcessingActivity.imageHeight * ImageProcessingActivity.scaleFactor + imageProcessingActivity.screenWidth * 0.05
                    * ImageProcessingActivity.imageHeight / ImageProcessingActivity.imageWidth) / ImageProcessingActivity.scaleFactor);
            // SetScreenCoord is called before GetFrameLines, which receives selectedLinesX/Y,
            // frameResult for two of its arguments, and frameReserved.
            imageProcessingActivity.ocrEngine.SetScreenCoord(imageProcessingActivity.boundLeft, imageProcessingActivity.boundTop, imageProcessingActivity.boundRight, imageProcessingActivity.boundBottom);
            imageProcessingActivity.ocrEngine.GetFrameLines(1, -1, 0, 0, ImageProcessingActivity.selectedLinesX, ImageProcessingActivity.selectedLinesY,
                    imageProcessingActivity.frameResult, imageProcessingActivity.frameResult, imageProcessingActivity.frameReserved);
            imageProcessingActivity.messageHandler.sendEmptyMessage(9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
