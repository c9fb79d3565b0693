/*
 * Copies the x, y and z values of each sensor event into CameraActivity. When x or y passes ±8.0,
 * it turns the screen controls and records which of four orientations the device is in. After any
 * branch runs, exactly one of portrait, landscapeLeft, reversePortrait and landscapeRight is true,
 * and orientation holds the matching 0, 1, 2 or 3. CameraPictureCallback later turns that number
 * into the image rotation. Each branch acts only when its own flag is not already set, so the
 * controls are turned once per change rather than on every event.
 */
package com.fendemex.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class CameraSensorListener implements SensorEventListener {
    final CameraActivity cameraActivity;

    CameraSensorListener(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // 根据重力方向旋转界面控件，并记录当前方向
    public void onSensorChanged(SensorEvent event) {
        cameraActivity.sensorX = event.values[0];
        cameraActivity.sensorY = event.values[1];
        cameraActivity.sensorZ = event.values[2];
        // The checks run in the order y ≥ 8, x ≥ 8, y ≤ −8, x ≤ −8, so the first test that passes
        // wins. A reading where neither x nor y reaches ±8, such as x=3 and y=5, changes nothing
        // and keeps the last orientation.
        if (cameraActivity.sensorY >= 8.0f) {
            if (!cameraActivity.portrait) {
                // The eight controls get 400 as the last argument to rotate, while previewFrame
                // gets 0. The angle is −90 for portrait, 0 for landscapeLeft, 90 for
                // reversePortrait and −180 for landscapeRight.
                cameraActivity.rotate(-90.0f, cameraActivity.topBar, 400);
                cameraActivity.rotate(-90.0f, cameraActivity.zoomBar, 400);
                cameraActivity.rotate(-90.0f, cameraActivity.flashButton, 400);
                cameraActivity.rotate(-90.0f, cameraActivity.switchButton, 400);
                cameraActivity.rotate(-90.0f, cameraActivity.settingButton, 400);
                cameraActivity.rotate(-90.0f, cameraActivity.shutterButton, 400);
                cameraActivity.rotate(-90.0f, cameraActivity.albumButton, 400);
                cameraActivity.rotate(-90.0f, cameraActivity.hintView, 400);
                cameraActivity.rotate(-90.0f, cameraActivity.previewFrame, 0);
                cameraActivity.landscapeLeft = false;
                cameraActivity.reversePortrait = false;
                cameraActivity.landscapeRight = false;
                cameraActivity.portrait = true;
                // orientation 0 becomes an image rotation of 90 in CameraPictureCallback, or 270
                // on the special-cased model.
                cameraActivity.orientation = 0;
            }
        } else if (cameraActivity.sensorX >= 8.0f) {
            if (!cameraActivity.landscapeLeft) {
                cameraActivity.rotate(0.0f, cameraActivity.shutterButton, 400);
                cameraActivity.rotate(0.0f, cameraActivity.topBar, 400);
                cameraActivity.rotate(0.0f, cameraActivity.zoomBar, 400);
                cameraActivity.rotate(0.0f, cameraActivity.flashButton, 400);
                cameraActivity.rotate(0.0f, cameraActivity.switchButton, 400);
                cameraActivity.rotate(0.0f, cameraActivity.settingButton, 400);
                cameraActivity.rotate(0.0f, cameraActivity.albumButton, 400);
                cameraActivity.rotate(0.0f, cameraActivity.hintView, 400);
                cameraActivity.rotate(0.0f, cameraActivity.previewFrame, 0);
                cameraActivity.landscapeLeft = true;
                cameraActivity.reversePortrait = false;
                cameraActivity.landscapeRight = false;
                cameraActivity.portrait = false;
                // For example, x=9.6 and y=0.5 fail both y tests but pass x ≥ 8, so this branch
                // sets orientation 1, which CameraPictureCallback's default mapping turns into
                // rotation 0.
                cameraActivity.orientation = 1;
            }
        } else if (cameraActivity.sensorY <= -8.0f) {
            if (!cameraActivity.reversePortrait) {
                cameraActivity.rotate(90.0f, cameraActivity.shutterButton, 400);
                cameraActivity.rotate(90.0f, cameraActivity.topBar, 400);
                cameraActivity.rotate(90.0f, cameraActivity.zoomBar, 400);
                cameraActivity.rotate(90.0f, cameraActivity.flashButton, 400);
                cameraActivity.rotate(90.0f, cameraActivity.switchButton, 400);
                cameraActivity.rotate(90.0f, cameraActivity.settingButton, 400);
                cameraActivity.rotate(90.0f, cameraActivity.albumButton, 400);
                cameraActivity.rotate(90.0f, cameraActivity.hintView, 400);
                cameraActivity.rotate(90.0f, cameraActivity.previewFrame, 0);
                cameraActivity.landscapeLeft = false;
                cameraActivity.reversePortrait = true;
                cameraActivity.landscapeRight = false;
                cameraActivity.portrait = false;
                cameraActivity.orientation = 2;
            }
        } else if (cameraActivity.sensorX <= -8.0f && !cameraActivity.landscapeRight) {
            cameraActivity.rotate(-180.0f, cameraActivity.shutterButton, 400);
            cameraActivity.rotate(-180.0f, cameraActivity.topBar, 400);
            cameraActivity.rotate(-180.0f, cameraActivity.zoomBar, 400);
            cameraActivity.rotate(-180.0f, cameraActivity.flashButton, 400);
            cameraActivity.rotate(-180.0f, cameraActivity.switchButton, 400);
            cameraActivity.rotate(-180.0f, cameraActivity.settingButton, 400);
            cameraActivity.rotate(-180.0f, cameraActivity.albumButton, 400);
            cameraActivity.rotate(-180.0f, cameraActivity.hintView, 400);
            cameraActivity.rotate(-180.0f, cameraActivity.previewFrame, 0);
            cameraActivity.landscapeLeft = false;
            cameraActivity.reversePortrait = false;
            cameraActivity.landscapeRight = true;
            cameraActivity.portrait = false;
            cameraActivity.orientation = 3;
        }
    }
}
