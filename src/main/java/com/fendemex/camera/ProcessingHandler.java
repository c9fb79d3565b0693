/*
 * Forwards the what code of each message to ImageProcessingActivity.handleState. The codes 5, 6,
 * 8, 9 and 10 posted by the runnables all arrive here.
 */
package com.fendemex.camera;

import android.os.Handler;
import android.os.Message;

class ProcessingHandler extends Handler {
    final ImageProcessingActivity imageProcessingActivity;

    ProcessingHandler(ImageProcessingActivity imageProcessingActivity) {
        this.imageProcessingActivity = imageProcessingActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        imageProcessingActivity.handleState(msg.what);
    }
}
