/*
 * Reports size changes of the observed view to ImageProcessingActivity. It stores how far the
 * right and bottom edges moved in offsetX and offsetY, then posts message 5 if the view shrank or
 * message 6 if it grew.
 */
package com.fendemex.camera;

import android.os.Message;
import android.view.View;

class ImageLayoutChangeListener implements View.OnLayoutChangeListener {
    final ImageProcessingActivity imageProcessingActivity;

    ImageLayoutChangeListener(ImageProcessingActivity imageProcessingActivity) {
        this.imageProcessingActivity = imageProcessingActivity;
    }

    // 布局缩小时发送消息5，布局扩大时发送消息6
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Nothing is sent on the first layout (old edges 0), when frameView is null, or when the
        // edges are unchanged.
        if (imageProcessingActivity.frameView != null && oldRight != 0 && oldBottom != 0) {
            // Any shrink takes this branch. If the width shrinks while the bottom moves from 1800
            // to 1900, message 5 is sent with offsetY −100.
            if (right < oldRight || bottom < oldBottom) {
                imageProcessingActivity.offsetX = oldRight - right;
                imageProcessingActivity.offsetY = oldBottom - bottom;
                Message message = new Message();
                message.what = 5;
                imageProcessingActivity.messageHandler.sendMessage(message);
            } else if (right > oldRight || bottom > oldBottom) {
                imageProcessingActivity.offsetX = right - oldRight;
                imageProcessingActivity.offsetY = bottom - oldBottom;
                Message message = new Message();
                message.what = 6;
                imageProcessingActivity.messageHandler.sendMessage(message);
            }
        }
    }
}
