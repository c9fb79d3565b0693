/*
 * Takes the picture once autofocus succeeds, but only while CameraActivity.focusing is set.
 * Success clears the flag first, so a repeated callback cannot start a second shot. Failure sets
 * focusFailed and leaves focusing set, so any later successful callback still shoots.
 */
package com.fendemex.camera;

import android.hardware.Camera;

class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
    final CameraActivity cameraActivity;

    CameraAutoFocusCallback(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onAutoFocus(boolean isSuccess, Camera camera) {
        if (CameraActivity.focusing) {
            if (isSuccess) {
                CameraActivity.focusing = false;
                camera.takePicture(cameraActivity.shutterCallback, null, cameraActivity.pictureCallback);
            } else {
                cameraActivity.focusFailed = true;
                CameraActivity.focusing = true;
            }
        }
    }
}
