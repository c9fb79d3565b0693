/*
 * Autofocus callback that ignores the result, so a focus request made with it never takes a
 * picture.
 */
package com.fendemex.camera;

import android.hardware.Camera;

class NoOpAutoFocusCallback implements Camera.AutoFocusCallback {
    final CameraActivity cameraActivity;

    NoOpAutoFocusCallback(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onAutoFocus(boolean isSuccess, Camera camera) {
    }
}
