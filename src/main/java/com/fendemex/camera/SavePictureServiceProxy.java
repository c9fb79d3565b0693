/*
 * A binder that holds the service object itself, so a caller in the same process can cast the
 * IBinder and call the service directly.
 */
package com.fendemex.camera;

import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * The binder that SavePictureService hands out, and the caller's way to the service through it.
 */
class SavePictureServiceProxy extends Binder {
    private final SavePictureService service;

    SavePictureServiceProxy(SavePictureService service) {
        this.service = service;
    }

    /**
     * The cast only works on the object onBind returned in this process; any other IBinder throws
     * ClassCastException.
     */
    static SavePictureServiceProxy asInterface(IBinder binder) {
        return (SavePictureServiceProxy) binder;
    }

    void savePicture(String path, int rotation) throws IOException {
        service.savePicture(path, rotation);
    }
}
