/*
 * A bound service that rewrites a saved JPEG upright and then broadcasts the file's path; callers
 * reach savePicture through the SavePictureServiceProxy that onBind returns.
 */
package com.fendemex.camera;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.IBinder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a saved picture upright and tells the camera screen ("CloseAniMation") where it is.
 */
public class SavePictureService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new SavePictureServiceProxy(this);
    }

    /**
     * Decodes the whole file, rotates it by rotation degrees with filtering, and overwrites the
     * same path at JPEG quality 95, replacing the original bytes. It runs on the caller's thread.
     * The broadcast, limited to this app's package, goes out only after the file is closed.
     */
    void savePicture(String path, int rotation) throws IOException {
        Bitmap picture = BitmapFactory.decodeFile(path);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap turned = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            turned.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        sendBroadcast(new Intent("CloseAniMation").putExtra("path", path).setPackage(getPackageName()));
    }
}
