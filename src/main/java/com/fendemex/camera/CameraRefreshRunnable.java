/*
 * Calls refreshPreview every 3 seconds by reposting itself on refreshHandler before each call.
 * Nothing in run stops the cycle; it continues until the runnable is removed from that handler.
 */
package com.fendemex.camera;

class CameraRefreshRunnable implements Runnable {
    final CameraActivity cameraActivity;

    CameraRefreshRunnable(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void run() {
        // 每3秒重复执行一次
        cameraActivity.refreshHandler.postDelayed(this, 3000);
        cameraActivity.refreshPreview();
    }
}
