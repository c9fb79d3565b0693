/*
 * On a CloseAniMation broadcast, hides the capture overlay and hands the image path from the path
 * extra to ImageProcessingActivity, marked as coming from the camera, then closes the camera
 * screen. Other actions are ignored.
 */
package com.fendemex.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class CameraActionReceiver extends BroadcastReceiver {
    final CameraActivity cameraActivity;

    CameraActionReceiver(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The path is read before the action check and is passed on as is, null if the sender left
        // it out.
        String imagePath = intent.getStringExtra("path");
        if (action.equals("CloseAniMation")) {
            cameraActivity.captureOverlay.setVisibility(View.GONE);
            Intent processIntent = new Intent(cameraActivity.getApplicationContext(), ImageProcessingActivity.class);
            processIntent.putExtra("ImagePath", imagePath);
            processIntent.putExtra("is_Camera", true);
            processIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cameraActivity.startActivity(processIntent);
            cameraActivity.finish();
        }
    }
}
