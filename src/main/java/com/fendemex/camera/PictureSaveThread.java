/*
 * Asks the bound save service to save savedImagePath with imageRotation, then unbinds the service.
 * The finally block runs both on success and after a printed exception. It unbinds only while
 * savePictureService is still set, so an earlier disconnect skips the unbind.
 */
package com.fendemex.camera;

class PictureSaveThread extends Thread {
    final CameraServiceConnection connection;

    PictureSaveThread(CameraServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            connection.cameraActivity.savePictureService.savePicture(
                    connection.cameraActivity.savedImagePath, connection.cameraActivity.imageRotation);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // 保存结束后解绑服务
            if (connection.cameraActivity.savePictureService != null) {
                connection.cameraActivity.unbindService(connection.cameraActivity.serviceConnection);
                connection.cameraActivity.savePictureService = null;
            }
        }
    }
}
