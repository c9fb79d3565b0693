/*
 * Handles the picture data of a shot: it picks the rotation for the current orientation, builds a
 * timestamped file path, hands the bytes to CameraActivity.savePicture and binds
 * SavePictureService. imageRotation and savedImagePath must be set before the bind, because the
 * save thread started on connection passes both to the service's savePicture. On any exception the
 * overlay is hidden and the preview restarted.
 */
package com.fendemex.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;

import com.fendemex.utils.CameraSizeTable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class CameraPictureCallback implements Camera.PictureCallback {
    final CameraActivity cameraActivity;

    CameraPictureCallback(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onPictureTaken(byte[] pixels, Camera camera) {
        try {
            // Nexus 5X 的摄像头安装方向不同，需单独处理旋转角度
            if ("Nexus 5X".equals(Build.MODEL)) {
                if (cameraActivity.orientation == 0) {
                    cameraActivity.imageRotation = 270;
                } else if (cameraActivity.orientation == 2) {
                    cameraActivity.imageRotation = 90;
                } else if (cameraActivity.orientation == 3) {
                    cameraActivity.imageRotation = 0;
                } else {
                    cameraActivity.imageRotation = 180;
                }
            } else if (cameraActivity.orientation == 0) {
                cameraActivity.imageRotation = 90;
            } else if (cameraActivity.orientation == 2) {
                cameraActivity.imageRotation = 270;
            } else if (cameraActivity.orientation == 3) {
                cameraActivity.imageRotation = 180;
            } else {
                cameraActivity.imageRotation = 0;
            }

            File saveDir = new File(CameraActivity.saveDirectory);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }

            String fileName = "Scan_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // saveDirectory is joined without a separator, so it must already end with one.
            cameraActivity.savedImagePath = CameraActivity.saveDirectory + fileName + ".jpg";

            // Width and height are both read at sizeIndex, so both CameraSizeTable arrays must
            // hold that index.
            CameraActivity.savePicture(
                    cameraActivity.getContentResolver(),
                    fileName,
                    System.currentTimeMillis(),
                    0,
                    pixels,
                    CameraSizeTable.widths[cameraActivity.sizeIndex],
                    CameraSizeTable.heights[cameraActivity.sizeIndex],
                    CameraActivity.saveDirectory
            );

            Intent serviceIntent = new Intent(cameraActivity, SavePictureService.class);
            // Saving continues in CameraServiceConnection.
            cameraActivity.bindService(serviceIntent, cameraActivity.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            // The shot failed: the overlay goes and the preview runs again for another shot.
            cameraActivity.captureOverlay.setVisibility(View.GONE);
            camera.startPreview();
        }
    }
}
