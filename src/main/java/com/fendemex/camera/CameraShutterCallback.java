/*
 * At the moment of the shutter, plays a beep and shows captureOverlay. The ToneGenerator is
 * created on the first shot, at minimum volume on the system stream, and kept on CameraActivity
 * for later shots. The overlay is hidden again by CameraActionReceiver or by
 * CameraPictureCallback's failure path.
 */
package com.fendemex.camera;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.View;

class CameraShutterCallback implements Camera.ShutterCallback {
    final CameraActivity cameraActivity;

    CameraShutterCallback(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onShutter() {
        if (cameraActivity.toneGenerator == null) {
            cameraActivity.toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MIN_VOLUME);
        }
        cameraActivity.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        cameraActivity.captureOverlay.setVisibility(View.VISIBLE);
    }
}
