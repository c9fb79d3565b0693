/*
 * Wraps the bound binder with SavePictureServiceProxy and stores it on CameraActivity. It then
 * starts a PictureSaveThread so the save runs off the main thread, where onServiceConnected is
 * called. A disconnect clears the stored service.
 */
package com.fendemex.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class CameraServiceConnection implements ServiceConnection {
    final CameraActivity cameraActivity;

    CameraServiceConnection(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cameraActivity.savePictureService = SavePictureServiceProxy.asInterface(service);
        PictureSaveThread saveThread = new PictureSaveThread(this);
        saveThread.start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        cameraActivity.savePictureService = null;
    }
}
